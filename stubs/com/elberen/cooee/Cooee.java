// Stand-in for Broadcom's Cooee sender (native library, not available): a plain sender that only logs what it would send.
package com.elberen.cooee;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

public class Cooee {
	private static final Logger logger = LoggerFactory.getLogger(Cooee.class);

	private static int packetInterval = 8;

	public static int SetPacketInterval(int ms) {
		packetInterval = ms;
		return 0;
	}

	public static int send(String ssid, String password, int ip) {
		logger.info("Cooee send ssid=" + ssid + " ip=" + (ip & 0xff) + "." + (ip >> 8 & 0xff) + "."
				+ (ip >> 16 & 0xff) + "." + (ip >>> 24) + " interval=" + packetInterval + "ms");
		return 0;
	}
}
