/*
 * Callback pair reporting success or error, each with an int code and message.
 */
package com.velrizo.ximalaya.util;

public interface XmlyListener {
	public void onSuccess(int what,String message);
	public void onError(int what,String message);
}
