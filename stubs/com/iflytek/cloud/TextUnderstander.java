// Stand-in for iFlytek MSC's TextUnderstander (text to semantics). It answers from a table that a run or test fills
// with TextUnderstander.answer(sentence, resultJson); a sentence not in the table gets {"text":sentence}. The
// recognizer's semantic mode (asr_sch=1) reads the same table. Sentences are compared without spaces and punctuation.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TextUnderstander extends Engine {

	private static final Map<String, String> ANSWERS = new HashMap<String, String>();

	private TextUnderstander() {
	}

	public static TextUnderstander createTextUnderstander(Context context, InitListener listener) {
		init(listener);
		return new TextUnderstander();
	}

	/** Fills the table: the semantic result (JSON text) that this sentence gets. */
	public static void answer(String sentence, String resultJson) {
		synchronized (ANSWERS) {
			ANSWERS.put(words(sentence), resultJson);
		}
	}

	public static void clearAnswers() {
		synchronized (ANSWERS) {
			ANSWERS.clear();
		}
	}

	static String answerFor(String sentence) {
		synchronized (ANSWERS) {
			return ANSWERS.get(words(sentence));
		}
	}

	/**
	 * The answer always comes through onResult and never onError, while the iFlytek SDK reports
	 * failures such as a lost network through onError.
	 */
	public int understandText(String text, final TextUnderstanderListener l) {
		String answer = answerFor(text);
		if (answer == null) {
			try {
				answer = new JSONObject().put("text", text).toString();
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		final UnderstanderResult result = new UnderstanderResult(answer);
		post(() -> l.onResult(result));
		return ErrorCode.SUCCESS;
	}
}
