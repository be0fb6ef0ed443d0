// Stand-in for iFlytek MSC's TextUnderstanderListener: the text understander's callbacks.
package com.iflytek.cloud;

public interface TextUnderstanderListener {

	void onResult(UnderstanderResult result);

	void onError(SpeechError error);
}
