/*
 * Encodes one datum byte with its index and CRC into six u8 values; DatumCode builds one per byte.
 */
package com.velrizo.esptouch.protocol;

import com.velrizo.esptouch.task.ICodeData;
import com.velrizo.esptouch.util.CRC8;

/**
 * One datum byte u at index i as three u16 values (each two u8, high then low):
 * (crc high nibble, u high nibble), 0x100 | i, (crc low nibble, u low nibble), where crc is the
 * CRC-8 of u and i.
 */
public class DataCode implements ICodeData {

	public static final int DATA_CODE_LEN = 6;

	private final char mHigh;
	private final char mIndex;
	private final char mLow;

	public DataCode(char u8, int index) {
		CRC8 crc8 = new CRC8();
		crc8.update(u8);
		crc8.update(index);
		int crc = crc8.getValue();
		// Each half pairs a CRC nibble with a data nibble: with a crc of 0xA7 and u8 0x41, mHigh
		// is 0xA4 and mLow 0x71.
		mHigh = (char) ((crc & 0xf0) | (u8 >> 4));
		// Only an index below 256 fits the byte it occupies in getBytes.
		mIndex = (char) index;
		mLow = (char) (((crc & 0x0f) << 4) | (u8 & 0x0f));
	}

	@Override
	public byte[] getBytes() {
		char[] u8s = getU8s();
		byte[] bytes = new byte[DATA_CODE_LEN];
		for (int i = 0; i < DATA_CODE_LEN; i++) {
			bytes[i] = (byte) u8s[i];
		}
		return bytes;
	}

	@Override
	public char[] getU8s() {
		return new char[] { 0x00, mHigh, 0x01, mIndex, 0x00, mLow };
	}
}
