// Stand-in for the DCloud 5+ runtime's JS callback helper (the runtime is not served): instead of
// calling the page's success/fail callback it prints (and keeps, see SDK.LINES) one line
// "callback <page> <callbackId> OK|ERROR <data>"; a String result is printed JSON-quoted.
package io.dcloud.common.util;

import org.json.JSONArray;
import org.json.JSONObject;

import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.feature.internal.sdk.SDK;

public class JSUtil {

	public static final int OK = 1;
	public static final int ERROR = 2;

	/**
	 * keep is ignored here; in the DCloud runtime true keeps the page's callback for further
	 * calls.
	 */
	public static void execCallback(IWebview webview, String callbackId, JSONArray data, int status, boolean keep) {
		callback(webview, callbackId, String.valueOf(data), status);
	}

	public static void execCallback(IWebview webview, String callbackId, String data, int status, boolean keep) {
		callback(webview, callbackId, JSONObject.quote(data), status);
	}

	private static void callback(IWebview webview, String callbackId, String data, int status) {
		SDK.print("callback " + webview.obtainUrl() + " " + callbackId + " " + (status == OK ? "OK" : "ERROR") + " " + data);
	}
}
