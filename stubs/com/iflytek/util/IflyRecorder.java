// Stand-in for iFlytek's IflyRecorder, a plain recorder: there is no microphone, so it keeps its settings and its
// running state and delivers no audio (the recognizer stand-in hears text instead).
package com.iflytek.util;

public class IflyRecorder {

	private static final IflyRecorder INSTANCE = new IflyRecorder();

	private IflyRecorderListener listener;
	private boolean running;

	public static IflyRecorder getInstance() {
		return INSTANCE;
	}

	public synchronized void initRecoder(int sampleRate, int channels, int bytesPerSample, int audioSource) {
		running = false;
	}

	public synchronized void startRecoder(IflyRecorderListener l) {
		listener = l;
		running = true;
	}

	public synchronized boolean isRun() {
		return running;
	}

	public synchronized void stopRecorder() {
		running = false;
		listener = null;
	}
}
