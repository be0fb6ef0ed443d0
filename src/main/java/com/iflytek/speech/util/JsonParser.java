/*
 * Pulls text and slot values out of speech recognition JSON. Dictation and both grammar parsers
 * walk the same "ws" array and take candidate 0 of each word; the grammar parsers go through a
 * shared slots helper whose flag adds angle brackets. Every parser logs a parse failure and
 * returns what it has built so far rather than throwing.
 */
package com.iflytek.speech.util;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the recognizer's and the understander's JSON results. A recognition result holds the words in
 * "ws"; each word has its candidates in "cw" (the first is the best) and, in a grammar result, the
 * "slot" it filled.
 */
public class JsonParser {

	private static final Logger logger = LoggerFactory.getLogger(JsonParser.class);

	/**
	 * Dictation text: the best candidate of each word, joined.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			// A failure part way, such as a word without "cw", keeps the text of the earlier
			// words.
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			logger.error("parseIatResult " + e.getMessage());
		}
		return ret.toString();
	}

	/**
	 * Local BNF result: slot name (with its angle brackets, e.g. "<target>") to the word recognised
	 * for it. Words without a slot are left out, so a sentence outside the grammar gives an empty map.
	 */
	public static Map<String, String> parseGrammarSmart(String json) {
		return slots(json, false);
	}

	/**
	 * Cloud ABNF result: the same map; the ABNF names its outputs without angle brackets, so they are
	 * added.
	 */
	public static Map<String, String> parseGrammarCloud(String json) {
		return slots(json, true);
	}

	private static Map<String, String> slots(String json, boolean bracket) {
		Map<String, String> map = new HashMap<String, String>();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONObject word = words.getJSONObject(i);
				// optString yields an empty string when the word has no slot, which is how plain
				// words are skipped.
				String slot = word.optString("slot");
				if (slot.length() == 0) {
					continue;
				}
				if (bracket && !slot.startsWith("<")) {
					slot = "<" + slot + ">";
				}
				// A slot filled twice keeps the later word.
				map.put(slot, word.getJSONArray("cw").getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			logger.error("parseGrammar " + e.getMessage());
		}
		return map;
	}

	/**
	 * The understander's result as a JSON object; an empty object when it is not JSON.
	 */
	public static JSONObject parseUnderstander(String json) {
		// Any failure, not only bad JSON, yields a fresh empty object, so callers need not check
		// for null.
		try {
			return new JSONObject(json);
		} catch (Exception e) {
			logger.error("parseUnderstander " + e.getMessage());
			return new JSONObject();
		}
	}
}
