// Stand-in for Baidu speech recognition's Candidate: one candidate word of a result.
package com.baidu.voicerecognition.android;

public class Candidate {

	private final String word;

	Candidate(String word) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}
}
