/*
 * Drives the app's wifi.html plugin calls and checks what reaches fake devices. Udp listeners
 * stand in for the main device and nodes, EspDevice stands in for a node during Esptouch, and a
 * local XMPP server stands in for the cloud. Each test calls start(), then page(), then waits for
 * the matching callback line in SDK.LINES. It also checks the datagrams, XMPP messages and stored
 * settings that follow. Shared helpers poll by repeatedly running the host in short steps rather
 * than sleeping.
 */
package com.velrizo.godbox.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrizo.esptouch.EspDevice;
import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.godbox.android.xmpp.ProsodySupport;
import com.velrizo.godbox.android.xmpp.SmackXmppServer;
import com.velrizo.smartplus.dao.CommonDao;
import com.velrizo.smartplus.domain.Network;
import com.velrizo.smartplus.domain.User;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.internal.sdk.SDK;

/** Wi-Fi provisioning of the main device and of nodes, and a node's registration with the LAN host or the cloud. */
@RunWith(RobolectricTestRunner.class)
public class ProvisioningTest {
	private static final String SSID = "家里Wi-Fi";
	private static final String BSSID = "c8:3a:35:10:20:30";
	private static final byte[] NODE_MAC = { 0x5c, (byte) 0xcf, 0x7f, 0x0a, (byte) 0xb1, 0x02 };
	private AppHost host;

	@Before
	public void phoneOnWifi() throws Exception {
		// A fresh app host per test, already on the fixed SSID and BSSID. Serial, host name and
		// network below are what later node lines and bind messages are built from.
		host = new AppHost();
		host.wifi(SSID, BSSID);
		CommonUtil.setProductserial(host.app, "SN-7");
		CommonUtil.setHostName(host.app, "uuid-h");
		CommonUtil.setNetwork(host.app, "127.0.0.7");
	}

	@AfterClass
	public static void stopServer() {
		ProsodySupport.stop();
	}

	private void start() {
		host.start();
		// Lets start-up work settle, then clears its output, so callback() only sees lines
		// produced by the test's own page calls.
		host.run(2500);
		SDK.LINES.clear();
	}

	private String callback(String id) {
		// Up to 400 rounds of host.run(100), looking for the first line that starts with "callback
		// wifi.html <id> ". It returns null if none appears.
		for (int i = 0; i < 400; i++) {
			// Holds the list's lock while scanning, so a writer that also locks it cannot change
			// it mid-iteration.
			synchronized (SDK.LINES) {
				for (String line : SDK.LINES) {
					if (line.startsWith("callback wifi.html " + id + " ")) {
						return line;
					}
				}
			}
			host.run(100);
		}
		return null;
	}

