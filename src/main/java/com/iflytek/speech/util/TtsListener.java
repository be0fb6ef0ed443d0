/*
 * One-shot callback that TtsUtil runs and then clears after a successful speakingFirst playback.
 */
package com.iflytek.speech.util;

import com.iflytek.cloud.SpeechError;

public interface TtsListener {
	//播放完成回调
	void onCompleted(SpeechError error);
}
