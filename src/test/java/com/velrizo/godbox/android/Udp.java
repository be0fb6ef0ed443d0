/*
 * Plays a device on the app's UDP paths. A constructor call opens a listening socket, and a daemon
 * thread copies each received datagram's UTF-8 text into got. The static send() fires a single
 * datagram. next() drains got until a matching text or a deadline. close() ends the receiving
 * thread by closing the socket.
 */
package com.velrizo.godbox.android;

import java.io.Closeable;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A device's side of the app's UDP jobs, for tests and runs: sends a datagram, or listens on a port
 * ("4969"), on one address ("127.0.0.5:4991") or on a multicast group ("239.88.88.19:6888"),
 * printing and keeping the text of each datagram it gets.
 */
public class Udp implements Closeable {
	public final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
	private final DatagramSocket socket;
	private final String where;

	public Udp(String where) throws IOException {
		this.where = where;
		int colon = where.lastIndexOf(':');
		int port = Integer.parseInt(where.substring(colon + 1));
		InetAddress address = colon < 0 ? null : InetAddress.getByName(where.substring(0, colon));
		if (address != null && address.isMulticastAddress()) {
			// A multicast address is joined as a group on its port; any other address is bound
			// directly.
			MulticastSocket multicast = new MulticastSocket(port);
			multicast.joinGroup(address);
			socket = multicast;
		} else {
			// Created unbound so address reuse can be set before binding. This lets two listeners
			// share a port, as ProvisioningTest does on 4999.
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port));
		}
		Thread receiver = new Thread(this::receive, "udp " + where);
		receiver.setDaemon(true);
		receiver.start();
	}

	private void receive() {
		// One 2048-byte buffer for every datagram; a longer datagram is cut off at the buffer
		// size.
		DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
		try {
			while (true) {
				socket.receive(packet);
				String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
				System.out.println("[device " + where + "] from " + packet.getAddress().getHostAddress() + ": " + text);
				got.add(text);
			}
		} catch (IOException closed) {
		}
	}

	/** The next datagram that starts with prefix, skipping others, or null after ms. */
	public String next(String prefix, long ms) throws InterruptedException {
		// The deadline is fixed once, so skipped datagrams use up the same ms budget. Non-matching
		// texts are removed from got for good. An empty prefix matches the first datagram.
		long end = System.currentTimeMillis() + ms;
		for (String text; (text = got.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS)) != null;) {
			if (text.startsWith(prefix)) {
				return text;
			}
		}
		return null;
	}

	/** Sends text to "host:port" from the given local address (null: any). */
	public static void send(String from, String to, String text) throws IOException {
		int colon = to.lastIndexOf(':');
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		try (DatagramSocket sender = from == null ? new DatagramSocket() : new DatagramSocket(new InetSocketAddress(from, 0))) {
			sender.send(new DatagramPacket(data, data.length, InetAddress.getByName(to.substring(0, colon)), Integer.parseInt(to.substring(colon + 1))));
		}
	}

	@Override
	public void close() {
		socket.close();
	}
}
