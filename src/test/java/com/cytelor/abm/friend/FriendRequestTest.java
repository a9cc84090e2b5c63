/*
 * Covers incoming friend requests, which are created with backend.server().requestFriend. They are
 * listed on the requests screen opened from the friends list header, and answered by accepting,
 * refusing or blacklisting. requests() waits for the unread badge before opening, so each test
 * must seed at least one pending request. Checks cover server state (friends, requested, blocked)
 * and what the app shows afterwards, including paging through a long request list.
 */
package com.cytelor.abm.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.FriendActivity;
import com.cytelor.abm.activity.friend.FriendAddActivity;
import com.cytelor.abm.activity.friend.FriendAddDetailActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void acceptingAnIncomingRequestMakesFriendsOnTheServerAndInTheList() {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		final int other = backend.state().addUser("13800000002", "pw", "李四");
		// The request is made on the server, so the app learns of it by syncing, as it would a
		// real incoming request.
		backend.server().requestFriend(other, me, "我是李四");

		Activity requests = requests();
		ListView list = (ListView) requests.findViewById(R.id.lv_friend_add);
		// The only request is row 0.
		list.performItemClick(null, 0, 0);
		final Activity detail = AppDriver.follow(requests);
		assertEquals(FriendAddDetailActivity.class, detail.getClass());
		// The remark is checked at once while the name is polled, because the name arrives in a
		// later reply.
		assertEquals("我是李四", ((TextView) detail.findViewById(R.id.txtRemark)).getText().toString());
		assertTrue(AppDriver.waitFor(() -> "李四".equals(((TextView) detail.findViewById(R.id.txtName)).getText().toString()), 10000));

		detail.findViewById(R.id.agreeBtn).performClick();
		// Accepting goes straight into a chat with the new friend.
		assertEquals(ChatActivity.class, AppDriver.follow(detail).getClass());
		assertTrue(AppDriver.waitFor(() -> backend.state().friends(me, other), 10000));
		// A freshly started friends screen runs its own sync, which must now include the new
		// friend.
		final ListView friendList = (ListView) AppDriver.start(new Intent(AppDriver.app(), FriendActivity.class)).findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> Social.indexOf(friendList, "李四") >= 0, 10000));
	}

	@Test
	public void refusingDeletesTheRequestAndBlacklistingBlocksTheRequester() {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		final int refused = backend.state().addUser("13800000002", "pw", "李四");
		final int blocked = backend.state().addUser("13800000003", "pw", "王五");
		// Both remarks are empty, so only the names tell the rows apart.
		backend.server().requestFriend(refused, me, "");
		backend.server().requestFriend(blocked, me, "");

		Activity requests = requests();
		final ListView list = (ListView) requests.findViewById(R.id.lv_friend_add);
		int at = Social.indexOf(list, "李四");
		// The long-click listener is called directly, with the row's position as both position and
		// id, to open the delete confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, null, at, at);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The request disappears from the server once the delete has gone through.
		assertTrue(AppDriver.waitFor(() -> !backend.state().requested(refused, me), 10000));
		assertEquals(-1, Social.indexOf(list, "李四"));

		// The row is looked up again because the deletion shifted the positions.
		list.performItemClick(null, Social.indexOf(list, "王五"), 0);
		final Activity detail = AppDriver.follow(requests);
		final TextView black = (TextView) detail.findViewById(R.id.addblackBtn);
		black.performClick();
		// The button switches to the remove-from-blacklist label once the block is done, so the
		// server state and the label are polled together.
		assertTrue(AppDriver.waitFor(() -> backend.state().blocked(me, blocked) && "移出黑名单".equals(black.getText().toString()), 10000));
		// Blacklisting does not accept the request.
		assertFalse(backend.state().friends(me, blocked));
		// both requests are dealt with: the friends list has no unread requests left
		Activity again = AppDriver.start(new Intent(AppDriver.app(), FriendActivity.class));
		// iv_news is the unread marker that requests() waits for, and it stays hidden when no
		// requests are left.
		assertEquals(View.GONE, again.findViewById(R.id.iv_news).getVisibility());
	}

	@Test
	public void scrollingToTheEndOfTheRequestsLoadsTheNextPages() {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		// Thirteen requests from separate new users. With pages of 6 this takes a first page and
		// two further loads: 6 + 6 + 1.
		for (int i = 1; i <= 13; i++) {
			backend.server().requestFriend(backend.state().addUser(String.valueOf(13900000000L + i), "pw", "用户" + i), me, "");
		}

		Activity requests = requests();
		ListView list = (ListView) requests.findViewById(R.id.lv_friend_add);
		// pages of 6: the list is scrolled to its end (the loading footer) and comes to rest, twice
		for (int page = 0; page < 2; page++) {
			// The last position is the loading footer, so selecting it reaches the end of the
			// list.
			list.setSelection(list.getCount() - 1);
			AppDriver.idle();
			// The scroll listener is called directly with the idle state, which is what a scroll
			// coming to rest at the end would report.
			shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
		// Every request must be listed after the two further loads.
		for (int i = 1; i <= 13; i++) {
			assertTrue("用户" + i, Social.indexOf(list, "用户" + i) >= 0);
		}
	}

	/** Logs in and opens the friend requests from the friends list header, once the request sync has come. */
	private Activity requests() {
		final Activity friends = Social.messageMenu("13800000001", "secret1", R.id.addressbookBt);
		// The badge shows only once the sync has delivered a request; with none pending, this wait
		// fails.
		assertTrue(AppDriver.waitFor(() -> friends.findViewById(R.id.iv_news).getVisibility() == View.VISIBLE, 10000));
		friends.findViewById(R.id.addfriendrequesBt).performClick();
		Activity requests = AppDriver.follow(friends);
		assertEquals(FriendAddActivity.class, requests.getClass());
		return requests;
	}
}
