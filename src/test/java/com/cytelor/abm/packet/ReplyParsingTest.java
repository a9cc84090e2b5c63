/*
 * Checks that the reply parsers read big-endian bodies built with ByteBuffer. Strings are written
 * by putS8 as a one-byte length followed by UTF-8 bytes. body trims the buffer to what was
 * written, and each test checks one pattern: fixed fields, length-prefixed strings, a list of
 * records, and a length byte above 127.
 */
package com.cytelor.abm.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.cytelor.abm.packet.parser.ChatSendSuccessMsgParser;
import com.cytelor.abm.packet.parser.FriendSyncMsgParser;
import com.cytelor.abm.packet.parser.LoginMsgParser;
import com.cytelor.abm.packet.server.ChatSendSuccessRspMsg;
import com.cytelor.abm.packet.server.FriendSyncRspMsg;
import com.cytelor.abm.packet.server.LoginRspMsg;
import com.cytelor.abm.pojo.UserInfo;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

/** Reply bodies written with java.nio (big-endian) and read back by the parsers. */
public class ReplyParsingTest {

	/**
	 * Writes the length as a single byte. For a string of 160 bytes the cast gives -96 as a signed
	 * Java byte, so a reader must treat the prefix as 0–255.
	 */
	private static ByteBuffer putS8(ByteBuffer b, String s) {
		byte[] v = s.getBytes(StandardCharsets.UTF_8);
		return b.put((byte) v.length).put(v);
	}

	private static byte[] body(ByteBuffer b) {
		// Only the bytes up to the write position are kept, so the parser never sees the unused
		// zero capacity of the buffer.
		return Arrays.copyOf(b.array(), b.position());
	}

	@Test
	public void fixedFields() {
		// Nine bytes hold a one-byte status followed by an eight-byte chatlog id.
		ByteBuffer b = ByteBuffer.allocate(9).put((byte) 1).putLong(1234567890123L);

		ChatSendSuccessRspMsg msg = (ChatSendSuccessRspMsg) new ChatSendSuccessMsgParser().Parser(body(b));

		// The command number is not in the body; the parser sets it.
		assertEquals(104, msg.getCommand());
		assertEquals(1, msg.getStatus());
		assertEquals(1234567890123L, msg.getChatlogId());
	}

	@Test
	public void lengthPrefixedStrings() {
		byte[] key = { 1, 2, 3, 4, 5, 6, 7, 8 };
		// Layout: status byte, user id (4 bytes), token code (2 bytes), 8-byte key, then the
		// strings and flags that follow.
		ByteBuffer b = ByteBuffer.allocate(64).put((byte) 1).putInt(100001).putShort((short) 77).put(key);
		// The zero byte after the IP is a field that this test does not assert.
		putS8(b, "127.0.0.1").put((byte) 0);
		putS8(b, "小明").put((byte) 1);

		LoginRspMsg msg = (LoginRspMsg) new LoginMsgParser().Parser(body(b));

		assertEquals(100001, msg.getTokenUserId());
		assertEquals(77, msg.getTokenCode());
		assertArrayEquals(key, msg.getDesKey());
		assertEquals("127.0.0.1", msg.getIp());
		assertEquals("小明", msg.getNickname());
		assertEquals(1, msg.getIsBindMember());
	}

	@Test
	public void listOfRecords() {
		// Status 0, then the start id as eight bytes; the records follow until the body ends.
		ByteBuffer b = ByteBuffer.allocate(128).put((byte) 0).putLong(9L);
		for (int id = 10; id <= 11; id++) {
			b.putInt(id).put((byte) 2);
			// Gives "1990-01-01" for id 10 and "1990-01-02" for id 11, so the second record can be
			// told apart.
			putS8(b, "1990-01-0" + (id - 9));
			putS8(b, "name" + id);
			// The third string is the avatar; it is empty here to check that zero-length strings
			// are read as empty.
			putS8(b, "");
			putS8(b, "签名");
			putS8(b, "r" + id);
		}

		FriendSyncRspMsg msg = (FriendSyncRspMsg) new FriendSyncMsgParser().Parser(body(b));

		assertEquals(9L, msg.getStartId());
		assertEquals(2, msg.getUserList().size());
		UserInfo second = msg.getUserList().get(1);
		assertEquals(11, second.getUserId());
		assertEquals("1990-01-02", second.getBirthday());
		assertEquals("name11", second.getName());
		assertEquals("签名", second.getSignature());
		assertEquals("r11", second.getRemark());
	}

	@Test
	public void anAvatarOfMoreThan127BytesKeepsItsFriendAndTheNext() {
		// The avatar is well over 127 UTF-8 bytes, so its length byte would read as negative if it
		// were taken as signed.
		String avatar = "https://www.sitethree.example/avatar/" + "a".repeat(160) + ".jpg";
		ByteBuffer b = ByteBuffer.allocate(512).put((byte) 0).putLong(9L);
		for (int id = 10; id <= 11; id++) {
			b.putInt(id).put((byte) 2);
			putS8(b, "1990-01-01");
			putS8(b, "name" + id);
			putS8(b, avatar);
			putS8(b, "");
			putS8(b, "");
		}

		FriendSyncRspMsg msg = (FriendSyncRspMsg) new FriendSyncMsgParser().Parser(body(b));

		// Both records survive only if the long length is skipped correctly; a misread length
		// would lose or garble the second friend.
		assertEquals(2, msg.getUserList().size());
		assertEquals(avatar, msg.getUserList().get(0).getAvatar());
	}
}
