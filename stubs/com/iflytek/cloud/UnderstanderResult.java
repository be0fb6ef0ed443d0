// Stand-in for iFlytek MSC's UnderstanderResult: one semantic result as JSON text.
package com.iflytek.cloud;

public class UnderstanderResult {

	private final String json;

	UnderstanderResult(String json) {
		this.json = json;
	}

	public String getResultString() {
		return json;
	}
}
