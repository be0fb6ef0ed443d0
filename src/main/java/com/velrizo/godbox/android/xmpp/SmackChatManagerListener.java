/*
 * Once registered with a chat manager, it attaches one shared listener to each new chat.
 */
package com.velrizo.godbox.android.xmpp;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManagerListener;
import org.jivesoftware.smack.MessageListener;

/**
 * Hands every chat of the connection, local or from the other side, to one MessageListener, so
 * each message that arrives reaches it.
 */
public class SmackChatManagerListener implements ChatManagerListener {

	private final MessageListener messageListener;

	public SmackChatManagerListener(MessageListener messageListener) {
		this.messageListener = messageListener;
	}

	@Override
	public void chatCreated(Chat chat, boolean createdLocally) {
		// createdLocally is ignored, so both kinds of chat get the same listener instance.
		chat.addMessageListener(messageListener);
	}
}
