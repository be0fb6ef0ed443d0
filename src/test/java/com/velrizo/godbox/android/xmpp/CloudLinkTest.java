/*
 * Runs the app's cloud link against a prosody server started through ProsodySupport, with a
 * GatewayStandIn logged in under the gateway account. The first test checks that the app's login
 * uses STARTTLS and SASL. The second follows login and the gateway found from the roster and seen
 * online. It then covers a command sent over the cloud without a LAN link, gateway chat lines
 * routed to pages, a quiet link kept, a new login after a connectivity broadcast, and a bind
 * exchange that stops once the gateway confirms. await() runs the host in 20 ms steps, and the
 * server is stopped once after all tests.
 */
package com.velrizo.godbox.android.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velrizo.godbox.android.AppHost;
import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.GatewayStandIn;
import com.velrizo.godbox.android.util.CommonUtil;

import org.jivesoftware.smack.Connection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import io.dcloud.feature.internal.sdk.SDK;

/** The cloud link: alarm -> service -> SmackXmppServer against prosody, with the gateway on the other side. */
@RunWith(RobolectricTestRunner.class)
public class CloudLinkTest {
	private AppHost host;

	@AfterClass
	public static void stopServer() {
		ProsodySupport.stop();
	}

	/**
	 * 400 rounds of 20 ms: at most 8 s of host time.
	 */
	private void await(String what, BooleanSupplier condition) {
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			host.run(20);
		}
		assertTrue(what, condition.getAsBoolean());
	}

	/** A new app whose remembered default user is name/pass, as after a sign-in on the phone. */
	private void phoneSignedInAs(String name, String pass) {
		host = new AppHost();
		host.signIn(name, pass);
	}

	/**
	 * Checks once without waiting; callers wrap it in await.
	 */
	private boolean pushed(String text) {
		synchronized (SDK.LINES) {
			return SDK.LINES.stream().anyMatch(line -> line.contains(text));
		}
	}

	@Test
	public void appSignsInOverTlsWithSasl() throws Exception {
		ProsodySupport.start("phone", "pw1");
		phoneSignedInAs("phone", "pw1");
		// The connection from before start is kept so the wait requires a new one, not a leftover
		// from an earlier test.
		Connection before = SmackXmppServer.connection;
		host.start();
		await("logged in", () -> SmackXmppServer.connection != before && SmackXmppServer.connection.isAuthenticated());
		try {
			assertTrue("the stream is encrypted", SmackXmppServer.connection.isSecureConnection());
			assertTrue("the login went through SASL", SmackXmppServer.connection.getSASLAuthentication().isAuthenticated());
		} finally {
			// Disconnected in finally so the next test starts without this session.
			SmackXmppServer.connection.disconnect();
		}
	}

	@Test
	public void appLogsInTracksTheGatewayKeepsTheLinkAndCarriesLinesBothWays() throws Exception {
		// The server keeps running between tests, so this call may only add the accounts to the
		// running server.
		ProsodySupport.start("phone", "pw1", "godhomecommon", "pw2");
		GatewayStandIn gateway = new GatewayStandIn();
		try {
			gateway.cloud("godhomecommon", "pw2", "phone", "pw1");
			phoneSignedInAs("phone", "pw1");
			CommonUtil.setProductserial(host.app, "SN-7");
			host.start();
			host.page("control.html", "setKeepCallJS", "[\"k\"]");
			host.page("message.html", "setKeepCallJS", "[\"k\"]");
			host.page("index.html", "setKeepCallJS", "[\"k\"]");
			// The gateway's full address with resource 2 must be known from the roster and as the
			// target address, and the outside link must be marked connected.
			await("logged in, gateway known from the roster and seen online",
					() -> "godhomecommon@localhost/2".equals(SmackXmppServer.smackRosterListener.getMainUsers())
							&& "godhomecommon@localhost/2".equals(SmackXmppServer.address) && GPhoneApplication.getInstance().isOutNetConnect);
			assertEquals("phone@localhost/1", SmackXmppServer.connection.getUser());
			GPhoneApplication.getInstance().sendCmd("FA500100080000AF");
			// No LAN link exists here, so the command must reach the gateway over the cloud,
			// prefixed with control:.
			await("command over the cloud while the LAN is down", () -> gateway.cloud.contains("control:FA500100080000AF"));

			gateway.chat("FA1904010000020000030000040000");
			gateway.chat("backData:NodeRouteList:r1");
			gateway.chat("message:{\"msgContent\":\"hi\",\"msgType\":\"mt2\",\"fromUser\":\"gw\"}");
			await("gateway lines routed", () -> pushed("evalJS control.html showStatusAll({\"data\":[\"010000\"")
					&& pushed("evalJS message.html messageDataInitLast({") && pushed("nodeRouteListShow"));
			// Extra host time lets a second delivery of the route list appear before the count.
			host.run(300);
			assertEquals("route list pushed once", 1, SDK.LINES.stream().filter(line -> line.startsWith("evalJS index.html nodeRouteListShow(\"r1\")")).count());
			// The cloud's route list is kept in nodeListOut, apart from the LAN's nodeListLocal.
			assertEquals("the cloud's route list", "r1", CommonUtil.nodeListOut);

			Connection first = SmackXmppServer.connection;
			// More than 20 s without traffic must not replace the connection.
			host.run(20500);
			assertSame("a quiet link is kept", first, SmackXmppServer.connection);
			assertTrue(first.isAuthenticated());

			// A broadcast of a connected mobile network makes the app log in again on a new
			// connection.
			host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
					ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
							NetworkInfo.State.CONNECTED)));
			await("logged in again", () -> SmackXmppServer.connection != first && SmackXmppServer.connection.isAuthenticated()
					&& GPhoneApplication.getInstance().isOutNetConnect);

			List<String> sent = new CopyOnWriteArrayList<String>();
			// The listener records the bodies of outgoing messages; it is added after the new
			// login because it belongs to that connection.
			SmackXmppServer.connection.addPacketSendingListener(packet -> sent.add(((Message) packet).getBody()), new PacketTypeFilter(Message.class));
			// The bind runs twice to show it can start again after ending.
			for (int bind = 0; bind < 2; bind++) {
				sent.clear();
				host.page("wifi.html", "regNodeSmartData", "[\"c\",false,\"mac-1\",\"127.0.0.1\"]");
				await("bind data sent", () -> sent.contains("bindmachine:SN-7:mac-1"));
				gateway.chat("邦定成功");
				// After the gateway confirms the bind, no new messages may be sent between the two
				// 1.6 s checks.
				host.run(1600);
				int count = sent.size();
				host.run(1600);
				assertEquals("bind loop ended", count, sent.size());
			}
		} finally {
			gateway.close();
		}
	}
}
