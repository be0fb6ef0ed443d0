// Stand-in for Baidu speech synthesis's SpeechSynthesizer, plain: the key and settings are taken and unused; speak
// prints the sentence ("[Baidu TTS] …") unless paused, and SpeechSynthesizer.said() lists what was spoken, in order.
package com.baidu.speechsynthesizer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class SpeechSynthesizer {

	private static final List<String> SAID = new ArrayList<String>();

	private boolean paused;

	public SpeechSynthesizer(Context context, String holder, SpeechSynthesizerListener listener) {
	}

	public static List<String> said() {
		synchronized (SAID) {
			return new ArrayList<String>(SAID);
		}
	}

	public void setApiKey(String apiKey, String secretKey) {
	}

	public void setAudioStreamType(int streamType) {
	}

	public void setParam(String key, String value) {
	}

	public void cancel() {
		paused = false;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	/** 0: spoken; -1: paused, nothing spoken. */
	public int speak(String text) {
		if (paused) {
			return -1;
		}
		System.out.println("[Baidu TTS] " + text);
		synchronized (SAID) {
			SAID.add(text);
		}
		return 0;
	}
}
