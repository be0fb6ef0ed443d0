// Stand-in for iFlytek MSC's RecognizerResult: one recognition result as JSON text.
package com.iflytek.cloud;

public class RecognizerResult {

	private final String json;

	RecognizerResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
