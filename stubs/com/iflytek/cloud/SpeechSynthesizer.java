// Stand-in for iFlytek MSC's SpeechSynthesizer. It prints each sentence it starts ("[iFlytek TTS] …") and, on the
// main thread, reports onSpeakBegin, onSpeakProgress and onCompleted(null) once per sentence it finishes. A sentence
// cut off by stopSpeaking or by the next startSpeaking is not finished and gets no onCompleted; a paused one
// finishes after resumeSpeaking. SpeechSynthesizer.said() lists the finished sentences in order. Without the speech
// service (SpeechUtility.setServiceInstalled(false)) startSpeaking returns ERROR_COMPONENT_NOT_INSTALLED and reports
// nothing.
package com.iflytek.cloud;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer extends Engine {

	private static final List<String> SAID = new ArrayList<String>();

	private int utterance;
	private boolean speaking;
	private Runnable paused;
	private boolean pausing;

	private SpeechSynthesizer() {
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		init(listener);
		return new SpeechSynthesizer();
	}

	/** The sentences finished so far, oldest first. */
	public static List<String> said() {
		synchronized (SAID) {
			return new ArrayList<String>(SAID);
		}
	}

	public static void clearSaid() {
		synchronized (SAID) {
			SAID.clear();
		}
	}

	public synchronized boolean isSpeaking() {
		return speaking;
	}

	public int startSpeaking(final String text, final SynthesizerListener l) {
		if (!SpeechUtility.installed()) {
			return ErrorCode.ERROR_COMPONENT_NOT_INSTALLED;
		}
		final int id;
		synchronized (this) {
			id = ++utterance;
			speaking = true;
			pausing = false;
			paused = null;
		}
		System.out.println("[iFlytek TTS] " + text);
		post(() -> {
			if (current(id)) {
				l.onSpeakBegin();
				finish(id, text, l);
			}
		});
		return ErrorCode.SUCCESS;
	}

	private void finish(final int id, final String text, final SynthesizerListener l) {
		synchronized (this) {
			if (id != utterance || !speaking) {
				return;
			}
			if (pausing) {
				paused = () -> finish(id, text, l);
				return;
			}
			speaking = false;
		}
		synchronized (SAID) {
			SAID.add(text);
		}
		// Progress is reported once, at 100 and for the whole text, whereas the iFlytek SDK
		// reports it repeatedly while the sentence plays.
		l.onSpeakProgress(100, 0, text.length());
		l.onCompleted(null);
	}

	private synchronized boolean current(int id) {
		return id == utterance && speaking;
	}

	public synchronized void stopSpeaking() {
		speaking = false;
		paused = null;
	}

	/**
	 * No onSpeakPaused or onSpeakResumed is reported here, unlike the iFlytek SDK, which reports
	 * both.
	 */
	public synchronized void pauseSpeaking() {
		pausing = speaking;
	}

	public void resumeSpeaking() {
		Runnable r;
		synchronized (this) {
			pausing = false;
			r = paused;
			paused = null;
		}
		if (r != null) {
			post(r);
		}
	}
}
