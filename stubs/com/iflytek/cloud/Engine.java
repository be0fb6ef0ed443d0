// Part of the iFlytek MSC stand-in: what its engines share. setParameter keeps the parameters ("params" with null
// clears them all, "params" with "k=v,k=v" sets several), and callbacks reach the app on the main thread.
package com.iflytek.cloud;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

abstract class Engine {

	private final Map<String, String> params = new HashMap<String, String>();

	public synchronized boolean setParameter(String key, String value) {
		if (SpeechConstant.PARAMS.equals(key)) {
			if (value == null) {
				params.clear();
			} else {
				for (String pair : value.split(",")) {
					int eq = pair.indexOf('=');
					if (eq > 0) {
						params.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
					}
				}
			}
		} else if (value == null) {
			params.remove(key);
		} else {
			params.put(key, value);
		}
		return true;
	}

	synchronized String param(String key) {
		return params.get(key);
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static void init(final InitListener listener) {
		if (listener != null) {
			post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
	}

	/** A heard sentence as words only: without spaces and punctuation. */
	static String words(String sentence) {
		return sentence.replaceAll("[\\s\\p{Punct}，。？！、；：“”]", "");
	}
}
