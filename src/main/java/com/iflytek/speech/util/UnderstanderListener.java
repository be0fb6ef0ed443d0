/*
 * Receives text understanding as parsed JSON plus the raw string, or the SDK error.
 */
package com.iflytek.speech.util;

import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

public interface UnderstanderListener {
	
	void onUnderstanderResult(JSONObject json, String propStr);
	void onUnderstanderError(SpeechError error);
}
