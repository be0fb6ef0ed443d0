/*
 * Reads the BSSID of the access point the phone is on, first asking the connectivity service
 * whether Wi-Fi is connected at all.
 */
package com.velrizo.esptouch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {

	private final Context mContext;

	public EspWifiAdminSimple(Context context) {
		mContext = context;
	}

	/**
	 * @return the BSSID of the connected access point, or null when Wi-Fi is not connected
	 */
	public String getWifiConnectedBssid() {
		if (!isWifiConnected()) {
			return null;
		}
		WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		// The connection info itself can also be null, which likewise gives null.
		return wifiInfo == null ? null : wifiInfo.getBSSID();
	}

	private boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// getNetworkInfo is null on a device without Wi-Fi, which counts as not connected.
		return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
	}
}
