package com.velrizo.godbox.android.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The app's link to the cloud as its connection settings make it: a user's phone (resource 1) and its gateway (resource 2). */
public class ProsodyXmppTest {
	private static final String GATEWAY = "godhomecommon@localhost";

	@BeforeClass
	public static void server() throws Exception {
		ProsodySupport.start("phone", "pw1", "godhomecommon", "pw2");
	}

	@AfterClass
	public static void stopServer() {
		ProsodySupport.stop();
	}

	private static XMPPConnection login(String name, String pass, String resource) throws Exception {
		ConnectionConfiguration c = new ConnectionConfiguration("127.0.0.1", ProsodySupport.PORT);
		c.setSASLAuthenticationEnabled(false);
		c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		c.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(c);
		connection.connect();
		connection.login(name, pass, resource);
		return connection;
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	@Test
	public void phoneSubscribesToGatewayAndTheyChat() throws Exception {
		XMPPConnection phone = login("phone", "pw1", "1");
		XMPPConnection gateway = login("godhomecommon", "pw2", "2");
		try {
			assertEquals("phone@localhost/1", phone.getUser());
			BlockingQueue<Message> got = new LinkedBlockingQueue<Message>();
			gateway.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((c, m) -> got.add(m)));
			phone.getRoster().createEntry(GATEWAY, "gateway", null);
			Roster roster = phone.getRoster();
			await(() -> roster.getEntry(GATEWAY) != null && roster.getEntry(GATEWAY).getType() == RosterPacket.ItemType.to);
			await(() -> roster.getPresence(GATEWAY).isAvailable());
			assertEquals(GATEWAY + "/2", roster.getPresence(GATEWAY).getFrom());

			phone.getChatManager().createChat(GATEWAY + "/2", null).sendMessage("control:FA190400080000AF");
			Message m = got.poll(5, TimeUnit.SECONDS);
			assertEquals("control:FA190400080000AF", m.getBody());
			assertEquals("phone@localhost/1", m.getFrom());
		} finally {
			phone.disconnect();
			gateway.disconnect();
		}
	}
}
