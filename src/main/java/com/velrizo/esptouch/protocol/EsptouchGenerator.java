/*
 * Builds all the datagrams for one SmartConfig run at construction: the guide code and datum u16
 * values become filler-byte arrays whose lengths carry each value.
 */
package com.velrizo.esptouch.protocol;

import com.velrizo.esptouch.task.IEsptouchGenerator;

import java.net.InetAddress;
import java.util.Arrays;

/**
 * Turns guide code and datum into datagrams whose lengths carry the u16 values. Data code
 * lengths are shifted by EXTRA_LEN, as the device expects.
 */
public class EsptouchGenerator implements IEsptouchGenerator {

	private static final int EXTRA_LEN = 40;
	/**
	 * Only the length of a datagram matters, so every byte is the same filler.
	 */
	private static final byte FILLER = '1';

	private final byte[][] mGcBytes2;
	private final byte[][] mDcBytes2;

	public EsptouchGenerator(String apSsid, String apBssid, String apPassword,
			InetAddress localAddr, boolean isSsidHidden) {
		mGcBytes2 = toDatagrams(new GuideCode().getU8s(), 0);
		mDcBytes2 = toDatagrams(new DatumCode(apSsid, apBssid, apPassword, localAddr,
				isSsidHidden).getU8s(), EXTRA_LEN);
	}

	private static byte[][] toDatagrams(char[] u8s, int extraLen) {
		byte[][] datagrams = new byte[u8s.length / 2][];
		for (int i = 0; i < datagrams.length; i++) {
			// Two u8 make one length: a data code value 0x0041 becomes 0x41 + 40 = 105 bytes, and
			// an index value 0x0103 becomes 299.
			int len = (u8s[i * 2] << 8 | u8s[i * 2 + 1]) + extraLen;
			datagrams[i] = new byte[len];
			Arrays.fill(datagrams[i], FILLER);
		}
		return datagrams;
	}

	@Override
	public byte[][] getGCBytes2() {
		return mGcBytes2;
	}

	@Override
	public byte[][] getDCBytes2() {
		return mDcBytes2;
	}
}
