/*
 * Plays the home gateway for tests on two channels at once: a loopback TCP listener for the app's
 * LAN text lines, and an XMPP login for cloud chats. An acceptor thread starts in the constructor
 * and hands each accepted session to its own reader thread. All reader threads append to the
 * shared lan queue, while send() writes only to the most recently accepted session. cloud() must
 * run before chat(), because it sets the connection and the app's address that chat() uses.
 * close() stops both channels.
 */
package com.velrizo.godbox.android;

import com.velrizo.godbox.android.xmpp.ProsodySupport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.RosterPacket;

/**
 * Stand-in for the home gateway, a device: it prints and keeps what it receives and sends what the
 * run or test tells it. LAN: listens on 127.0.0.1:4989 for the app's text-line sessions (UTF-8, CRLF),
 * reading each session it accepts and sending over the latest.
 * Cloud: logs in to the XMPP server as the gateway (resource 2), a contact of the app's user both ways.
 */
public class GatewayStandIn {
	public static final int PORT = 4989;

	/** Lines received over the LAN and chat bodies received over the cloud, in order. */
	public final BlockingQueue<String> lan = new LinkedBlockingQueue<String>();
	public final BlockingQueue<String> cloud = new LinkedBlockingQueue<String>();
	/**
	 * Bound in the constructor and closed only by close(); closing it is what ends the accept
	 * loop.
	 */
	private final ServerSocket server;
	/**
	 * Written by the acceptor thread and read by the test thread in send() and close(), hence
	 * volatile.
	 */
	private volatile Socket socket;
	private XMPPConnection xmpp;
	private String app;

	public GatewayStandIn() throws IOException {
		// Backlog of 5, bound to loopback only, so only processes on this machine can open a LAN
		// session.
		server = new ServerSocket(PORT, 5, InetAddress.getByName("127.0.0.1"));
		Thread acceptor = new Thread(this::accept, "gateway-lan");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	private void accept() {
		// After close() the pending accept() throws and this check ends the loop; any other
		// IOException just retries the accept.
		while (!server.isClosed()) {
			try {
				Socket accepted = server.accept();
				// Each new session replaces the one send() writes to; earlier sessions are still
				// read, but nothing can be sent to them.
				socket = accepted;
				Thread reader = new Thread(() -> read(accepted), "gateway-lan-session");
				reader.setDaemon(true);
				reader.start();
			} catch (IOException e) {
				// the server was closed
			}
		}
	}

	private void read(Socket accepted) {
		// Try-with-resources closes the session once readLine returns null at end of stream, or
		// when reading fails.
		try (Socket session = accepted) {
			BufferedReader in = new BufferedReader(new InputStreamReader(accepted.getInputStream(), StandardCharsets.UTF_8));
			for (String line; (line = in.readLine()) != null;) {
				System.out.println("[gateway] LAN got " + line);
				lan.add(line);
			}
		} catch (IOException e) {
			// connection ended
		}
	}

	/** Sends one line to the app over the latest LAN session. */
	public void send(String line) throws IOException {
		// Needs a session to have been accepted first; before that, socket is still null.
		OutputStream out = socket.getOutputStream();
		out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/**
	 * Logs in to the XMPP server as user (resource 2) with appUser as a contact both ways, as a gateway
	 * bound to the user's account is before the app signs in: the user approves once from another resource.
	 */
	public void cloud(String user, String pass, String appUser, String appPass) throws Exception {
		// Stored for chat(), which addresses the app's user at resource 1 of this host.
		app = appUser + "@" + ProsodySupport.HOST;
		xmpp = login(user, pass, "2");
		// The listener is registered before the roster entries are made, so chats that arrive
		// while the subscriptions settle are already queued.
		xmpp.getChatManager().addChatListener((chat, local) -> chat.addMessageListener((ch, m) -> {
			System.out.println("[gateway] XMPP got " + m.getBody());
			cloud.add(m.getBody());
		}));
		String gateway = user + "@" + ProsodySupport.HOST;
		// A second, short-lived login as the app's user (resource "bind") approves the
		// subscription from the owner's side, which makes it mutual.
		XMPPConnection owner = login(appUser, appPass, "bind");
		owner.getRoster().createEntry(gateway, "gateway", null);
		xmpp.getRoster().createEntry(app, "app", null);
		RosterEntry entry = null;
		// Polls up to 200 times with 50 ms sleeps (about 10 s). It returns without an error even
		// if the entry never reaches both.
		for (int i = 0; i < 200 && (entry == null || entry.getType() != RosterPacket.ItemType.both); i++) {
			Thread.sleep(50);
			entry = owner.getRoster().getEntry(gateway);
		}
		owner.disconnect();
	}

	static XMPPConnection login(String user, String pass, String resource) throws Exception {
		// Plain connection to the local server: no SASL, no TLS, no automatic reconnect.
		// ProvisioningTest also uses this to log in a separate cloud client.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", ProsodySupport.PORT);
		config.setSASLAuthenticationEnabled(false);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(user, pass, resource);
		return connection;
	}

	/** Sends a chat to the app's user (resource 1) over the cloud. */
	public void chat(String body) {
		Message message = new Message(app + "/1", Message.Type.chat);
		message.setBody(body);
		xmpp.sendPacket(message);
	}

	/** The next LAN line, waiting at most ms; null if none came. */
	public String next(long ms) throws InterruptedException {
		return lan.poll(ms, TimeUnit.MILLISECONDS);
	}

	public void close() throws IOException {
		if (xmpp != null) {
			xmpp.disconnect();
		}
		// Closing the server socket ends the accept loop, and closing the latest session ends its
		// reader. Older sessions stay open until their peers close them.
		server.close();
		if (socket != null) {
			socket.close();
		}
	}
}
