// Stand-in for iFlytek's VadEngine, a plain voice detector on 16-bit little-endian PCM: a chunk whose mean
// amplitude reaches a fixed threshold is voice and gives its level (0-30), a quieter one gives -1.
package com.iflytek.inputmethod.asr.vad;

public class VadEngine {

	private static final VadEngine INSTANCE = new VadEngine();
	private static final int THRESHOLD = 500;

	public static VadEngine getInstance() {
		return INSTANCE;
	}

	public void initialize() {
	}

	public void reset() {
	}

	public int vadCheck(byte[] buf, int len) {
		long sum = 0;
		int n = len / 2;
		for (int i = 0; i + 1 < len; i += 2) {
			sum += Math.abs((short) ((buf[i + 1] << 8) | (buf[i] & 0xFF)));
		}
		long mean = n == 0 ? 0 : sum / n;
		return mean < THRESHOLD ? -1 : (int) Math.min(30, mean * 30 / Short.MAX_VALUE);
	}
}
