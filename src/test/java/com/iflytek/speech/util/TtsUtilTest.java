/*
 * Tests TtsUtil's sentence queue against the synthesizer's record of what was said. Queued
 * sentences must play in order, and speakingFirst's own listener must fire once. A sentence that
 * fails to start must not block recognition or later sentences, and a sentence queued during
 * speakingFirst must wait its turn. Tests clear that record before speaking so earlier sentences
 * do not count.
 */
package com.iflytek.speech.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TtsUtilTest {

	@Test
	public void queuedSentencesAreSpokenInOrder() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// as GPhoneApplication.onCreate: the recognizer first, which the TTS worker thread then pauses
		Speech.getIatInstance(app);
		TtsUtil tts = Speech.getTtsInstance(app);
		tts.regResultListener(new Heard());
		tts.setParam();
		SpeechSynthesizer.clearSaid();
		// Three calls are made in a row without waiting. The list equality below shows they were
		// spoken in call order, not merely all spoken.
		tts.speaking("客厅吸顶灯开");
		tts.speaking("回家模式开始执行");
		tts.speaking("已经切换到一楼主卧");
		Heard.await(() -> SpeechSynthesizer.said().size() == 3);
		assertEquals(Arrays.asList("客厅吸顶灯开", "回家模式开始执行", "已经切换到一楼主卧"), SpeechSynthesizer.said());
	}

	@Test
	public void speakingFirstFiresItsListenerOnce() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TtsUtil tts = Speech.getTtsInstance(app);
		Heard heard = new Heard();
		tts.regResultListener(heard);
		AtomicInteger fired = new AtomicInteger();
		tts.speakingFirst("Hi!", new TtsListener() {
			@Override
			public void onCompleted(SpeechError error) {
				fired.incrementAndGet();
			}
		});
		// A plain speaking call follows. heard.completed reaching 2 covers both sentences, and
		// fired staying at 1 shows the speakingFirst listener was not called again for the second.
		Heard.await(() -> fired.get() == 1);
		tts.speaking("没有听清楚请在说一遍");
		Heard.await(() -> heard.completed.size() == 2);
		assertEquals(1, fired.get());
	}

	@Test
	public void aSentenceThatCannotStartLetsRecognitionAndTheNextSentencesGoOn() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		IatUtil iat = Speech.getIatInstance(app);
		TtsUtil tts = Speech.getTtsInstance(app);
		tts.regResultListener(new Heard());
		SpeechSynthesizer.clearSaid();
		// a phone without the speech service
		SpeechUtility.setServiceInstalled(false);
		// The service is turned off only around speakingFirst and turned back on in finally, so
		// the later speaking call and other tests find it installed.
		try {
			tts.speakingFirst("Hi!", null);
		} finally {
			SpeechUtility.setServiceInstalled(true);
		}
		// A false isTTS means the failed start left recognition free to run.
		assertFalse(iat.isTTS());
		tts.speaking("没有听清楚请在说一遍");
		Heard.await(() -> SpeechSynthesizer.said().size() == 1);
	}

	@Test
	public void aSentenceQueuedWhileSpeakingFirstPlaysWaitsForIt() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		TtsUtil tts = Speech.getTtsInstance(app);
		tts.regResultListener(new Heard());
		// Waits for isCompleted, then idles for a second so the worker is already waiting for text
		// when speakingFirst arrives.
		Heard.await(() -> tts.isCompleted);
		// nothing to say for a second: the worker waits for the next text
		Thread.sleep(1000);
		SpeechSynthesizer.clearSaid();
		tts.speakingFirst("Hi!", null);
		tts.speaking("回家模式开始执行");
		// Hi! is still being spoken (the main looper reports its end)
		Thread.sleep(300);
		// The 300 ms pause lets the second sentence reach the worker while Hi! is still playing.
		// This await runs the main looper that reports the end of Hi!, and only then does the
		// queued sentence play.
		Heard.await(() -> SpeechSynthesizer.said().size() == 2);
		assertEquals(Arrays.asList("Hi!", "回家模式开始执行"), SpeechSynthesizer.said());
	}
}
