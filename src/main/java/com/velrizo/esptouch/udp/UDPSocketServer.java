/*
 * Receives the device's UDP reply on a fixed port, one datagram per call, with a socket timeout
 * that callers may change between reads. Each read holds the Wi-Fi multicast lock only for the
 * blocking receive, and replies of the wrong length come back as null. interrupt closes the socket
 * so that a blocked reader wakes up.
 */
package com.velrizo.esptouch.udp;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.Arrays;

/**
 * Listens on one UDP port for the device reply. A Wi-Fi multicast lock is held while reading.
 */
public class UDPSocketServer {
	private static final Logger logger = LoggerFactory.getLogger(UDPSocketServer.class);

	/**
	 * Datagrams longer than 64 bytes are truncated to this size; an 11-byte reply, as
	 * EsptouchTaskParameter sums it, fits.
	 */
	private final byte[] mBuffer = new byte[64];
	private DatagramSocket mServerSocket;
	private final WifiManager.MulticastLock mLock;

	public UDPSocketServer(int port, int socketTimeout, Context context) {
		try {
			mServerSocket = new DatagramSocket(port);
			// The timeout is in milliseconds; a timed-out receive throws an IOException, so the
			// read returns null.
			mServerSocket.setSoTimeout(socketTimeout);
		} catch (SocketException e) {
			logger.error("UDPSocketServer on port " + port + ": " + e);
		}
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mLock = manager.createMulticastLock("esptouch");
	}

	public boolean setSoTimeout(int timeout) {
		try {
			mServerSocket.setSoTimeout(timeout);
			return true;
		} catch (SocketException e) {
			logger.error("setSoTimeout: " + e);
			return false;
		}
	}

	/**
	 * Reads one datagram.
	 * @return its bytes if it is len bytes long, else null; null on timeout or a closed socket
	 */
	public byte[] receiveSpecLenBytes(int len) {
		DatagramPacket packet = new DatagramPacket(mBuffer, mBuffer.length);
		// Acquired before the blocking receive and released in finally, so every exit path gives
		// the lock back.
		mLock.acquire();
		try {
			mServerSocket.receive(packet);
		} catch (IOException e) {
			logger.info("receiveSpecLenBytes: " + e);
			return null;
		} finally {
			mLock.release();
		}
		if (packet.getLength() != len) {
			logger.info("receiveSpecLenBytes: " + packet.getLength() + " bytes, expected " + len);
			return null;
		}
		return Arrays.copyOf(packet.getData(), len);
	}

	/**
	 * Closes the socket: a blocked read returns null and the port is free for the next run.
	 */
	public void interrupt() {
		mServerSocket.close();
	}
}
