// Stand-in for iFlytek MSC's SpeechUtility: the SDK entry point. The engines here are the stand-ins in this
// package, so the speech service counts as installed (until setServiceInstalled(false), as on a phone without it)
// and has no settings screen.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	private static SpeechUtility utility;
	private static volatile boolean installed = true;

	public static void setServiceInstalled(boolean on) {
		installed = on;
	}

	/**
	 * params is ignored here, while the iFlytek SDK reads its settings, such as appid, from it.
	 */
	public static synchronized SpeechUtility createUtility(Context context, String params) {
		utility = new SpeechUtility();
		return utility;
	}

	public static synchronized SpeechUtility getUtility() {
		return utility;
	}

	public boolean checkServiceInstalled() {
		return installed;
	}

	static boolean installed() {
		return installed;
	}

	/** Where the speech service would be downloaded from; there is none, as it counts as installed. */
	public String getComponentUrl() {
		return "";
	}

	public boolean openEngineSettings(String page) {
		return false;
	}
}
