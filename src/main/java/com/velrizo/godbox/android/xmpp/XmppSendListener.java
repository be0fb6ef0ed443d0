/*
 * Sends a command or a raw body; each returns whether it went out.
 */
package com.velrizo.godbox.android.xmpp;

public interface XmppSendListener {
	boolean onSendMsg(String api, String extra);
	boolean onSendData(String body);
}