	private void await(BooleanSupplier done) {
		// Up to 100 rounds of host.run(100), then asserts the condition; if it never becomes true,
		// the test fails here.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			host.run(100);
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void mainDeviceGetsWifiInApModeOrBySmartLinkUntilItAnswersOnMulticast() throws Exception {
		start();
		// The line sent to the main device is the SSID, password and the trailing flag 2, joined
		// by $.
		String config = "wifiConfig$" + SSID + "$pw-1$2";
		try (Udp gateway = new Udp("127.0.0.2:4999"); Udp all = new Udp("4999"); Udp saved = new Udp("239.88.88.19:6888")) {
			// The second argument false selects the unicast/broadcast path checked next; the call
			// with true later is expected to send nothing to the gateway address.
			host.page("wifi.html", "wifiConfigData", "[\"w1\",false,\"" + SSID + "\",\"pw-1\"]");
			assertEquals(config, gateway.next("", 3000));
			assertEquals(config, all.next(config, 3000));
			assertTrue(host.shown.contains("outside activity android.settings.WIFI_SETTINGS null null"));
			Udp.send("127.0.0.5", "239.88.88.19:6889", "wifiConfig_ok$2$新主机$uuid-w");
			assertEquals("callback wifi.html w1 OK [{\"data\":\"{\\\"ip\\\":\\\"127.0.0.5\\\",\\\"name\\\":\\\"新主机\\\",\\\"nodeFlag\\\":\\\"2\\\","
					+ "\\\"port\\\":null,\\\"productId\\\":null,\\\"type\\\":null,\\\"uuId\\\":\\\"uuid-w\\\"}\"}]", callback("w1"));
			// Three separate save acknowledgements must arrive on the group, each within 2 s.
			for (int i = 0; i < 3; i++) {
				assertEquals("wifiConfig_save_ok$android", saved.next("", 2000));
			}
			// Old datagrams are dropped after a pause, so a null here means the app sent nothing
			// new for a full second.
			host.run(800);
			gateway.got.clear();
			assertNull("sending stopped", gateway.next("", 1000));

			host.page("wifi.html", "wifiConfigData", "[\"w2\",true,\"" + SSID + "\",\"pw-1\"]");
			host.run(1000);
			assertNull("SmartLink goes through Cooee", gateway.next("", 100));
			Udp.send("127.0.0.6", "239.88.88.19:6889", "wifiConfig_ok$2$二号主机$uuid-x");
			assertTrue(callback("w2").contains("uuid-x"));
			assertEquals("wifiConfig_save_ok$android", saved.next("", 2000));
		}
	}

	@Test
	public void mainDeviceConfigStopsSendingWhenNoDeviceAnswers() throws Exception {
		start();
		try (Udp gateway = new Udp("127.0.0.2:4999")) {
			host.page("wifi.html", "wifiConfigData", "[\"w3\",false,\"" + SSID + "\",\"pw-1\"]");
			assertEquals("wifiConfig$" + SSID + "$pw-1$2", gateway.next("", 3000));
			// Without any device answer, no datagram reaches the gateway address within 1.5 s once
			// the host has run 41 s.
			host.run(41000);
			gateway.got.clear();
			assertNull("sending stopped", gateway.next("", 1500));
		}
	}

	@Test
	public void nodeGetsWifiThroughEsptouchAndTheCallbackGivesItsMacAndIpOrZero() throws Exception {
		start();
		EspDevice node = new EspDevice(SSID, BSSID, NODE_MAC, 0);
		try {
			host.page("wifi.html", "wifiNodeConfigData", "[\"n1\",\"\",\"" + SSID + "\",\"pw-1\"]");
			assertEquals("callback wifi.html n1 OK [{\"data\":{\"ip\":\"127.0.0.1\",\"name\":\"5CCF7F0AB102\",\"nodeFlag\":null,"
					+ "\"port\":null,\"productId\":null,\"type\":null,\"uuId\":\"5CCF7F0AB102\"}}]", callback("n1"));
			assertEquals(SSID + " pw-1", node.decoded);
		} finally {
			node.close();
		}
		node = new EspDevice(SSID, BSSID, NODE_MAC, 1);
		try {
			host.page("wifi.html", "wifiNodeConfigData", "[\"n2\",\"\",\"" + SSID + "\",\"pw-1\"]");
			String failed = callback("n2");
			assertTrue(failed, failed.contains("\"ip\":\"0\"") && failed.contains("\"uuId\":\"0\""));
		} finally {
			node.close();
		}
	}

	@Test
	public void nodeIsRegisteredWithTheLanHostByABroadcastLine() throws Exception {
		start();
		try (Udp node = new Udp("4969")) {
			host.page("wifi.html", "regNodeSmartData", "[\"r1\",true,\"5CCF7F0AB102\",\"127.0.0.1\"]");
			assertEquals("callback wifi.html r1 OK \"\"", callback("r1"));
			// The node line carries the host name and network set in phoneOnWifi and port 4989; a
			// second line within 1.5 s shows it repeats.
			assertEquals("\"1\",\"uuid-h\",AT+CIPSTART=\"TCP\",\"127.0.0.7\",4989", node.next("\"1\",\"uuid-h\"", 3000));
			assertNotNull("once a second", node.next("\"1\",\"uuid-h\"", 1500));
		}
	}

	@Test
	public void nodeIsBoundToTheCloudOverXmppUntilConfirmedAndGetsTheCloudAddress() throws Exception {
		// Local XMPP accounts for the phone user and the shared cloud account. The user row,
		// default user and saved host device below are what the cloud bind is expected to clear.
		ProsodySupport.start("phone", "pw1", "godhomecommon", "pw2");
		User user = new User();
		user.setId(1);
		user.setUserName("phone");
		user.setPassword("pw1");
		user.setRemember(1);
		CommonDao dao = new CommonDao(host.app);
		dao.updateUser(user);
		CommonUtil.setDefaultUser(host.app, "phone");
		Network saved = new Network();
		saved.setUuId("uuid-h");
		dao.saveHostDev(saved);
		start();
		// The app's XMPP connection is started during start(), so the test waits until it exists
		// and is authenticated before listening on it.
		await(() -> SmackXmppServer.connection != null && SmackXmppServer.connection.isAuthenticated());
		BlockingQueue<String> sent = new LinkedBlockingQueue<String>();
		// Records the body of every Message the app sends, in order.
		SmackXmppServer.connection.addPacketSendingListener(p -> sent.add(((Message) p).getBody()), p -> p instanceof Message);
		try (Udp node = new Udp("4969")) {
			host.page("wifi.html", "regNodeSmartData", "[\"r2\",false,\"5CCF7F0AB102\",\"127.0.0.1\"]");
			assertEquals("bindmachine:SN-7:5CCF7F0AB102", sent.poll(5, TimeUnit.SECONDS));
			// With false as the second argument, the node line names a 36-character all-ones id
			// and port 50650 instead of the LAN host; the address part is only checked to be
			// digits and dots.
			String line = node.next("\"1\",\"111111111111111111111111111111111111\"", 3000);
			assertTrue(line, line.matches("\"1\",\"1{36}\",AT\\+CIPSTART=\"TCP\",\"[0-9.]+\",50650"));
		}
		// After the cloud bind the stored LAN host is gone: no host name, no network, network type
		// 3, and the saved host device is deleted.
		assertNull(CommonUtil.getHostName(host.app));
		assertNull(CommonUtil.getNetwork(host.app));
		assertEquals(3, CommonUtil.getNetworkType(host.app));
		assertNull(dao.getHostDev("uuid-h"));
		// No reply has been sent yet, so the same bind message is sent again within 3 s.
		assertEquals("bindmachine:SN-7:5CCF7F0AB102", sent.poll(3, TimeUnit.SECONDS));

		// Logs in as the cloud account and replies to the app's resource 1, which should stop the
		// resending checked below.
		XMPPConnection cloud = GatewayStandIn.login("godhomecommon", "pw2", "2");
		cloud.getChatManager().createChat("phone@localhost/1", null).sendMessage("邦定成功");
		host.run(1600);
		sent.clear();
		// The queue is cleared after a wait, so only messages sent during the next 2 s count.
		assertNull("resending stops", sent.poll(2, TimeUnit.SECONDS));

		host.page("wifi.html", "regNodeSmartData", "[\"r3\",false,\"5CCF7F0AB103\",\"127.0.0.1\"]");
		// A later bind for a different MAC must still be sent, so the earlier reply did not
		// disable binding for good. It is answered too, so the resending does not carry on after
		// the test.
		assertEquals("a later bind is sent too", "bindmachine:SN-7:5CCF7F0AB103", sent.poll(5, TimeUnit.SECONDS));
		cloud.getChatManager().createChat("phone@localhost/1", null).sendMessage("邦定成功");
		cloud.disconnect();
	}
}
