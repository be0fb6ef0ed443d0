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
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class EsptouchTest {
	private static final String AP_SSID = "家里Wi-Fi";
	private static final String AP_BSSID = "c8:3a:35:10:20:30";
	private static final String PASSWORD = "secret-42";
	private static final byte[] DEVICE_MAC = { 0x5c, (byte) 0xcf, 0x7f, 0x0a, (byte) 0xb1, 0x02 };

	private Esptouch esptouch;
	private Device device;
	private final BlockingQueue<String> results = new LinkedBlockingQueue<String>();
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
		Field server = Esptouch.class.getDeclaredField("mSocketServer");
		server.setAccessible(true);
		((UDPSocketServer) server.get(esptouch)).interrupt();
	}

	@Test
	public void deviceDecodesSsidAndPasswordFromLengthsAndItsReplyGivesMacAndIp() throws Exception {
		device = new Device(0);
		esptouch.startSmartConfig(AP_SSID, PASSWORD, result);
		assertEquals("1 5CCF7F0AB102 127.0.0.1", results.poll(20, TimeUnit.SECONDS));
		assertEquals(AP_SSID + " " + PASSWORD, device.decoded);
	}

	@Test
	public void replyWithWrongFirstByteReportsFailureOnce() throws Exception {
		device = new Device(1);
		esptouch.startSmartConfig(AP_SSID, PASSWORD, result);
		assertEquals("0 null null", results.poll(20, TimeUnit.SECONDS));
		assertNull(results.poll(1500, TimeUnit.MILLISECONDS));
	}

	static int crc8(int... values) {
		int crc = 0;
		for (int v : values) {
			crc ^= v & 0xff;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
			}
		}
		return crc;
	}

	/**
	 * An ESP device in SmartConfig mode: joins the groups 234.n.n.n (20 per socket, the kernel's
	 * limit), locks on after the guide code, decodes the datum from the data code lengths, takes the
	 * SSID whose CRC matches from the access points it "sees", and replies to the phone on 18266.
	 */
	class Device {
		final List<MulticastSocket> sockets = new ArrayList<MulticastSocket>();
		final Map<Integer, Integer> datum = new ConcurrentHashMap<Integer, Integer>();
		final int firstByteError;
		volatile String decoded;
		volatile boolean replied;

		Device(int firstByteError) throws Exception {
			this.firstByteError = firstByteError;
			NetworkInterface lo = NetworkInterface.getByName("lo");
			for (int s = 0; s < 5; s++) {
				MulticastSocket socket = new MulticastSocket(7001);
				for (int n = s * 20 + 1; n <= s * 20 + 20; n++) {
					socket.joinGroup(new InetSocketAddress("234." + n + "." + n + "." + n, 0), lo);
				}
				sockets.add(socket);
				new Thread(() -> listen(socket)).start();
			}
		}

		void listen(MulticastSocket socket) {
			int[] w = new int[3];
			boolean guided = false;
			DatagramPacket packet = new DatagramPacket(new byte[600], 600);
			try {
				while (true) {
					socket.receive(packet);
					int len = packet.getLength();
					if (len >= 512 && len <= 515) {
						guided |= len == 512 && w[2] == 513;
						w[2] = len;
						continue;
					}
					w[0] = w[1];
					w[1] = w[2];
					w[2] = len - 40;
					if (guided && w[1] >= 0x100 && w[1] < 0x180 && w[0] < 0x100 && w[2] < 0x100) {
						int index = w[1] - 0x100;
						int u = (w[0] & 0x0f) << 4 | (w[2] & 0x0f);
						if (crc8(u, index) == ((w[0] & 0xf0) | w[2] >> 4)) {
							datum.put(index, u);
							decode();
						}
					}
				}
			} catch (Exception closed) {
			}
		}

		synchronized void decode() throws Exception {
			Integer pwdLen = datum.get(1);
			if (replied || pwdLen == null || datum.size() < 9 + pwdLen) {
				return;
			}
			byte[] pwd = new byte[pwdLen];
			int xor = 0;
			for (int i = 0; i < 9 + pwdLen; i++) {
				xor ^= i == 4 ? 0 : datum.get(i);
				if (i >= 9) {
					pwd[i - 9] = (byte) (int) datum.get(i);
				}
			}
			byte[] ssid = null;
			for (String seen : Arrays.asList("Nachbar", AP_SSID)) {
				byte[] b = seen.getBytes(StandardCharsets.UTF_8);
				if (crc8(toInts(b)) == datum.get(2) && b.length == datum.get(0) - 9 - pwdLen) {
					ssid = b;
				}
			}
			byte[] bssid = new byte[6];
			for (int i = 0; i < 6; i++) {
				bssid[i] = (byte) Integer.parseInt(AP_BSSID.split(":")[i], 16);
			}
			if (ssid == null || crc8(toInts(bssid)) != datum.get(3) || (xor ^ xorOf(ssid)) != datum.get(4)) {
				return;
			}
			replied = true;
			decoded = new String(ssid, StandardCharsets.UTF_8) + " " + new String(pwd, StandardCharsets.UTF_8);
			byte[] reply = new byte[11];
			reply[0] = (byte) (datum.get(0) + firstByteError);
			System.arraycopy(DEVICE_MAC, 0, reply, 1, 6);
			System.arraycopy(InetAddress.getByName("127.0.0.1").getAddress(), 0, reply, 7, 4);
			byte[] phone = { (byte) (int) datum.get(5), (byte) (int) datum.get(6), (byte) (int) datum.get(7),
					(byte) (int) datum.get(8) };
			try (DatagramSocket out = new DatagramSocket()) {
				out.send(new DatagramPacket(reply, 11, InetAddress.getByAddress(phone), 18266));
			}
		}

		int xorOf(byte[] b) {
			int x = 0;
			for (byte v : b) {
				x ^= v & 0xff;
			}
			return x;
		}

		int[] toInts(byte[] b) {
			int[] v = new int[b.length];
			for (int i = 0; i < b.length; i++) {
				v[i] = b[i];
			}
			return v;
		}

		void close() {
			for (MulticastSocket socket : sockets) {
				socket.close();
			}
		}
	}
}
