// Stand-in for the XMPP ping listener of later Smack releases (Smack 3.2.1, the newest 3.x served, has no
// org.jivesoftware.smackx.ping): told when a ping to the server gets no answer.
package org.jivesoftware.smackx.ping;

public interface PingFailedListener {
	void pingFailed();
}
