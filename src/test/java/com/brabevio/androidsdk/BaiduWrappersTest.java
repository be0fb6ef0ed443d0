/*
 * Runs the two speech wrappers under Robolectric. A phrase fed to the recognition client must
 * reach the recognizer's listener as text. A sentence passed to the TTS manager must appear among
 * what the synthesizer reports having said.
 */
package com.brabevio.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.baidu.speechsynthesizer.SpeechSynthesizer;
import com.baidu.voicerecognition.android.VoiceRecognitionClient;
import com.baidu.voicerecognition.android.VoiceRecognitionConfig;
import com.brabevio.androidsdk.tts.TTSManager;
import com.brabevio.androidsdk.voice.BaiduAPIConfig;
import com.brabevio.androidsdk.voice.VoiceRecognizeListener;
import com.brabevio.androidsdk.voice.VoiceRecognizeManager;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaiduWrappersTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final BaiduAPIConfig config = new BaiduAPIConfig("apikey", "secretkey");

	@Test
	public void recognizedTextReachesTheListener() throws Exception {
		AtomicReference<String> got = new AtomicReference<String>();
		// The text goes into an AtomicReference because the result may arrive on another thread.
		// Errors are ignored, so a failure shows up only as the await assertion failing after its
		// polling runs out.
		VoiceRecognizeManager manager = new VoiceRecognizeManager(app, config, new VoiceRecognizeListener() {
			public void onRecognizeResult(String text) { got.set(text); }
			public void onRecognizeError(String errMsg) { }
		});
		// 0 is the start result the test requires, and the phrase is fed only after that start.
		assertEquals(0, manager.startRecognize(new VoiceRecognitionConfig()));
		VoiceRecognitionClient.hear("今天天气怎么样");
		TuringApiConfigTest.await(() -> got.get() != null);
		assertEquals("今天天气怎么样", got.get());
	}

	@Test
	public void ttsManagerSpeaks() {
		// A null third argument is accepted here. The test checks only the return value 0 and that
		// the sentence was spoken.
		TTSManager tts = new TTSManager(app, config, null);
		assertEquals(0, tts.startTTS("欢迎回家"));
		assertTrue(SpeechSynthesizer.said().contains("欢迎回家"));
	}
}
