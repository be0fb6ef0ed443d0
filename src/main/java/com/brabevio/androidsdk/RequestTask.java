/*
 * Runs one HTTP request on an AsyncTask worker and reports the outcome to a watcher on the UI
 * thread. doInBackground encodes the URL, sends the optional UTF-8 body, and returns the UTF-8
 * body of a 200 response, or returns null after recording a reason in error. onPostExecute then
 * picks onSuceess or onError by that null. The error field is the only state shared between the
 * two halves.
 */
package com.brabevio.androidsdk;

import android.os.AsyncTask;

import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP request off the main thread: execute(url, method, body), body null for none. The watcher
 * then gets the response body, or the error, on the main thread.
 */
public class RequestTask extends AsyncTask<String, Void, String> {

	private static final Logger logger = LoggerFactory.getLogger(RequestTask.class);

	private HttpRequestWatcher watcher;
	/**
	 * Written on the worker thread and read in onPostExecute; it is set only on the paths that
	 * return null.
	 */
	private String error;

	public RequestTask(HttpRequestWatcher watcher) {
		this.watcher = watcher;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(encode(params[0])).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod(params[1]);
			if (params.length > 2 && params[2] != null) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(params[2].getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status but 200, 204 included, is an error: a 404 reports "HTTP 404".
			if (code != HttpURLConnection.HTTP_OK) {
				error = "HTTP " + code;
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			while ((len = in.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			logger.error("request " + params[0] + " " + e);
			error = e.toString();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Percent-encodes what a URL may not hold as it is (spaces, quotes, non-ASCII text such as the
	 * operator name), as Android's own HttpURLConnection does; the rest is left as given.
	 */
	private static String encode(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c > ' ' && c < 0x7f && c != '"' && c != '<' && c != '>') {
				sb.append(c);
			} else {
				// Non-ASCII text may be a surrogate pair, so the whole code point is taken and i
				// skips its second half; "é" becomes %C3%A9 and a space %20, while '%' itself
				// passes through unchanged.
				int cp = url.codePointAt(i);
				i += Character.charCount(cp) - 1;
				for (byte b : new String(Character.toChars(cp)).getBytes("UTF-8")) {
					sb.append('%').append(String.format("%02X", b & 0xff));
				}
			}
		}
		return sb.toString();
	}

	@Override
	protected void onPostExecute(String result) {
		if (result == null) {
			watcher.onError(error);
		} else {
			watcher.onSuceess(result);
		}
	}
}
