/*
 * Receives the text once speaking of it has completed.
 */
package com.velrizo.godbox.android.speech;

public interface SpeakingFinished {
	void onCompleted(String text);
}
