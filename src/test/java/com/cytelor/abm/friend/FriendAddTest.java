/*
 * Drives the add-friend flow through the app's real screens, against a test backend that the
 * Backend rule provides for each test. Each test seeds users with backend.state(), logs in through
 * Social, and acts on views directly. Replies arrive on the app's network thread, so results are
 * polled with AppDriver.waitFor. Outcomes are checked on screen, in lists, profiles and toasts,
 * and on the server side through the same state object.
 */
package com.cytelor.abm.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.SearchUserActivity;
import com.cytelor.abm.activity.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendAddTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void searchByIdThenAddWithARemarkAsksTheOtherUser() {
		// addUser returns the new user's id. The second id is typed into the ID search, and both
		// ids feed the final request check.
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		final int other = backend.state().addUser("13800000002", "pw", "李四");

		// Picks the add-friend entry of the conversation tab's menu, which lands on the search
		// screen.
		final Activity search = Social.messageMenu("13800000001", "secret1", R.id.addfriendBt);
		assertEquals(SearchUserActivity.class, search.getClass());
		((EditText) search.findViewById(R.id.etxtAccount)).setText(String.valueOf(other));
		((SearchUserActivity) search).onFriendSearchClick(null);
		// The results list fills only when the search reply has been handled, so it is polled
		// rather than read once.
		final ListView results = (ListView) search.findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> Social.indexOf(results, "李四") >= 0, 10000));

		// An exact ID gives a single hit, so position 0 is that user's row.
		results.performItemClick(null, 0, 0);
		final Activity profile = AppDriver.follow(search);
		assertEquals(UserInfoActivity.class, profile.getClass());
		// The profile loads its name from a reply; waiting for it ensures the attention button
		// acts on a loaded user.
		assertTrue(AppDriver.waitFor(() -> "李四".equals(((TextView) profile.findViewById(R.id.txtName)).getText().toString()), 10000));
		profile.findViewById(R.id.btnAttention).performClick();
		// The attention button opens a dialog with a remark field, and its positive button sends
		// the request with that remark.
		Dialog ask = ShadowDialog.getLatestDialog();
		((EditText) ask.findViewById(R.id.et_remark)).setText("我是张三");
		ask.findViewById(R.id.w_dialog_positive).performClick();

		final String sent = search.getString(R.string.apply_add_friend_success);
		assertTrue(AppDriver.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The server must now hold a request from the logged-in user to the other one, in that
		// direction.
		assertTrue(backend.state().requested(me, other));
	}

	@Test
	public void anIdSearchTakesOnlyAnIdAndANameSearchFindsPartOfANameOrShowsRecommendations() {
		backend.state().addUser("13800000001", "secret1", "张三");
		backend.state().addUser("13800000002", "pw", "李四");
		backend.state().addUser("13800000003", "pw", "王五");
		final Activity search = Social.messageMenu("13800000001", "secret1", R.id.addfriendBt);
		final EditText key = (EditText) search.findViewById(R.id.etxtAccount);
		final ListView results = (ListView) search.findViewById(R.id.list);

		// In ID mode, both a name and a number that is no account ID get the input-error toast. It
		// is read straight away, so it is raised before any reply.
		for (String notAnId : new String[] { "李四", "9999" }) {
			key.setText(notAnId);
			((SearchUserActivity) search).onFriendSearchClick(null);
			assertEquals(search.getString(R.string.find_user_input_error), ShadowToast.getTextOfLatestToast());
		}

		((RadioGroup) search.findViewById(R.id.rg_serach)).check(R.id.name_serach);
		// In name mode one character of a name is enough: it matches the second user's name but
		// not the third's.
		key.setText("四");
		((SearchUserActivity) search).onFriendSearchClick(null);
		assertTrue(AppDriver.waitFor(() -> Social.indexOf(results, "李四") >= 0, 10000));
		assertEquals(-1, Social.indexOf(results, "王五"));

		// A name with no match swaps the list for the empty-result view.
		key.setText("赵");
		((SearchUserActivity) search).onFriendSearchClick(null);
		assertTrue(AppDriver.waitFor(() -> search.findViewById(R.id.tv_search_null).getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, results.getVisibility());
	}

	@Test
	public void theProfileOfAnUnknownUserSaysSoAndCloses() {
		backend.state().addUser("13800000001", "secret1", "张三");
		AppDriver.login("13800000001", "secret1");
		Intent intent = new Intent(AppDriver.app(), UserInfoActivity.class);
		// An ID the server has no user for, so the profile's lookup fails.
		intent.putExtra("user_id", 999999);
		final Activity profile = AppDriver.start(intent);

		// The screen finishes only after the failed reply, so that is polled before the toast is
		// read.
		assertTrue(AppDriver.waitFor(() -> profile.isFinishing(), 10000));
		assertEquals(profile.getString(R.string.user_not_exits), ShadowToast.getTextOfLatestToast());
	}
}
