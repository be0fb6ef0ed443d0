/*
 * Speaks a request's outcome through the given TtsUtil. A successful result is parsed as JSON and
 * its "text" is spoken when "code" is 100000. Errors and parse failures speak one fixed fallback
 * phrase.
 */
package com.velrizo.godbox.android.speech;

import com.iflytek.speech.util.TtsUtil;
import com.brabevio.androidsdk.HttpRequestWatcher;

import org.json.JSONObject;
import org.json.JSONTokener;

public class HttpRequestWatcherImp implements HttpRequestWatcher {
	TtsUtil tts;
	public HttpRequestWatcherImp(TtsUtil tts) {
		super();
		this.tts = tts;
	}
	@Override
	public void onError(String result) {
		tts.speaking("没有理解你的意思哦");
	}

	@Override
	public void onSuceess(String result) {
		System.out.println(result);
		try {
			JSONTokener jsonParser = new JSONTokener(result);
			JSONObject joResult = new JSONObject(jsonParser);
			int code = joResult.getInt("code");
			// Any other code is silently ignored, and nothing is spoken.
			if (code == 100000) {
				String text = joResult.getString("text");
				tts.speaking(text);
			} 
		} catch (Exception e) {
			tts.speaking("没有理解你的意思哦");
			e.printStackTrace();
		}
	}

}
