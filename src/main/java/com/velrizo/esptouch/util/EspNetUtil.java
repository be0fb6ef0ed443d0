/*
 * Converts between the phone's Wi-Fi address, raw byte arrays and InetAddress objects, and parses
 * a BSSID string into bytes for the datum CRC.
 */
package com.velrizo.esptouch.util;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class EspNetUtil {
	private static final Logger logger = LoggerFactory.getLogger(EspNetUtil.class);

	/**
	 * @return the phone's IPv4 address on Wi-Fi
	 */
	public static InetAddress getLocalInetAddress(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// the int holds the address in network order, first octet in the low byte
		int ip = wm.getConnectionInfo().getIpAddress();
		byte[] data = new byte[] { (byte) ip, (byte) (ip >> 8), (byte) (ip >> 16), (byte) (ip >> 24) };
		return parseInetAddr(data, 0, data.length);
	}

	/**
	 * @return count unsigned bytes from offset as a dotted decimal address
	 */
	public static InetAddress parseInetAddr(byte[] data, int offset, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + count; i++) {
			if (sb.length() > 0) {
				sb.append('.');
			}
			sb.append(data[i] & 0xff);
		}
		try {
			// A numeric string needs no name lookup; text that getByName cannot accept ends in
			// null.
			return InetAddress.getByName(sb.toString());
		} catch (UnknownHostException e) {
			logger.error("parseInetAddr " + sb + ": " + e);
			return null;
		}
	}

	/**
	 * @return the six bytes of a BSSID such as "18:fe:34:9a:a3:c4"
	 */
	public static byte[] parseBssid2bytes(String bssid) {
		String[] parts = bssid.split(":");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			// Each part is read as hex and keeps only its low byte, so "fe" stores -2; a non-hex
			// part throws NumberFormatException, and the array has as many bytes as there are
			// parts.
			bytes[i] = (byte) Integer.parseInt(parts[i], 16);
		}
		return bytes;
	}
}
