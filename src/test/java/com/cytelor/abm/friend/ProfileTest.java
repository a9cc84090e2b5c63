/*
 * Checks that a friend's profile, opened from the friends list, shows what the server holds: the
 * name, the account id, and the buttons offered to a friend.
 */
package com.cytelor.abm.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.UserInfoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Setup;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void aFriendsProfileShowsTheUserTheServerKeeps() {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		int other = backend.state().addUser("13800000002", "pw", "李四");
		Setup.befriend(backend.state(), me, other);

		final Activity profile = Social.friendProfile("13800000001", "secret1", "李四");
		assertEquals(UserInfoActivity.class, profile.getClass());
		assertTrue(AppDriver.waitFor(() -> "李四".equals(((TextView) profile.findViewById(R.id.txtName)).getText().toString()), 10000));
		// The account line ends with a colon and the id, for example ":2" for id 2.
		assertTrue(((TextView) profile.findViewById(R.id.txtAcount)).getText().toString().endsWith(":" + other));
		// A friend's profile offers sending a message.
		assertEquals(View.VISIBLE, profile.findViewById(R.id.btnSendMessage).getVisibility());
		// The attention button offers to cancel, because the two users are already friends.
		assertEquals(profile.getString(R.string.cancel_attention), ((TextView) profile.findViewById(R.id.btnAttention)).getText().toString());
	}
}
