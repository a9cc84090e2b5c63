/*
 * Drives two accounts through the app against the in-process backend so that they become friends
 * and then chat. The first user searches for the second by numeric id, sends a friend request with
 * a remark, and the test checks that the server recorded it. The second user then logs in, sees
 * the request badge and accepts. The first user logs in again and opens a chat, where a message
 * pushed by the server must appear. Server replies arrive asynchronously, so each step polls with
 * AppDriver.waitFor for up to 10 s.
 */
package com.cytelor.abm.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.SearchUserActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Two users of the app become friends through the server and exchange a message. */
@RunWith(RobolectricTestRunner.class)
public class TwoClientsTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void twoUsersBecomeFriendsAndAMessageArrives() {
		// addUser returns the numeric user id; both ids are used later to query server state and
		// to address the pushed chat.
		final int a = backend.state().addUser("13800000001", "secret1", "张三");
		final int b = backend.state().addUser("13800000002", "secret2", "李四");

		// A finds B by id and asks, with a remark
		Activity search = Social.messageMenu("13800000001", "secret1", R.id.addfriendBt);
		((EditText) search.findViewById(R.id.etxtAccount)).setText(String.valueOf(b));
		((SearchUserActivity) search).onFriendSearchClick(null);
		// The search results arrive from the server, so the row is located by its text and not by
		// a fixed position.
		final ListView results = (ListView) search.findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> Social.indexOf(results, "李四") >= 0, 10000));
		results.performItemClick(null, Social.indexOf(results, "李四"), 0);
		// follow returns the activity that the item click started, here the searched user's
		// profile.
		final Activity profile = AppDriver.follow(search);
		assertTrue(AppDriver.waitFor(() -> "李四".equals(((TextView) profile.findViewById(R.id.txtName)).getText().toString()), 10000));
		profile.findViewById(R.id.btnAttention).performClick();
		// The attention button opens a dialog for the remark; the latest shown dialog is the one
		// it opened.
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_remark)).setText("我是张三");
		ask.findViewById(R.id.w_dialog_positive).performClick();
		// The expected toast is read from the app's own string resource, so the assertion holds in
		// any locale the resources provide.
		final String sent = profile.getString(R.string.apply_add_friend_success);
		assertTrue(AppDriver.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Checks that the server itself holds a pending request from a to b, not just that the
		// client showed success.
		assertTrue(backend.state().requested(a, b));

		// B logs in on the app, sees the request with its remark and accepts
		final Activity friends = Social.messageMenu(Social.switchUser("13800000002", "secret2"), R.id.addressbookBt);
		// The news badge on the address-book tab only becomes visible once the pending request has
		// been fetched.
		assertTrue(AppDriver.waitFor(() -> friends.findViewById(R.id.iv_news).getVisibility() == View.VISIBLE, 10000));
		friends.findViewById(R.id.addfriendrequesBt).performClick();
		Activity requests = AppDriver.follow(friends);
		ListView list = (ListView) requests.findViewById(R.id.lv_friend_add);
		// The remark typed by the first user must travel with the request to the second user's
		// list.
		assertTrue(Social.rows(list).get(0).contains("我是张三"));
		list.performItemClick(null, 0, 0);
		Activity detail = AppDriver.follow(requests);
		detail.findViewById(R.id.agreeBtn).performClick();
		AppDriver.follow(detail);
		// Acceptance is asynchronous; the test waits until the server records a and b as friends.
		assertTrue(AppDriver.waitFor(() -> backend.state().friends(a, b), 10000));

		// A logs in again: B is in the friends list; B's message arrives in their chat
		Activity friendProfile = Social.friendProfile(Social.switchUser("13800000001", "secret1"), "李四");
		friendProfile.findViewById(R.id.btnSendMessage).performClick();
		Activity chat = AppDriver.follow(friendProfile);
		assertEquals(ChatActivity.class, chat.getClass());
		// The server pushes a chat from b to a while a's chat screen is open, so the row must come
		// from the live connection.
		backend.server().sendChat(b, a, "你好，张三");
		final ListView messages = (ListView) chat.findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> Social.rows(messages).toString().contains("你好，张三"), 10000));
	}
}
