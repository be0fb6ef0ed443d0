/*
 * Produces the fixed guide code that precedes the datum; it takes no input.
 */
package com.velrizo.esptouch.protocol;

import com.velrizo.esptouch.task.ICodeData;

/**
 * Guide code: four datagrams of lengths 515, 514, 513 and 512, each length as two u8 (high, low).
 */
public class GuideCode implements ICodeData {

	public static final int GUIDE_CODE_LEN = 4;

	@Override
	public byte[] getBytes() {
		char[] u8s = getU8s();
		byte[] bytes = new byte[u8s.length];
		for (int i = 0; i < u8s.length; i++) {
			// Each u8 is below 256, so the byte cast keeps it whole.
			bytes[i] = (byte) u8s[i];
		}
		return bytes;
	}

	@Override
	public char[] getU8s() {
		char[] u8s = new char[GUIDE_CODE_LEN * 2];
		for (int i = 0; i < GUIDE_CODE_LEN; i++) {
			// For i = 0 the length 515 is 0x0203, stored as 0x02 then 0x03.
			int len = 515 - i;
			u8s[i * 2] = (char) (len >> 8);
			u8s[i * 2 + 1] = (char) (len & 0xff);
		}
		return u8s;
	}
}
