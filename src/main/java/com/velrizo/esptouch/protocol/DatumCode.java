/*
 * Lays out the SmartConfig datum from the access point's SSID, BSSID and password and the phone's
 * address, and wraps every byte in a DataCode indexed by its position. The head holds lengths, two
 * CRC-8 checksums and an XOR check byte computed over all fields, the SSID included even when it
 * is not sent. getBytes and getU8s flatten the codes in order, six values each.
 */
package com.velrizo.esptouch.protocol;

import com.velrizo.esptouch.task.ICodeData;
import com.velrizo.esptouch.util.ByteUtil;
import com.velrizo.esptouch.util.CRC8;
import com.velrizo.esptouch.util.EspNetUtil;

import java.net.InetAddress;

/**
 * The datum a device decodes: total length, password length, CRC-8 of the SSID, CRC-8 of the
 * BSSID, XOR of all these bytes, the phone's IPv4 address, the password and, for a hidden SSID,
 * the SSID. Each datum byte becomes one DataCode.
 */
public class DatumCode implements ICodeData {

	// total length, password length, SSID CRC, BSSID CRC, XOR
	private static final int EXTRA_HEAD_LEN = 5;
	private static final int IP_LEN = 4;

	private final DataCode[] mDataCodes;

	public DatumCode(String apSsid, String apBssid, String apPassword, InetAddress ipAddress,
			boolean isSsidHidden) {
		byte[] ssidBytes = ByteUtil.getBytesByString(apSsid);
		byte[] pwdBytes = ByteUtil.getBytesByString(apPassword);
		// IP_LEN assumes this is a four-byte IPv4 address.
		byte[] ipBytes = ipAddress.getAddress();

		CRC8 ssidCrc = new CRC8();
		ssidCrc.update(ssidBytes);
		CRC8 bssidCrc = new CRC8();
		bssidCrc.update(EspNetUtil.parseBssid2bytes(apBssid));

		// The SSID length always counts, hidden or not: a 4-byte SSID and an 8-byte password give
		// 5 + 4 + 8 + 4 = 21.
		char totalLen = (char) (EXTRA_HEAD_LEN + IP_LEN + pwdBytes.length + ssidBytes.length);
		char pwdLen = (char) pwdBytes.length;
		char ssidCrcValue = (char) ssidCrc.getValue();
		char bssidCrcValue = (char) bssidCrc.getValue();

		char xor = (char) (totalLen ^ pwdLen ^ ssidCrcValue ^ bssidCrcValue);
		for (byte b : ipBytes) {
			xor ^= b & 0xff;
		}
		for (byte b : pwdBytes) {
			xor ^= b & 0xff;
		}
		for (byte b : ssidBytes) {
			xor ^= b & 0xff;
		}

		// Only a hidden SSID is sent as data, so the same example makes 21 DataCodes when hidden
		// and 17 when not.
		int count = EXTRA_HEAD_LEN + IP_LEN + pwdBytes.length + (isSsidHidden ? ssidBytes.length : 0);
		mDataCodes = new DataCode[count];
		int index = 0;
		for (char u8 : new char[] { totalLen, pwdLen, ssidCrcValue, bssidCrcValue, xor }) {
			mDataCodes[index] = new DataCode(u8, index);
			index++;
		}
		for (byte b : ipBytes) {
			mDataCodes[index] = new DataCode((char) (b & 0xff), index);
			index++;
		}
		for (byte b : pwdBytes) {
			mDataCodes[index] = new DataCode((char) (b & 0xff), index);
			index++;
		}
		if (isSsidHidden) {
			for (byte b : ssidBytes) {
				mDataCodes[index] = new DataCode((char) (b & 0xff), index);
				index++;
			}
		}
	}

	@Override
	public byte[] getBytes() {
		// Each code takes DATA_CODE_LEN slots, so 17 codes flatten to 102.
		byte[] bytes = new byte[mDataCodes.length * DataCode.DATA_CODE_LEN];
		for (int i = 0; i < mDataCodes.length; i++) {
			System.arraycopy(mDataCodes[i].getBytes(), 0, bytes, i * DataCode.DATA_CODE_LEN,
					DataCode.DATA_CODE_LEN);
		}
		return bytes;
	}

	@Override
	public char[] getU8s() {
		char[] u8s = new char[mDataCodes.length * DataCode.DATA_CODE_LEN];
		for (int i = 0; i < mDataCodes.length; i++) {
			System.arraycopy(mDataCodes[i].getU8s(), 0, u8s, i * DataCode.DATA_CODE_LEN,
					DataCode.DATA_CODE_LEN);
		}
		return u8s;
	}
}
