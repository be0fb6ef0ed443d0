// Stand-in for iFlytek MSC's InitListener (the SDK is not served): told the engine's start-up code.
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
