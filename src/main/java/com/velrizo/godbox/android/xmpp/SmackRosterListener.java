/*
 * Follows the presence of roster contacts whose full address ends in resource "/2", the resource
 * SmackXmppServer appends to build the host address it sends to. An available presence records the
 * time, marks the application and host connected, and sets mainUsers and isMainHostExt. An
 * unavailable presence removes the contact, but clears those two only if no availability has been
 * seen yet or the last one is over 10 seconds old. Other roster events are ignored.
 */
package com.velrizo.godbox.android.xmpp;

import com.velrizo.godbox.android.GPhoneApplication;
import com.velrizo.godbox.android.state.StatType;
import com.velrizo.godbox.android.state.StateService;
import com.google.code.microlog4android.Logger;
import com.google.code.microlog4android.LoggerFactory;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

public class SmackRosterListener implements RosterListener {
	private static Logger logger = LoggerFactory
			.getLogger(SmackRosterListener.class);
	/**
	 * Address of the last available /2 contact; null tells onSendMsg and sendToHost that no host
	 * is online.
	 */
	private volatile String mainUsers = null;
	/**
	 * A copy-on-write list lets callers of getOnlineUsers iterate it while presence callbacks
	 * change it.
	 */
	private  CopyOnWriteArrayList<String> onlineUsers = new CopyOnWriteArrayList<String>();
	/**
	 * Static, so the last-available time is shared by all instances; 0 means no availability has
	 * been seen yet.
	 */
	private static volatile long time;
	public synchronized String getMainUsers() {
		return mainUsers;
	}

	@Override
	public void entriesAdded(Collection<String> addresses) {
		
	}

	@Override
	public void entriesDeleted(Collection<String> addresses) {
	}

	@Override
	public void entriesUpdated(Collection<String> addresses) {
	}

	@Override
	public void presenceChanged(Presence presence) {
		if (logger.isDebugEnabled()) {
			logger.debug("监听用户是否在线From:" + presence.getFrom() + "To:"
					+ presence.getTo() + "isline:" + presence.isAvailable()
					+ "type:" + presence.getType());
		}
			if (presence.getFrom().endsWith("/2")) {
				if (logger.isDebugEnabled()) {
					logger.debug("监听用户是否在线From:" + presence.getFrom() + "To:"
							+ presence.getTo() + "isline:"+ presence.isAvailable() + "type:" + presence.getType());
				}
				if (presence.isAvailable()) {
					time = System.currentTimeMillis();
					GPhoneApplication.getInstance().setConnectState(true);
					GPhoneApplication.getInstance().setHostUserState(true);
					// Removing before adding keeps each address in the list only once.
					onlineUsers.remove(presence.getFrom());
					onlineUsers.add(presence.getFrom());
					StateService.onEvent(GPhoneApplication.getInstance(),
							StatType.EXTRA_NET,
							presence.getFrom() + " XMPP online !");
					mainUsers = presence.getFrom();
					SmackXmppServer.isMainHostExt = true;
				} else {
					if(time ==0){
					mainUsers = null;
					SmackXmppServer.isMainHostExt = false;
					}
					// Example: going offline 4 seconds after the last online keeps mainUsers,
					// while going offline 12 seconds after clears it, so a brief flap does not
					// drop the host.
					if(time != 0 && System.currentTimeMillis() - time > 10000){
						mainUsers = null;
						SmackXmppServer.isMainHostExt = false;
					}
					onlineUsers.remove(presence.getFrom());
					StateService.onEvent(GPhoneApplication.getInstance(),
							StatType.EXTRA_NET,
							presence.getFrom() + " XMPP offline !");
				}
			}
	}

	public List<String> getOnlineUsers() {
		return onlineUsers;
	}

}
