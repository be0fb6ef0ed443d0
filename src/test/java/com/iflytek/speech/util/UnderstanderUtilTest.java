/*
 * Checks that text understanding hands a prepared semantic result to a registered listener as
 * parsed JSON. The answer is primed for one sentence, the listener is registered, and the same
 * sentence is then understood. The test waits for the callback before it reads any fields from the
 * JSON.
 */
package com.iflytek.speech.util;

import static org.junit.Assert.assertEquals;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.TextUnderstander;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UnderstanderUtilTest {

	@Test
	public void understanderResultReachesTheListenerAsJson() throws Exception {
		String result = "{\"rc\":0,\"service\":\"openQA\",\"operation\":\"ANSWER\",\"text\":\"你叫什么名字\","
				+ "\"answer\":{\"text\":\"我是星河助手\"}}";
		// The sentence primed here is the same string passed to understandText below, and the
		// asserted service and answer fields come from this result string.
		TextUnderstander.answer("你叫什么名字", result);
		UnderstanderUtil understander = Speech.getUnderstanderInstance(RuntimeEnvironment.getApplication());
		AtomicReference<JSONObject> got = new AtomicReference<JSONObject>();
		understander.regUnderstanderListener(new UnderstanderListener() {
			public void onUnderstanderResult(JSONObject json, String propStr) { got.set(json); }
			public void onUnderstanderError(SpeechError error) { }
		});
		understander.understandText("你叫什么名字");
		// The callback may come after understandText returns, so the assertions wait until the
		// listener has stored a JSON object.
		Heard.await(() -> got.get() != null);
		assertEquals("openQA", got.get().getString("service"));
		assertEquals("我是星河助手", got.get().getJSONObject("answer").getString("text"));
	}
}
