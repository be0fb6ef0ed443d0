/*
 * Stores messages decoded from JSON for two users. It then checks that MessageDao returns one
 * user's messages newest first, either in full or as a page.
 */
package com.velrizo.smartplus.dao;

import static org.junit.Assert.assertEquals;

import com.velrizo.smartplus.domain.Message;

import net.arnx.jsonic.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageDaoTest extends DaoTestSupport {

	@Test
	public void receivedMessagesAreStoredAndListedNewestFirst() {
		MessageDao dao = new MessageDao(context);
		for (int i = 1; i <= 4; i++) {
			receive(dao, "alice", "{\"msgContent\":\"m" + i + "\",\"msgType\":\"mt2\",\"createDate\":\"2024-01-0" + i + " 10:00:00\"}");
		}
		// This message belongs to the other user and has no createDate. It must not appear in the
		// first user's list.
		receive(dao, "bob", "{\"msgContent\":\"other\",\"msgType\":\"mt2\"}");
		List<Message> all = dao.getMessages("alice");
		assertEquals(4, all.size());
		// Newest first by createDate, so m4, the latest, comes first and the last entry is the
		// oldest.
		assertEquals("m4", all.get(0).getMsgContent());
		assertEquals("alice", all.get(3).getUserId());
		// Offset 0 with count 3 gives m4, m3, m2 and leaves out m1.
		List<Message> first = dao.getMessages("alice", 0, 3);
		assertEquals(3, first.size());
		assertEquals("m4", first.get(0).getMsgContent());
		assertEquals("m2", first.get(2).getMsgContent());
	}

	/** As GPhoneApplication.messageReceived stores a "message:{json}" line. */
	private static void receive(MessageDao dao, String user, String json) {
		Message message = JSON.decode(json, Message.class);
		// The decoded JSON carries no user id, so it is set before the insert.
		message.setUserId(user);
		dao.insertMessage(message);
	}
}
