/*
 * Robolectric tests cover group chat against the Backend rule, with the logged-in user befriended
 * to three others in friends(). createGroup walks the real screens (conversation tab, its popup
 * menu, the member picker) and returns the new group's chat, from which roomOf reads the group id
 * that the backend's groupMembers and messages use. The settings screen is reached from that chat,
 * and the member grid, invite, remove, rename, quit and search screens from it in turn, each
 * reached by following the activity the previous screen started. Asynchronous answers are awaited
 * with AppDriver.waitFor.
 */
package com.cytelor.abm.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.GroupSelectActivity;
import com.cytelor.abm.activity.MessageActivity;
import com.cytelor.abm.activity.setting.GroupSettingActivity;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Setup;

/** Group chat: create, messages both ways, settings (rename, invite, remove, quit), search. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatTest {

	/**
	 * A fresh backend per test, so groups made in one test are not seen in another.
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * User ids returned by addUser; groupMembers lists them in the order asserted.
	 */
	private int me, b, c, d;

	@Before
	public void friends() {
		me = backend.state().addUser("13800000001", "secret1", "张三");
		b = backend.state().addUser("13800000002", "secret2", "李四");
		c = backend.state().addUser("13800000003", "secret3", "王五");
		d = backend.state().addUser("13800000004", "secret4", "赵六");
		// Only friends are offered by the member picker, so each one must be befriended before
		// login.
		Setup.befriend(backend.state(), me, b);
		Setup.befriend(backend.state(), me, c);
		Setup.befriend(backend.state(), me, d);
	}

	/** The group screen from the conversation tab's menu: ticks the friends and creates the group. */
	private ChatActivity createGroup(String... names) {
		// Group creation starts from the conversation tab of a fresh login.
		Activity conversations = Chats.conversations(AppDriver.login("13800000001", "secret1"));
		conversations.findViewById(R.id.a_btnMore).performClick();
		// The more button opens a popup window; its chat room button starts the member picker.
		shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(R.id.chatroomBt).performClick();
		GroupSelectActivity select = (GroupSelectActivity) AppDriver.follow(conversations);
		for (String name : names) {
			tick(select, name);
		}
		select.findViewById(R.id.gc_add_group).performClick();
		// The picker finishes itself once the group is made on the server, so the chat is started
		// only after that.
		assertTrue(AppDriver.waitFor(() -> select.isFinishing(), 10000));
		return (ChatActivity) AppDriver.follow(select);
	}

	private int roomOf(ChatActivity chat) {
		// The group chat is opened with the group's id in the user_id extra; 0 means it is absent.
		return chat.getIntent().getIntExtra("user_id", 0);
	}

	@Test
	public void aGroupMadeOfTwoFriendsCarriesTheMessageTypedInIt() {
		ChatActivity chat = createGroup("李四", "王五");
		int room = roomOf(chat);
		// The creator comes first, then the ticked friends in the order they were given.
		assertEquals(Arrays.asList(me, b, c), backend.state().groupMembers(room));

		((EditText) chat.findViewById(R.id.etxtContent)).setText("大家好");
		chat.onSendClick(null);

		// messages(me, room) holds what was sent to the group.
		assertTrue(AppDriver.waitFor(() -> backend.state().messages(me, room).size() > 0, 5000));
		assertEquals(Arrays.asList("大家好"), backend.state().messages(me, room));
	}

	@Test
	public void aMemberMessageShowsInTheOpenGroupChat() {
		ChatActivity chat = createGroup("李四", "王五");

		// The server pushes a message from a member to the group.
		backend.server().sendRoomChat(b, roomOf(chat), "收到");

		ListView list = (ListView) chat.findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> Chats.rows(list, R.id.chat_item_cnt).contains("收到"), 5000));
	}

	/** The group's settings screen, from the button on its chat. */
	private GroupSettingActivity settings(ChatActivity chat) {
		// Opens the settings screen of the group; the chat stays open behind it.
		chat.onSettingGroup(null);
		return (GroupSettingActivity) AppDriver.follow(chat);
	}

	/** Clicks a cell of the settings screen's member grid (members, then invite, then remove). */
	private Activity memberCell(GroupSettingActivity settings, int fromEnd) {
		GridView grid = (GridView) settings.findViewById(R.id.group_grid_mem);
		// Counted from the end: 1 is the last cell (remove) and 2 the one before it (invite).
		View cell = grid.getAdapter().getView(grid.getAdapter().getCount() - fromEnd, null, grid);
		cell.findViewById(R.id.gMem_bt_avatar).performClick();
		return AppDriver.follow(settings);
	}

	/** Ticks a friend on the group member screen. */
	private static void tick(Activity select, String name) {
		ListView friends = (ListView) select.findViewById(R.id.gc_list);
		// The friend list loads asynchronously, so the name must first appear in a row.
		assertTrue(name, AppDriver.waitFor(() -> Chats.indexOf(friends, R.id.gc_item_name, name) >= 0, 10000));
		// Clicks the row found for the name; the id argument is not used for the lookup.
		friends.performItemClick(null, Chats.indexOf(friends, R.id.gc_item_name, name), 0);
	}

	@Test
	public void theOwnerInvitesAFriendAndRemovesAMember() {
		ChatActivity chat = createGroup("李四", "王五");
		int room = roomOf(chat);

		// The invite screen reuses the picker's ids, so tick and gc_add_group work on it too.
		Activity invite = memberCell(settings(chat), 2);
		tick(invite, "赵六");
		invite.findViewById(R.id.gc_add_group).performClick();
		assertTrue(AppDriver.waitFor(() -> invite.isFinishing(), 10000));
		assertEquals(Arrays.asList(me, b, c, d), backend.state().groupMembers(room));

		// Following the finished invite screen gives the settings screen again, from which the
		// remove cell is clicked.
		Activity remove = memberCell((GroupSettingActivity) AppDriver.follow(invite), 1);
		tick(remove, "李四");
		remove.findViewById(R.id.gc_add_group).performClick();
		// Removal asks for confirmation, and only the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(AppDriver.waitFor(() -> remove.isFinishing(), 10000));
		assertEquals(Arrays.asList(me, c, d), backend.state().groupMembers(room));
		// The refreshed settings screen's grid shows the member names after removal.
		List<String> names = Chats.rows((GridView) AppDriver.follow(remove).findViewById(R.id.group_grid_mem), R.id.gMem_name);
		// Checked as contained and not contained, because the grid also holds the invite and
		// remove cells.
		assertTrue(names.toString(), names.containsAll(Arrays.asList("张三", "王五", "赵六")) && !names.contains("李四"));
	}

	@Test
	public void aRenamedGroupShowsItsNewNameInTheConversationList() {
		GroupSettingActivity settings = settings(createGroup("李四", "王五"));

		// The name row opens an edit screen for the group name.
		settings.findViewById(R.id.group_name).performClick();
		Activity rename = AppDriver.follow(settings);
		((EditText) rename.findViewById(R.id.xx_gc_info_item)).setText("读经群");
		rename.findViewById(R.id.xx_gc_info_bt).performClick();
		// The edit screen finishes once the new name is saved.
		assertTrue(AppDriver.waitFor(() -> rename.isFinishing(), 10000));

		// the conversation tab, as its bottom bar opens it
		Activity conversations = AppDriver.start(new Intent(AppDriver.app(), MessageActivity.class));
		ListView list = (ListView) conversations.findViewById(R.id.a_listMsg);
		assertEquals(Arrays.asList("读经群"), Chats.rows(list, R.id.txtName));
	}

	@Test
	public void aGroupsRowReusingAFriendsRowOpensNoProfileFromItsAvatar() {
		createGroup("李四", "王五");
		backend.server().sendChat(b, me, "你好");
		Activity conversations = AppDriver.start(new Intent(AppDriver.app(), MessageActivity.class));
		ListView list = (ListView) conversations.findViewById(R.id.a_listMsg);
		// Two rows are expected, the group's and the friend's, in either order, so the friend's
		// row is looked up by name.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2 && Chats.indexOf(list, R.id.txtName, "李四") >= 0, 10000));
		// With two rows the group's row is at 1 - friend: friend 0 gives 1, friend 1 gives 0.
		int friend = Chats.indexOf(list, R.id.txtName, "李四");

		View row = list.getAdapter().getView(friend, null, list);
		row = list.getAdapter().getView(1 - friend, row, list); // scrolled: the group's row reuses the friend's
		// The avatar of a reused row must now act for the group, and a group has no profile to
		// open.
		row.findViewById(R.id.rl_imgAvatar).performClick();

		// No activity was started by the avatar click.
		assertNull(shadowOf(conversations).getNextStartedActivity());
	}

	@Test
	public void afterQuittingTheGroupMyMessagesNoLongerReachIt() {
		ChatActivity chat = createGroup("李四", "王五");
		int room = roomOf(chat);
		GroupSettingActivity settings = settings(chat);

		// Quitting closes the settings screen and removes only the logged-in user from the group.
		settings.findViewById(R.id.group_quit).performClick();
		assertTrue(AppDriver.waitFor(() -> settings.isFinishing(), 10000));
		assertEquals(Arrays.asList(b, c), backend.state().groupMembers(room));

		// back on the group's chat
		((EditText) chat.findViewById(R.id.etxtContent)).setText("还在吗");
		chat.onSendClick(null);
		ListView list = (ListView) chat.findViewById(R.id.list);
		// The send is refused on the row itself: its chat_isnotmember view becomes visible.
		assertTrue(AppDriver.waitFor(() -> Chats.lastRow(list).findViewById(R.id.chat_isnotmember).getVisibility() == View.VISIBLE, 5000));
		// The server stores nothing from the user for that room.
		assertEquals(Arrays.asList(), backend.state().messages(me, room));
	}

	@Test
	public void searchingTheGroupFindsTheMessagesWithTheWord() {
		ChatActivity chat = createGroup("李四", "王五");
		// Three texts, two of which contain the search word.
		for (String text : new String[] { "早上好", "今天念心经", "晚上好" }) {
			((EditText) chat.findViewById(R.id.etxtContent)).setText(text);
			chat.onSendClick(null);
		}
		GroupSettingActivity settings = settings(chat);

		settings.findViewById(R.id.ll_search_message).performClick();
		Activity search = AppDriver.follow(settings);
		((EditText) search.findViewById(R.id.etxtAccount)).setText("好");
		search.findViewById(R.id.btnSearch).performClick();

		ListView list = (ListView) search.findViewById(R.id.list);
		// Only matching messages are listed, in the order they were sent.
		assertEquals(Arrays.asList("早上好", "晚上好"), Chats.rows(list, R.id.chat_item_cnt));
	}
}
