// Stand-in for iFlytek MSC's Setting: only the log switch, which the stand-ins' own printing ignores.
package com.iflytek.cloud;

public class Setting {

	static volatile boolean showLog = true;

	public static void setShowLog(boolean show) {
		showLog = show;
	}
}
