/*
 * Checks discovery and host configuration by sending real datagrams from distinct loopback
 * addresses. It then reads the app's state from MainActivity's maps, from saved preferences and
 * the database, and from the lines the page bridge records. Setup starts the app with a known
 * product serial, waits until the listening socket is bound, and clears the recorded lines. await
 * and answer let the app run between the network steps.
 */
package com.velrizo.godbox.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velrizo.godbox.android.util.CommonUtil;
import com.velrizo.smartplus.dao.CommonDao;
import com.velrizo.smartplus.domain.Network;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.net.Socket;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.internal.sdk.SDK;

/**
 * Hosts and nodes on the LAN, their replies and configuration, and the saved hosts. The app's
 * listeners of earlier methods keep running in this JVM, so devices reach the app by broadcast or
 * multicast, from their own loopback address.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryTest {
	private AppHost host;
	private MainActivity main;

	@Before
	public void start() {
		host = new AppHost();
		// The serial appears at the end of every system_config message in the configuration test.
		CommonUtil.setProductserial(host.app, "SN-7");
		main = host.start();
		host.run(2500);
		// Datagrams sent before the socket is bound would not be received, so every test starts
		// only after this point.
		await(() -> main.ds != null && main.ds.isBound());
		SDK.LINES.clear();
	}

	private void await(BooleanSupplier done) {
		// Polls up to 50 times with 100 ms of app time each, then fails if the condition still
		// does not hold.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			host.run(100);
		}
		assertTrue(done.getAsBoolean());
	}

	private String answer(String file, String method, String args) throws Exception {
		SDK.LINES.clear();
		host.page(file, method, args);
		// Callbacks are recorded as callback, file, callback id and result. The callback id is the
		// first JSON argument, so this prefix picks out the answer to this one call.
		String id = "callback " + file + " " + new JSONArray(args).getString(0) + " ";
		synchronized (SDK.LINES) {
			return SDK.LINES.stream().filter(l -> l.startsWith(id)).findFirst().orElse(null);
		}
	}

	@Test
	public void hostsAndNodesAnnouncedOnUdpAndMulticastFillTheListAndAKnownHostMoves() throws Exception {
		host.page("host.html", "setKeepCallJS", "[\"k\"]");
		CommonUtil.setHostName(host.app, "uuid-h");
		CommonUtil.setNetwork(host.app, "127.0.0.2");
		// A device announces itself as flag$name$uuid, with flag 2 for a host and 1 for a node;
		// the host here broadcasts to 4999, and the node uses the multicast group.
		Udp.send("127.0.0.2", "255.255.255.255:4999", "2$客厅主机$uuid-h");
		Udp.send("127.0.0.4", "239.89.88.19:6966", "1$卧室节点$node-1");
		await(() -> main.alludpMap.size() == 2);
		// The page registered for keep-callbacks is told to refresh its host list.
		assertTrue(SDK.LINES.contains("evalJS host.html getNethostDevData()"));
		Network stale = new Network();
		// The port field holds the time the entry was last seen, in seconds. 61 s ago is past the
		// 60 s limit, so the listing request drops the entry.
		stale.setPort((int) (System.currentTimeMillis() / 1000) - 61);
		main.alludpMap.put("gone", stale);
		String list = answer("host.html", "hostDevData", "[\"cb\"]");
		assertTrue(list, list.startsWith("callback host.html cb OK [{\"data\":[{"));
		assertTrue(list, list.contains("\"uuId\":\"uuid-h\"") && list.contains("\"ip\":\"127.0.0.4\"") && list.contains("卧室节点"));
		assertFalse("unseen for 60 s", main.alludpMap.containsKey("gone"));

		// The same host announcing from a new address updates its entry, and because it is the
		// saved host, the saved address too.
		Udp.send("127.0.0.3", "239.89.88.19:6966", "2$客厅主机$uuid-h");
		await(() -> "127.0.0.3".equals(main.alludpMap.get("uuid-h").getIp()));
		assertEquals("127.0.0.3", CommonUtil.getNetwork(host.app));
	}

	@Test
	public void aConfigReplyOnTheHostPortLeavesHostDiscoveryRunning() throws Exception {
		// A config reply that arrives on the discovery port must not stop the listener; the
		// announcement that follows must still be recorded.
		Udp.send("127.0.0.5", "255.255.255.255:4999", "systemConfig_ok$2$书房主机$x$uuid-c");
		host.run(300);
		Udp.send("127.0.0.8", "255.255.255.255:4999", "2$客厅主机$uuid-k");
		await(() -> main.alludpMap.containsKey("uuid-k"));
	}

	@Test
	public void deviceRepliesOn4992RemoveAHostOrReportItsConfigurationAndListIt() throws Exception {
		BlockingQueue<String> configured = new LinkedBlockingQueue<String>();
		GPhoneApplication.getInstance().registerConfigListener(configured::add);
		Udp.send("127.0.0.5", "255.255.255.255:4992", "systemConfig_ok$2$书房主机$x$uuid-c");
		// The config listener gets the reply without its systemConfig_ok prefix.
		assertEquals("2$书房主机$x$uuid-c", configured.poll(5, TimeUnit.SECONDS));
		await(() -> main.udpMap.containsKey("uuid-c"));
		assertEquals("127.0.0.5", main.alludpMap.get("uuid-c").getIp());
		String list = answer("host.html", "hostDevData", "[\"h\"]");
		assertTrue(list, list.contains("\"name\":\"书房主机\"") && list.contains("\"uuId\":\"uuid-c\""));
		// system_remove takes the host out of both maps.
		Udp.send("127.0.0.5", "255.255.255.255:4992", "system_remove$uuid-c");
		await(() -> !main.alludpMap.containsKey("uuid-c") && !main.udpMap.containsKey("uuid-c"));
	}

	@Test
	public void configuringAMainHostSendsSystemConfigThriceAndMakesItTheOnlySavedConnectedHost() throws Exception {
		CommonDao dao = new CommonDao(host.app);
		Network old = new Network();
		old.setUuId("uuid-old");
		old.setIp("127.0.0.9");
		dao.saveHostDev(old);
		// Both devices listen on 4991 at their own addresses, and try-with-resources closes them
		// before the assertions on saved state.
		try (Udp hostA = new Udp("127.0.0.5:4991"); Udp node = new Udp("127.0.0.6:4991")) {
			host.page("host.html", "hostDevConfig", "[\"c1\",{\"ip\":\"127.0.0.5\",\"nodeFlag\":\"2\",\"name\":\"主机A\",\"uuId\":\"uuid-a\"}]");
			host.page("host.html", "hostDevConfig", "[\"c2\",{\"ip\":\"127.0.0.6\",\"nodeFlag\":\"1\",\"name\":\"节点B\",\"uuId\":\"uuid-b\"}]");
			for (int i = 0; i < 3; i++) {
				// Each device receives its message three times. A host's message carries flag,
				// name and serial, and a node's also ends with its host's uuid.
				assertEquals("system_config$2$主机A$SN-7", hostA.next("", 3000));
				assertEquals("system_config$1$节点B$SN-7$uuid-a", node.next("", 3000));
			}
		}
		assertTrue(SDK.LINES.contains("callback host.html c2 OK \"\""));
		// Configuring a main host replaces the saved list, so the old host is gone and only uuid-a
		// remains.
		assertEquals(1, dao.getHostDevS().size());
		assertEquals("uuid-a", dao.getHostDevS().get(0).getUuId());
		assertEquals("uuid-a", CommonUtil.getHostName(host.app));
		assertEquals("127.0.0.5", CommonUtil.getNetwork(host.app));
	}

	@Test
	public void choosingAHostConnectsToItsDiscoveredAddressAndDeletingTheChosenOneForgetsIt() throws Exception {
		CommonDao dao = new CommonDao(host.app);
		for (String uuid : new String[] { "uuid-d", "uuid-e" }) {
			Network hostDev = new Network();
			hostDev.setUuId(uuid);
			hostDev.setIp("127.0.0.9");
			hostDev.setName(uuid);
			dao.saveHostDev(hostDev);
		}
		Udp.send("127.0.0.7", "255.255.255.255:4999", "2$主机D$uuid-d");
		await(() -> main.alludpMap.containsKey("uuid-d"));
		// A TCP listener on port 4989 at the discovered address acts as the gateway.
		try (ServerSocket gateway = new ServerSocket()) {
			gateway.bind(new InetSocketAddress("127.0.0.7", 4989));
			gateway.setSoTimeout(5000);
			// The page passes the old saved address, but the app must connect to the address the
			// host was discovered at.
			assertEquals("callback host.html c OK \"\"", answer("host.html", "chooseHostDev", "[\"c\",\"127.0.0.9\",\"主机D\",\"uuid-d\",\"\"]"));
			// accept succeeds only if the app actually connected to this address.
			try (Socket session = gateway.accept()) {
				assertEquals("127.0.0.7", CommonUtil.getNetwork(host.app));
			}
		}
		String saved = answer("host.html", "extHostDevData", "[\"x\"]");
		assertTrue(saved, saved.contains("uuid-d") && saved.contains("uuid-e"));
		answer("host.html", "deleteHostDev", "[\"d\",\"uuid-d\"]");
		// Deleting the chosen host also clears the chosen name and address.
		assertNull(CommonUtil.getHostName(host.app));
		assertNull(CommonUtil.getNetwork(host.app));
		saved = answer("host.html", "extHostDevData", "[\"x\"]");
		assertTrue(saved, !saved.contains("uuid-d") && saved.contains("uuid-e"));
	}
}
