/*
 * Callback pair for reporting a request's success with a code and JSON, or its failure.
 */
package com.velrizo.godbox.android.speech;

import org.json.JSONObject;

public interface HttpDataCallBack {
	  void onSuceess(String code, JSONObject values);// 请求成功
	  void onError(String msg);// 请求失败
}
