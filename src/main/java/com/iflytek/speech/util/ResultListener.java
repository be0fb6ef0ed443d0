/*
 * Callback contract for speech results and playback events; TtsUtil forwards each synthesizer
 * callback to the registered implementation.
 */
package com.iflytek.speech.util;

import com.iflytek.cloud.SpeechError;

import java.util.Map;

import org.json.JSONObject;

public interface ResultListener {
	
	void onResult(Map<String, String> map, String propStr);
	void onResultText(JSONObject json, String propStr);
	
	void onSpeakBegin();
	void onSpeakPaused();
	void onSpeakResumed();
	void onBufferProgress(int percent, int beginPos, int endPos, String info);
	void onSpeakProgress(int percent, int beginPos, int endPos);
	/**
	 * Gets "completed" on success, otherwise the error's plain description.
	 */
	void onCompleted(String info);
	
	void onError(SpeechError error);
	void onErrorCode(int errorCode);
	
}
