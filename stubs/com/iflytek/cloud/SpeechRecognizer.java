// Stand-in for iFlytek MSC's SpeechRecognizer. It hears sentences as text instead of audio: a run or test gives
// them with SpeechRecognizer.hear(sentence). What it answers depends on the parameters set when it started
// listening, as with the engine:
// - asr_sch=1 (semantic): the sentence's entry in the TextUnderstander table, with "text" set to the sentence;
//   without an entry just {"text":…};
// - engine_type local (or mix) with local_grammar=<name>: the sentence matched against that BNF grammar, built
//   before with buildGrammar("bnf", …) and kept per process across recognizers: {"sn":1,"ls":true,…,"ws":[
//   {"bg":0,"slot":"<target>","cw":[{"w":"灯","sc":100}]},…],"sc":100}; a sentence outside the grammar gives
//   the word "nomatch:out-of-voca" with no slot; no such grammar gives error 23108;
// - otherwise (cloud dictation): the sentence as one word.
// Audio from writeAudio is not listened to. Callbacks come on the main thread: onBeginOfSpeech, onEndOfSpeech,
// then onResult(…, true) or onError. stopListening before a sentence came gives error 10118 (no speech);
// cancel ends listening with no callback.
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeechRecognizer extends Engine {

	private static final int ERROR_NO_SPEECH = 10118;
	private static final int ERROR_NO_LOCAL_GRAMMAR = 23108;
	/** This stand-in's own code for a grammar text it cannot read. */
	private static final int ERROR_GRAMMAR = 23003;

	/** Local grammars by name: the engine keeps them for the process, across recognizers. */
	private static final Map<String, BnfGrammar> GRAMMARS = new HashMap<String, BnfGrammar>();
	/** Sentences heard while no recognizer was listening; the next startListening takes the first. */
	private static final LinkedList<String> HEARD = new LinkedList<String>();
	private static SpeechRecognizer listening;

	private RecognizerListener listener;

	private SpeechRecognizer() {
	}

	public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
		init(listener);
		return new SpeechRecognizer();
	}

	/** The run's or test's microphone: the listening recognizer hears this sentence. */
	public static void hear(String sentence) {
		SpeechRecognizer r;
		synchronized (SpeechRecognizer.class) {
			if (listening == null) {
				HEARD.add(sentence);
				return;
			}
			r = listening;
			listening = null;
		}
		r.recognize(sentence);
	}

	public int startListening(RecognizerListener l) {
		String sentence;
		synchronized (SpeechRecognizer.class) {
			listener = l;
			listening = this;
			if (HEARD.isEmpty()) {
				return ErrorCode.SUCCESS;
			}
			sentence = HEARD.removeFirst();
			listening = null;
		}
		recognize(sentence);
		return ErrorCode.SUCCESS;
	}

	public boolean isListening() {
		synchronized (SpeechRecognizer.class) {
			return listening == this;
		}
	}

	public void stopListening() {
		synchronized (SpeechRecognizer.class) {
			if (listening != this) {
				return;
			}
			listening = null;
		}
		final RecognizerListener l = listener;
		post(() -> {
			l.onEndOfSpeech();
			l.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
		});
	}

	public void cancel() {
		synchronized (SpeechRecognizer.class) {
			if (listening == this) {
				listening = null;
			}
		}
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	public int writeAudio(byte[] buffer, int offset, int length) {
		return ErrorCode.SUCCESS;
	}

	public int buildGrammar(String type, String content, final GrammarListener l) {
		String id;
		SpeechError error = null;
		if ("bnf".equals(type)) {
			id = null;
			try {
				BnfGrammar g = new BnfGrammar(content);
				synchronized (GRAMMARS) {
					GRAMMARS.put(g.name, g);
				}
				id = g.name;
			} catch (IllegalArgumentException e) {
				error = new SpeechError(ERROR_GRAMMAR, "语法错误:" + e.getMessage());
			}
		} else {
			// a cloud grammar gets an id, but cloud recognition here is plain dictation
			id = Integer.toHexString(content.hashCode());
		}
		final String grammarId = id;
		final SpeechError err = error;
		post(() -> l.onBuildFinish(grammarId, err));
		return ErrorCode.SUCCESS;
	}

	/** A slot of a local grammar ("<x>", with grammar_list naming the grammar) gets new words; others are kept as sent. */
	public int updateLexicon(final String name, String content, final LexiconListener l) {
		BnfGrammar g = grammar(param("grammar_list"));
		if ("local".equals(param("engine_type")) && g != null && g.hasSlot(name)) {
			g.setWords(name, content);
		}
		post(() -> l.onLexiconUpdated(name, null));
		return ErrorCode.SUCCESS;
	}

	private static BnfGrammar grammar(String name) {
		synchronized (GRAMMARS) {
			return name == null ? null : GRAMMARS.get(name);
		}
	}

	private void recognize(String sentence) {
		final RecognizerListener l = listener;
		String said = words(sentence);
		String result = null;
		SpeechError error = null;
		try {
			String engine = param("engine_type");
			if ("1".equals(param("asr_sch"))) {
				String answer = TextUnderstander.answerFor(said);
				result = (answer == null ? new JSONObject() : new JSONObject(answer))
						.put("text", sentence).toString();
			} else if ("local".equals(engine) || "mix".equals(engine)) {
				BnfGrammar g = grammar(param("local_grammar"));
				if (g == null) {
					error = new SpeechError(ERROR_NO_LOCAL_GRAMMAR, "没有本地语法");
				} else {
					result = grammarResult(g.match(said));
				}
			} else {
				result = wordsResult(new String[] { null, sentence }, 0).toString();
			}
		} catch (JSONException e) {
			error = new SpeechError(ERROR_GRAMMAR, "结果错误:" + e.getMessage());
		}
		final String json = result;
		final SpeechError err = error;
		post(() -> {
			l.onBeginOfSpeech();
			l.onEndOfSpeech();
			if (err != null) {
				l.onError(err);
			} else {
				l.onResult(new RecognizerResult(json), true);
			}
		});
	}

	private static String grammarResult(List<String[]> words) throws JSONException {
		if (words == null) {
			return wordsResult(new String[] { null, "nomatch:out-of-voca" }, 0).toString();
		}
		JSONObject jo = wordsResult(null, 100);
		for (String[] w : words) {
			jo.getJSONArray("ws").put(word(w, 100));
		}
		return jo.toString();
	}

	private static JSONObject wordsResult(String[] w, int score) throws JSONException {
		JSONObject jo = new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0)
				.put("ws", new JSONArray()).put("sc", score);
		if (w != null) {
			jo.getJSONArray("ws").put(word(w, score));
		}
		return jo;
	}

	private static JSONObject word(String[] w, int score) throws JSONException {
		JSONObject ws = new JSONObject().put("bg", 0);
		if (w[0] != null) {
			ws.put("slot", w[0]);
		}
		return ws.put("cw", new JSONArray().put(new JSONObject().put("w", w[1]).put("sc", score)));
	}
}
