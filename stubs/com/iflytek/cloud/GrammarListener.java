// Stand-in for iFlytek MSC's GrammarListener: told when a grammar build ends.
package com.iflytek.cloud;

public interface GrammarListener {

	void onBuildFinish(String grammarId, SpeechError error);
}
