/*
 * Exercises the per-user data providers and the server-command receivers directly against the
 * logged-in user's database, with no screens. It covers received and sent friend requests, the
 * gift box, an upgrade from schema version 11, history pruning, share comments, chat paging and
 * duplicate suppression, and group rooms. Receivers are driven by building their reply messages by
 * hand and calling receive(). The LoggedIn rule logs in this user and calls DatabaseHelper.clear
 * before and after each test.
 */
package com.cytelor.abm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.adapter.UrlHistoryDataProvider;
import com.cytelor.abm.cmd.server.ChatRmInfoCmdReceive;
import com.cytelor.abm.cmd.server.FriendRequestSyncCmdReceive;
import com.cytelor.abm.cmd.server.FriendRequestYetCmdReceive;
import com.cytelor.abm.cmd.server.GiftBoxCmdReceive;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.data.provider.GiftInfoDataProvider;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.data.provider.ShareCommentProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.server.ChatRmInfoRspMsg;
import com.cytelor.abm.packet.server.FriendRequsetSyncRspMsg;
import com.cytelor.abm.packet.server.FriendRequsetYetRspMsg;
import com.cytelor.abm.packet.server.GiftBoxRspMsg;
import com.cytelor.abm.pojo.Chat;
import com.cytelor.abm.pojo.FriendRequest;
import com.cytelor.abm.pojo.GiftBoxInfo;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.ShareComment;
import com.cytelor.abm.pojo.UrlHistory;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The logged-in user's database ("syrario_" + user id) as the server's replies and the screens
 * fill and read it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {

	/**
	 * The id also names the database file, syrario_501.
	 */
	private static final int ME = 501;

	@Rule
	public LoggedIn user = new LoggedIn(ME);

	private Context context;

	@Before
	public void context() {
		context = user.context;
	}

	/**
	 * Builds an unread request. The same builder serves both received and sent lists, which differ
	 * only by the receiver that stores them.
	 */
	private static FriendRequest request(int userId, String nickname, long time) {
		FriendRequest r = new FriendRequest();
		r.setUserId(userId);
		r.setNickname(nickname);
		r.setReaded((byte) 0);
		r.setCreateTime(time);
		return r;
	}

	private void receiveRequests(FriendRequest... requests) {
		FriendRequsetSyncRspMsg msg = new FriendRequsetSyncRspMsg();
		msg.setUserList(new ArrayList<FriendRequest>(Arrays.asList(requests)));
		new FriendRequestSyncCmdReceive(context, msg).receive();
	}

	private void sentRequests(FriendRequest... requests) {
		FriendRequsetYetRspMsg msg = new FriendRequsetYetRspMsg();
		msg.setUserList(new ArrayList<FriendRequest>(Arrays.asList(requests)));
		new FriendRequestYetCmdReceive(context, msg).receive();
	}

	/**
	 * Reads its arguments as pairs of gift id and amount: giftBox(3, 2, 5, 1) means two of gift 3
	 * and one of gift 5. It expects an even number of values.
	 */
	private void giftBox(int... giftAndAmount) {
		List<GiftBoxInfo> box = new ArrayList<GiftBoxInfo>();
		for (int i = 0; i < giftAndAmount.length; i += 2) {
			GiftBoxInfo g = new GiftBoxInfo();
			g.setGift(giftAndAmount[i]);
			g.setAmount(giftAndAmount[i + 1]);
			box.add(g);
		}
		GiftBoxRspMsg msg = new GiftBoxRspMsg();
		msg.setGiftBoxInfo(box);
		new GiftBoxCmdReceive(context, msg).receive();
	}

	/**
	 * Prints gift id, catalog name and count, as in "3:玫瑰x2". A gift with no catalog entry has an
	 * empty name, as in "7:x2".
	 */
	private static String owned(List<GiftInfo> gifts) {
		StringBuilder sb = new StringBuilder();
		for (GiftInfo g : gifts) {
			sb.append(g.getGiftId()).append(':').append(g.getName()).append('x').append(g.getGiftNum()).append(' ');
		}
		return sb.toString().trim();
	}

	/**
	 * Returns the first column of the first row. The database is closed in the finally block even
	 * when the query fails.
	 */
	private int count(String sql) {
		SQLiteDatabase db = DatabaseHelper.getDB(context);
		try (Cursor c = db.rawQuery(sql, null)) {
			c.moveToFirst();
			return c.getInt(0);
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	@Test
	public void aReceivedAndASentRequestForOneUserAreBothKept() {
		// Makes user 30's incoming request the one the list must hide.
		new FriendDataProvider(context).insert(30); // already a friend
		FriendRequestDataProvider requests = new FriendRequestDataProvider(context);

		// Of the three received requests, user 30's is hidden. Of the other two, user 20 (time
		// 2000) lists before user 21 (time 1000).
		receiveRequests(request(20, "小红", 2000L), request(30, "老友", 3000L), request(21, "小明", 1000L));
		// A sent request to user 20 with a later time must not overwrite the received one, so the
		// list still shows 2000, not 4000.
		sentRequests(request(20, "小红", 4000L));

		// the "new friends" page: received ones, newest first, none from a friend
		List<FriendRequest> received = requests.list(20, 0);
		assertEquals(2, received.size());
		assertEquals("小红", received.get(0).getNickname());
		assertEquals(2000L, received.get(0).getCreateTime());
		assertEquals(21, received.get(1).getUserId());
		assertTrue(requests.hasSended(20));
		assertFalse(requests.hasSended(21));
		// the unread badge counts received requests; reading one leaves the sent one alone
		assertEquals(2, requests.hasReaded());
		requests.updateState(20);
		assertEquals(1, requests.hasReaded());
		assertTrue(requests.hasSended(20));
	}

	@Test
	public void theGiftBoxIsStoredAndTheNextBoxReplacesIt() {
		GiftInfoDataProvider gifts = new GiftInfoDataProvider(context);
		// Catalog entries give gifts 3 and 5 their names, since the box carries only ids and
		// amounts.
		gifts.insertGiftInfo(3, 1, (byte) 1, 10, 0, 0, 0L, (byte) 0, "玫瑰", "u3", "朵", "t3");
		gifts.insertGiftInfo(5, 1, (byte) 1, 50, 0, 0, 0L, (byte) 0, "蛋糕", "u5", "个", "t5");

		giftBox(3, 2, 5, 1);
		assertEquals("3:玫瑰x2 5:蛋糕x1", owned(gifts.getOwnGiftsList()));

		// The second box replaces the first, so gift 3 disappears instead of keeping its 2.
		giftBox(5, 4);
		assertEquals("5:蛋糕x4", owned(gifts.getOwnGiftsList()));
		// alterGifts adds to an owned amount, so 4 plus 1 gives 5.
		gifts.alterGifts(5, 1);
		gifts.alterGifts(7, 2); // not in the catalog yet: still owned
		assertEquals("5:蛋糕x5 7:x2", owned(gifts.getOwnGiftsList()));
	}

	@Test
	public void aVersion11DatabaseIsUpgradedForSentRequestsAndTheGiftBox() {
		// the file a version-11 install made: today's schema without the version-12 changes
		String name = DatabaseHelper.getDbName();
		// The name comes from the logged-in user, so this is the file the providers will open.
		context.getDatabasePath(name).getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(name), null);
		new DatabaseHelper(context, name).createUserTb(old);
		old.execSQL("drop table mygifts");
		old.execSQL("drop index lx_friendrequest_user_id");
		// With user_id unique, a received and a sent request for user 20 could not coexist. The
		// test passes only if the upgrade lifts that limit.
		old.execSQL("create unique index lx_friendrequest_user_id on friendrequest(user_id)");
		old.execSQL("insert into friendrequest(user_id,nickname,readed,createtime,type) values(20,'小红',0,2000,1)");
		// Stamping version 11 makes the helper see an older file on its next open.
		old.setVersion(11);
		old.close();

		// These are the first writes through the helper, so they run on the upgraded schema.
		sentRequests(request(20, "小红", 4000L));
		giftBox(3, 2);

		FriendRequestDataProvider requests = new FriendRequestDataProvider(context);
		assertEquals(1, requests.list(20, 0).size());
		assertTrue(requests.hasSended(20));
		// Gift 3 has no catalog entry in this database, hence the empty name.
		assertEquals("3:x2", owned(new GiftInfoDataProvider(context).getOwnGiftsList()));
	}

	@Test
	public void browsingHistoryKeepsTheNewestVisits() {
		UrlHistoryDataProvider history = new UrlHistoryDataProvider(context);
		for (int i = 1; i <= 30; i++) {
			UrlHistory h = new UrlHistory();
			h.setUrl("http://site/" + i);
			h.setUrlTitle("page " + i);
			h.setBrowseTime(i);
			// Each add reports 1.
			assertEquals(1, UrlHistoryDataProvider.addUrlHistory(h, context));
		}
		assertEquals(21, count("select count(*) from urlhistory")); // the newest 20 and one more
		UrlHistory again = new UrlHistory();
		again.setUrl("http://site/15");
		again.setUrlTitle("page 15");
		again.setBrowseTime(31);
		// Revisits page 15 with a newer time, 31.
		UrlHistoryDataProvider.addUrlHistory(again, context);

		// a visit again moves the page to the top of the newest 20
		List<UrlHistory> list = history.list();
		assertEquals(20, list.size());
		assertEquals("http://site/15", list.get(0).getUrl());
		assertEquals(31L, list.get(0).getBrowseTime());
		assertEquals("http://site/30", list.get(1).getUrl());
		// The resulting order is 15, then 30 down to 16, then 14 down to 11, so page 15 is listed
		// only once.
		assertEquals("http://site/11", list.get(19).getUrl());
	}

	@Test
	public void shareCommentsReadBackWithTimeAndAuthorAndWithoutLikes() {
		new UserDataProvider(context).insertBaseInfo(40, (byte) 2, "评论者", "a40");
		ShareCommentProvider comments = new ShareCommentProvider(context);
		// Comment 1 is by a locally known author, comments 2 and 3 are by user 41, who has no
		// stored profile, and comment 4 belongs to share 8.
		comments.add(1, 9, 40, "拍得真好", 1712345678901L);
		comments.add(2, 9, 41, "喜爱这个感悟！", 1712345679000L);
		comments.add(3, 9, 41, "同感", 1712345680000L);
		comments.add(4, 8, 40, "别的分享", 1712345681000L);

		List<ShareComment> list = comments.getComentList(9, 20);

		// Share 9 has three rows yet two are expected: rows 1 and 3 come back and row 2 does not.
		assertEquals(2, list.size());
		assertEquals("拍得真好", list.get(0).getCommentContent());
		// The millisecond time survives exactly, down to the trailing 901.
		assertEquals(1712345678901L, list.get(0).getCommentTime());
		assertEquals("评论者", list.get(0).getUserName());
		assertEquals(2, list.get(0).getSex());
		assertEquals("同感", list.get(1).getCommentContent());
		assertEquals("", list.get(1).getUserName()); // author not known locally: still listed
	}

	@Test
	public void aChatLogPagesBackwardsAndARedeliveredMessageIsStoredOnce() {
		int friend = 60;
		long first = 0;
		for (int i = 1; i <= 55; i++) {
			// a received text message, stored the way the offline-message receiver stores it
			long id = MessageUtil.addChatData(context, friend, (byte) 1, (byte) 0, (byte) 2, friend, (byte) 1, 0,
					"消息" + i, (byte) 1, 1000L * i, (short) 1, 100 + i, 0, true);
			assertTrue(id > 0);
			// Keeps the first message's row id, which must match the oldest row on the last page.
			first = first == 0 ? id : first;
		}
		// Storing message 7 again with identical values returns 0 and adds no row, so the friend
		// keeps 55 messages.
		assertEquals(0, MessageUtil.addChatData(context, friend, (byte) 1, (byte) 0, (byte) 2, friend, (byte) 1, 0,
				"消息7", (byte) 1, 7000L, (short) 1, 107, 0, true));
		// A message with user 61 must not show up in friend 60's pages.
		MessageUtil.addChatData(context, 61, (byte) 1, (byte) 0, (byte) 2, 61, (byte) 1, 0, "别人", (byte) 1, 1L,
				(short) 1, 900, 0, true);

		// the chat screen opens on the newest 50, oldest first, and pulls older pages before them
		ChatDataProvider chats = new ChatDataProvider(context);
		// The newest 50 of the 55 are messages 6 to 55, oldest first.
		List<Chat> page = chats.list(friend, 1, 50);
		assertEquals(50, page.size());
		assertEquals("消息6", page.get(0).getContent());
		assertEquals("消息55", page.get(49).getContent());
		assertEquals(55000L, page.get(49).getCreateTime());
		// Passing the oldest shown row's id asks for rows before it, which are messages 1 to 5.
		List<Chat> older = chats.list(friend, 1, page.get(0).getId(), 50);
		assertEquals(5, older.size());
		assertEquals("消息1", older.get(0).getContent());
		assertEquals(first, older.get(0).getId());
		// Nothing is older than the first message, so paging ends with an empty list.
		assertEquals(0, chats.list(friend, 1, older.get(0).getId(), 50).size());
	}

	@Test
	public void aGroupRoomIsStoredWithItsMembers() {
		ChatRmInfoRspMsg msg = new ChatRmInfoRspMsg();
		// find(42) below shows that the room is stored under the number after the '@'.
		msg.setRoomId("chatroom@42");
		msg.setName("家人群");
		// Three comma-separated members give an inNum of 3.
		msg.setMember("3,8,12");
		msg.setMasterId("3");
		msg.setIsContacat(1);

		new ChatRmInfoCmdReceive(context, msg).receive();

		GroupChatInfoDataProvider rooms = new GroupChatInfoDataProvider(context);
		GroupChatInfo room = rooms.find(42);
		assertEquals("家人群", room.getRoomName());
		assertEquals(3, room.getInNum());
		// the group's settings grid and the invite screen list these members
		assertEquals(Arrays.asList(3, 8, 12), StringUtils.stringToList(room.getMasterId()));
		// setIsContacat(1) is what makes isContacts(42) true.
		assertTrue(rooms.isContacts(42));
	}
}
