// Stand-in for Baidu speech recognition's VoiceRecognitionClient. Like the iFlytek stand-in it hears sentences
// as text: a run or test gives them with VoiceRecognitionClient.hear(sentence). The running recognition reports,
// on the main thread, status 5 (finished) with the sentence as a one-item List<String> and then stops; a sentence
// heard while none runs waits for the next startVoiceRecognition. speakFinish and stopVoiceRecognition end the
// recognition without a result.
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.LinkedList;

public class VoiceRecognitionClient {

	private static final int STATUS_FINISH = 5;
	private static final VoiceRecognitionClient INSTANCE = new VoiceRecognitionClient();
	private static final LinkedList<String> HEARD = new LinkedList<String>();

	private VoiceClientStatusChangeListener running;

	public interface VoiceClientStatusChangeListener {

		void onClientStatusChange(int status, Object obj);

		void onError(int errorType, int errorCode);

		void onNetworkStatusChange(int status, Object obj);
	}

	public static VoiceRecognitionClient getInstance(Context context) {
		return INSTANCE;
	}

	/** The run's or test's microphone: the running recognition hears this sentence. */
	public static void hear(String sentence) {
		VoiceClientStatusChangeListener l;
		synchronized (INSTANCE) {
			l = INSTANCE.running;
			INSTANCE.running = null;
			if (l == null) {
				HEARD.add(sentence);
				return;
			}
		}
		finish(l, sentence);
	}

	private static void finish(final VoiceClientStatusChangeListener l, final String sentence) {
		new Handler(Looper.getMainLooper()).post(
				() -> l.onClientStatusChange(STATUS_FINISH, Collections.singletonList(sentence)));
	}

	/** There is no token server: the keys are taken and unused. */
	public void setTokenApis(String apiKey, String secretKey) {
	}

	/** 0: started. */
	public int startVoiceRecognition(VoiceClientStatusChangeListener l, VoiceRecognitionConfig config) {
		String sentence;
		synchronized (this) {
			if (HEARD.isEmpty()) {
				running = l;
				return 0;
			}
			sentence = HEARD.removeFirst();
		}
		finish(l, sentence);
		return 0;
	}

	public synchronized void speakFinish() {
		running = null;
	}

	public synchronized void stopVoiceRecognition() {
		running = null;
	}
}
