/*
 * Accumulates a running CRC-8 over bytes fed one at a time or as arrays.
 */
package com.velrizo.esptouch.util;

/**
 * CRC-8 with the reflected polynomial 0x8C (x^8 + x^5 + x^4 + 1), initial value 0.
 */
public class CRC8 {

	private int value = 0;

	public void update(int b) {
		// The mask turns a negative byte back into 0..255.
		value ^= b & 0xff;
		for (int bit = 0; bit < 8; bit++) {
			if ((value & 0x01) != 0) {
				value = (value >>> 1) ^ 0x8c;
			} else {
				value >>>= 1;
			}
		}
	}

	public void update(byte[] buffer) {
		for (byte b : buffer) {
			update(b);
		}
	}

	public int getValue() {
		return value;
	}
}
