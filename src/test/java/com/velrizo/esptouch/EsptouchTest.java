/*
 * Runs the phone side of SmartConfig against an EspDevice on loopback. Setup fakes a connected
 * Wi-Fi with the device's BSSID and a loopback address. Each test starts a device, then the
 * phone's sending, and reads the result callback from a queue with a timeout. Teardown closes the
 * device's sockets and interrupts the phone's reply server, so neither keeps listening into the
 * next test.
 */
package com.velrizo.esptouch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.velrizo.esptouch.udp.UDPSocketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EsptouchTest {
	private static final String AP_SSID = "家里Wi-Fi";
	private static final String AP_BSSID = "c8:3a:35:10:20:30";
	private static final String PASSWORD = "secret-42";
	/**
	 * The expected MAC in the first test is these six bytes as upper-case hex with no separators.
	 */
	private static final byte[] DEVICE_MAC = { 0x5c, (byte) 0xcf, 0x7f, 0x0a, (byte) 0xb1, 0x02 };

	private Esptouch esptouch;
	private EspDevice device;
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
	/**
	 * Each callback becomes one line of type, MAC and host, so a whole result can be compared as
	 * one string.
	 */
	private final EsptouchResult result = (type, mac, host) -> results.add(type + " " + mac + " " + host);

	@Before
	public void connectWifi() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(AP_BSSID);
		shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		esptouch = new Esptouch(app);
	}

	@After
	public void stop() throws Exception {
		device.close();
		// The reply server is a private field, so it is reached by reflection.
		Field server = Esptouch.class.getDeclaredField("mSocketServer");
		server.setAccessible(true);
		((UDPSocketServer) server.get(esptouch)).interrupt();
	}

	@Test
	public void deviceDecodesSsidAndPasswordFromLengthsAndItsReplyGivesMacAndIp() throws Exception {
		device = new EspDevice(AP_SSID, AP_BSSID, DEVICE_MAC, 0);
		esptouch.startSmartConfig(AP_SSID, PASSWORD, result);
		// Type 1 means success, and the host is the address the device wrote into its reply.
		assertEquals("1 5CCF7F0AB102 127.0.0.1", results.poll(20, TimeUnit.SECONDS));
		assertEquals(AP_SSID + " " + PASSWORD, device.decoded);
	}

	@Test
	public void replyWithWrongFirstByteReportsFailureOnce() throws Exception {
		// A first reply byte one too large no longer matches the length the phone sent.
		device = new EspDevice(AP_SSID, AP_BSSID, DEVICE_MAC, 1);
		esptouch.startSmartConfig(AP_SSID, PASSWORD, result);
		assertEquals("0 null null", results.poll(20, TimeUnit.SECONDS));
		// The second poll shows that the failure is reported once and not again as more time
		// passes.
		assertNull(results.poll(1500, TimeUnit.MILLISECONDS));
	}
}
