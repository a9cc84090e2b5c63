/*
 * Feeds a hand-built friend-sync reply through FriendSyncCmdReceive into the logged-in user's
 * database, then reads it back through FriendDataProvider. It checks the display order and the
 * stored sync start. A second test pins the Spell conversions that the ordering is based on. The
 * LoggedIn rule must run first so the providers open this user's database.
 */
package com.cytelor.abm.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.cytelor.abm.cmd.server.FriendSyncCmdReceive;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.packet.server.FriendSyncRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.spell.Spell;
import com.cytelor.abm.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The friend list as a sync stores it and the friends tab reads it: in pinyin order. */
@RunWith(RobolectricTestRunner.class)
public class FriendSyncTest {

	private static final int ME = 502;

	@Rule
	public LoggedIn user = new LoggedIn(ME);

	private Context context;

	@Before
	public void context() {
		context = user.context;
	}

	private static UserInfo friend(int id, String name, String remark) {
		UserInfo u = new UserInfo();
		u.setUserId(id);
		u.setSex((byte) 1);
		u.setName(name);
		u.setRemark(remark);
		u.setAvatar("");
		u.setBirthday("1990-01-01");
		u.setSignature("");
		return u;
	}

	@Test
	public void aSyncedFriendListReadsBackInPinyinOrder() {
		List<UserInfo> page = new ArrayList<UserInfo>();
		page.add(friend(11, "张三", ""));
		page.add(friend(12, "Bob", ""));
		page.add(friend(13, "★星", ""));
		page.add(friend(14, "李四", ""));
		// The user's own entry arrives in the page but is absent from the list read back.
		page.add(friend(ME, "我自己", ""));
		// Because this friend has a remark, it displays and sorts as 老王 (laowang), between Bob and
		// 李四 (lisi).
		page.add(friend(15, "Wang", "老王"));
		page.add(friend(16, "Zoe", ""));
		page.add(friend(17, "阿明", ""));
		page.add(friend(18, "吕布", ""));
		FriendSyncRspMsg msg = new FriendSyncRspMsg();
		msg.setType(UserTypes.User.getValue());
		// After receive, the reply's start id is stored as the sync point for user-type friends.
		msg.setStartId(18L);
		msg.setUserList(page);
		msg.setMsgIdUserId(ME);

		new FriendSyncCmdReceive(context, msg).receive();

		// CJK names sit among the Latin ones by their pinyin; a remark is what is spelled
		StringBuilder shown = new StringBuilder();
		for (UserInfo u : new FriendDataProvider(context).list(UserTypes.User.getValue(), 36, 0)) {
			shown.append(CommonUtil.displayName(u)).append(' ');
		}
		// ★星 sorts last because its spelling, ★xing, starts with the star rather than a letter.
		assertEquals("阿明 Bob 老王 李四 吕布 张三 Zoe ★星", shown.toString().trim());
		assertEquals(18L, Config.Sync.getFriendStart(context, UserTypes.User.getValue()));
	}

	@Test
	public void namesAreSpelledInFullAndByInitials() {
		// spell (full pinyin) orders lists; fspell (initials) is what a short search key matches
		assertEquals("zhangsan", Spell.getFullSpell("张三"));
		assertEquals("zs", Spell.getFullFirstSpell("张三"));
		assertEquals("lvbu", Spell.getFullSpell("吕布"));
		// Latin letters are lowercased and kept as they are, and only the CJK character is
		// converted: Bob李 gives bob plus li.
		assertEquals("bobli", Spell.getFullSpell("Bob李"));
		assertEquals("bobl", Spell.getFullFirstSpell("Bob李"));
		// Digits are kept as they are: A1小 gives a, 1 and x.
		assertEquals("a1x", Spell.getFullFirstSpell("A1小"));
		assertEquals("★xing", Spell.getFullSpell("★星"));
		// An empty name spells as an empty string.
		assertEquals("", Spell.getFullSpell(""));
	}
}
