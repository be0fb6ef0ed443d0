/*
 * Records results from the speech utilities for tests. onResult appends each slot map to one list
 * and onCompleted appends each info string to another, while every other callback is ignored.
 * Tests poll with await, which runs the main looper between checks, until a list reaches the size
 * they expect.
 */
package com.iflytek.speech.util;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.iflytek.cloud.SpeechError;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** A ResultListener that keeps what reaches it, and a bounded wait that runs the main looper's posted work. */
class Heard implements ResultListener {

	/**
	 * Copy-on-write lists are used because callbacks may append from a worker thread while the
	 * test thread reads their size.
	 */
	final List<Map<String, String>> maps = new CopyOnWriteArrayList<Map<String, String>>();
	final List<String> completed = new CopyOnWriteArrayList<String>();

	static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	public void onResult(Map<String, String> map, String propStr) { maps.add(map); }
	public void onResultText(JSONObject json, String propStr) { }
	public void onSpeakBegin() { }
	public void onSpeakPaused() { }
	public void onSpeakResumed() { }
	public void onBufferProgress(int percent, int beginPos, int endPos, String info) { }
	public void onSpeakProgress(int percent, int beginPos, int endPos) { }
	public void onCompleted(String info) { completed.add(info); }
	public void onError(SpeechError error) { }
	public void onErrorCode(int errorCode) { }
}
