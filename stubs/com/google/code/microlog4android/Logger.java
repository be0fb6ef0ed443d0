// Stand-in for microlog4android's Logger (the library is not served): writes through android.util.Log.
package com.google.code.microlog4android;

import android.util.Log;

public class Logger {

	private final String tag;

	Logger(String tag) {
		this.tag = tag;
	}

	public boolean isDebugEnabled() {
		return true;
	}

	public boolean isInfoEnabled() {
		return true;
	}

	public void debug(Object message) {
		Log.d(tag, String.valueOf(message));
	}

	public void info(Object message) {
		Log.i(tag, String.valueOf(message));
	}

	public void error(Object message) {
		Log.e(tag, String.valueOf(message));
	}
}
