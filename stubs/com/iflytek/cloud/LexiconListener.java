// Stand-in for iFlytek MSC's LexiconListener: told when a lexicon update ends.
package com.iflytek.cloud;

public interface LexiconListener {

	void onLexiconUpdated(String lexiconId, SpeechError error);
}
