/*
 * Converts a byte range, end exclusive, to uppercase hex.
 */
package com.velrizo.godbox.android.util;

public abstract class TranscodeUtils {

	private TranscodeUtils() {

	}

	public static String getHexString(byte[] src, int begin, int end) {
		String result = "";
		for (int i = begin; i < end; ++i) {
			// Adding 0x100 keeps leading zeros: 0x0A gives "10a", then "0a".
			result += Integer.toString((src[i] & 0xFF) + 0x100, 16).substring(
					1);
		}
		return result.toUpperCase();
	}
}
