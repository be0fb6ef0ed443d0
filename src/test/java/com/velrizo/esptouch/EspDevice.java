/*
 * Simulates the receiving end of a SmartConfig exchange for tests. Five listener threads turn
 * multicast packet lengths into entries of a shared index-to-byte map. Each accepted byte triggers
 * a synchronized decode, and once every expected index is present and the checks agree, decode
 * records the SSID and password and sends one reply to the phone. The constructor starts the
 * threads. Close ends them by closing their sockets, which makes receive throw and each loop exit.
 */
package com.velrizo.esptouch;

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
import java.util.concurrent.ConcurrentHashMap;

/**
 * An ESP device in SmartConfig mode: joins the groups 234.n.n.n (20 per socket, the kernel's
 * limit), locks on after the guide code, decodes the datum from the data code lengths, takes the
 * SSID whose CRC matches from the access points it "sees", and replies to the phone on 18266.
 */
public class EspDevice {
	final List<MulticastSocket> sockets = new ArrayList<MulticastSocket>();
	/**
	 * Decoded bytes by sequence index, shared by all listener threads. As decode reads them: index
	 * 0 is the total length, 1 the password length, 2 the SSID CRC, 3 the BSSID CRC, 4 the XOR
	 * check, 5 to 8 the phone's address, and 9 onward the password.
	 */
	final Map<Integer, Integer> datum = new ConcurrentHashMap<Integer, Integer>();
	final String apSsid;
	final String apBssid;
	final byte[] mac;
	/**
	 * Added to the reply's first byte; a non-zero value makes that byte disagree with the length
	 * the phone sent.
	 */
	final int firstByteError;
	public volatile String decoded;
	/**
	 * Set once the reply has gone out, so later bytes never trigger a second reply.
	 */
	volatile boolean replied;

	public EspDevice(String apSsid, String apBssid, byte[] mac, int firstByteError) throws Exception {
		this.apSsid = apSsid;
		this.apBssid = apBssid;
		this.mac = mac;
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
		int[] window = new int[3];
		boolean guided = false;
		DatagramPacket packet = new DatagramPacket(new byte[600], 600);
		try {
			while (true) {
				socket.receive(packet);
				int len = packet.getLength();
				// Guide lengths 512 to 515 only overwrite the newest slot and do not shift the
				// window; the device locks on when a 512 arrives right after a 513.
				if (len >= 512 && len <= 515) {
					guided |= len == 512 && window[2] == 513;
					window[2] = len;
					continue;
				}
				window[0] = window[1];
				window[1] = window[2];
				// Data lengths carry 40 extra bytes. A datum is three lengths in a row: a low byte
				// holding the CRC's high nibble over the data's high nibble, then a header of
				// 0x100 plus the index, then a low byte holding the CRC's low nibble over the
				// data's low nibble. For data 0x4A with CRC 0x3C, the three values are 0x34, 0x100
				// plus the index, and 0xCA.
				window[2] = len - 40;
				if (guided && window[1] >= 0x100 && window[1] < 0x180 && window[0] < 0x100 && window[2] < 0x100) {
					int index = window[1] - 0x100;
					int u8 = (window[0] & 0x0f) << 4 | (window[2] & 0x0f);
					// The CRC covers both the data byte and its index, so a byte paired with the
					// wrong header is dropped.
					if (crc8(u8, index) == ((window[0] & 0xf0) | window[2] >> 4)) {
						datum.put(index, u8);
						decode();
					}
				}
			}
		} catch (Exception closed) {
		}
	}

	synchronized void decode() throws Exception {
		Integer pwdLen = datum.get(1);
		// Waits until at least nine header bytes plus the password are present; the password
		// length itself is datum 1.
		if (replied || pwdLen == null || datum.size() < 9 + pwdLen) {
			return;
		}
		byte[] pwd = new byte[pwdLen];
		int xor = 0;
		for (int i = 0; i < 9 + pwdLen; i++) {
			// The XOR check covers every received byte except itself at index 4. Below, it also
			// covers the SSID bytes, which are never sent but taken from the candidate networks.
			xor ^= i == 4 ? 0 : datum.get(i);
			if (i >= 9) {
				pwd[i - 9] = (byte) (int) datum.get(i);
			}
		}
		byte[] ssid = null;
		// A candidate qualifies only if its CRC equals datum 2 and its length equals the total
		// length minus the header and the password; the last qualifying candidate wins.
		for (String seen : Arrays.asList("Nachbar", apSsid)) {
			byte[] bytes = seen.getBytes(StandardCharsets.UTF_8);
			if (crc8(toInts(bytes)) == datum.get(2) && bytes.length == datum.get(0) - 9 - pwdLen) {
				ssid = bytes;
			}
		}
		byte[] bssid = new byte[6];
		for (int i = 0; i < 6; i++) {
			bssid[i] = (byte) Integer.parseInt(apBssid.split(":")[i], 16);
		}
		// toInts keeps the bytes signed, and crc8 masks them back to 0..255.
		if (ssid == null || crc8(toInts(bssid)) != datum.get(3) || (xor ^ xorOf(ssid)) != datum.get(4)) {
			return;
		}
		replied = true;
		decoded = new String(ssid, StandardCharsets.UTF_8) + " " + new String(pwd, StandardCharsets.UTF_8);
		byte[] reply = new byte[11];
		// The reply is 11 bytes: the echoed total length, the six MAC bytes, then the device's
		// IPv4 address. It goes to port 18266 at the address the phone encoded in data 5 to 8.
		reply[0] = (byte) (datum.get(0) + firstByteError);
		System.arraycopy(mac, 0, reply, 1, 6);
		System.arraycopy(InetAddress.getByName("127.0.0.1").getAddress(), 0, reply, 7, 4);
		byte[] phone = { (byte) (int) datum.get(5), (byte) (int) datum.get(6), (byte) (int) datum.get(7),
				(byte) (int) datum.get(8) };
		try (DatagramSocket out = new DatagramSocket()) {
			out.send(new DatagramPacket(reply, 11, InetAddress.getByAddress(phone), 18266));
		}
	}

	int xorOf(byte[] bytes) {
		int xor = 0;
		for (byte value : bytes) {
			xor ^= value & 0xff;
		}
		return xor;
	}

	int[] toInts(byte[] bytes) {
		int[] ints = new int[bytes.length];
		for (int i = 0; i < bytes.length; i++) {
			ints[i] = bytes[i];
		}
		return ints;
	}

	public void close() {
		for (MulticastSocket socket : sockets) {
			socket.close();
		}
	}

	/**
	 * Bitwise CRC-8, least significant bit first, with the reflected polynomial 0x8c and a start
	 * value of 0; each value is masked to one byte first.
	 */
	static int crc8(int... values) {
		int crc = 0;
		for (int value : values) {
			crc ^= value & 0xff;
			for (int bit = 0; bit < 8; bit++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8c : crc >>> 1;
			}
		}
		return crc;
	}
}
