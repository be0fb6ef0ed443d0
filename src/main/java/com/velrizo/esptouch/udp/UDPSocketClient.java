/*
 * Sends runs of datagrams over one socket on a system-chosen local port, sleeping a fixed interval
 * after each; send and interruption failures are logged and end the run early.
 */
package com.velrizo.esptouch.udp;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

/**
 * Sends each byte array as one datagram; the receiver reads only the datagram lengths.
 */
public class UDPSocketClient {
	private static final Logger logger = LoggerFactory.getLogger(UDPSocketClient.class);

	/**
	 * Stays null when the constructor could not open the socket.
	 */
	private DatagramSocket mSocket;

	public UDPSocketClient() {
		try {
			mSocket = new DatagramSocket();
		} catch (SocketException e) {
			logger.error("UDPSocketClient: " + e);
		}
	}

	public void sendData(byte[][] data, String targetHostName, int targetPort, long interval) {
		sendData(data, 0, data.length, targetHostName, targetPort, interval);
	}

	/**
	 * Sends data[offset .. offset + count - 1] to targetHostName:targetPort, sleeping interval
	 * milliseconds after each datagram.
	 */
	public void sendData(byte[][] data, int offset, int count, String targetHostName, int targetPort,
			long interval) {
		try {
			// The host is resolved once per call; a dotted address such as a multicast group needs
			// no lookup.
			InetAddress targetInetAddress = InetAddress.getByName(targetHostName);
			for (int i = offset; i < offset + count; i++) {
				mSocket.send(new DatagramPacket(data[i], data[i].length, targetInetAddress, targetPort));
				// The sleep follows every datagram, the last one included: four datagrams at 8 ms
				// take at least 32 ms.
				Thread.sleep(interval);
			}
		} catch (IOException e) {
			logger.error("sendData to " + targetHostName + ": " + e);
		} catch (InterruptedException e) {
			logger.error("sendData interrupted");
		}
	}
}
