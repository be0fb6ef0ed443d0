/*
 * Converts between strings and the byte forms the SmartConfig code uses: UTF-8 text and
 * colon-separated BSSID hex.
 */
package com.velrizo.esptouch.util;

import java.nio.charset.Charset;

public class ByteUtil {

	/** the charset of SSID and password in the datum; the reply's first byte is counted in it too */
	public static final Charset ESPTOUCH_ENCODING_CHARSET = Charset.forName("UTF-8");

	public static byte[] getBytesByString(String string) {
		// UTF-8 counts bytes, not characters: a password "é1" gives 3 bytes.
		return string.getBytes(ESPTOUCH_ENCODING_CHARSET);
	}

	/**
	 * @return count bytes from offset as a BSSID, e.g. "18:fe:34:9a:a3:c4"
	 */
	public static String parseBssid(byte[] data, int offset, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < offset + count; i++) {
			if (sb.length() > 0) {
				sb.append(':');
			}
			// Each byte becomes two lowercase hex digits, with the sign bit masked off.
			sb.append(String.format("%02x", data[i] & 0xff));
		}
		return sb.toString();
	}

	/**
	 * @return the MAC of a BSSID as 12 upper case hex digits, e.g. "18FE349AA3C4"
	 */
	public static String parseMac12(String bssid) {
		return bssid.replace(":", "").toUpperCase();
	}
}
