/*
 * Wraps one speech synthesizer set up with Baidu API keys. Start, pause, resume and cancel pass
 * straight to it, and progress is reported to the listener given at construction.
 */
package com.brabevio.androidsdk.tts;

import android.content.Context;
import android.media.AudioManager;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.speechsynthesizer.SpeechSynthesizerListener;
import com.brabevio.androidsdk.voice.BaiduAPIConfig;

public class TTSManager {
	private SpeechSynthesizer synthesizer;

	public TTSManager(Context context, BaiduAPIConfig apiConfig,
			SpeechSynthesizerListener listener) {
		// The listener passed here receives all synthesizer callbacks for this manager.
		synthesizer = new SpeechSynthesizer(context, "holder", listener);
		synthesizer.setApiKey(apiConfig.getBaidu_apikey(),
				apiConfig.getBaidu_secretkey());
		// Routing to STREAM_MUSIC ties playback loudness to the device's media volume.
		synthesizer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		// 设置发音人
		synthesizer.setParam("per", "0");
		// 设置音量
		synthesizer.setParam("vol", "5");
		// 设置朗读速度
		synthesizer.setParam("spd", "5");
		// 设置合成的音调
		synthesizer.setParam("pit", "5");
		synthesizer.setParam("aue", "1");
		synthesizer.setParam("rate", "4");
	}

	public void cancelTTS() {
		synthesizer.cancel();
	}

	public void pauseTTS() {
		synthesizer.pause();
	}

	public void resumeTTS() {
		synthesizer.resume();
	}

	/**
	 * Returns the synthesizer's own status code unchanged, for the caller to interpret.
	 */
	public int startTTS(String sentence) {
		return synthesizer.speak(sentence);
	}
}
