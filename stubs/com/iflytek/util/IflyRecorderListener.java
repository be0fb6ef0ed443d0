// Stand-in for iFlytek's IflyRecorderListener: receives recorded PCM chunks.
package com.iflytek.util;

public interface IflyRecorderListener {

	void OnReceiveBytes(byte[] data, int length);
}
