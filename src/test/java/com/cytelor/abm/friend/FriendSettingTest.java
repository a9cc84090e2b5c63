/*
 * Covers the chat settings for one friend, reached through the profile, send message and the
 * chat's settings action. Pinning and muting each report success with the same toast text.
 * Reopening the screen with its own intent then shows that both switch states were kept.
 */
package com.cytelor.abm.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.setting.FriendSettingActivity;
import com.cytelor.abm.widget.WiperSwitch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Setup;

/** A friend's chat settings (profile -> send message -> chat settings). */
@RunWith(RobolectricTestRunner.class)
public class FriendSettingTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void pinAndMuteSwitchesAreKeptForTheConversation() {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		Setup.befriend(backend.state(), me, backend.state().addUser("13800000002", "pw", "李四"));
		Activity profile = Social.friendProfile("13800000001", "secret1", "李四");
		profile.findViewById(R.id.btnSendMessage).performClick();
		Activity chat = AppDriver.follow(profile);
		assertEquals(ChatActivity.class, chat.getClass());
		((ChatActivity) chat).onSettingGroup(null);
		final Activity settings = AppDriver.follow(chat);
		assertEquals(FriendSettingActivity.class, settings.getClass());

		// Pinning and muting share this success string.
		final String done = settings.getString(R.string.modify_istop_success);
		// Resetting first means shownToastCount counts only toasts from the next click, so an
		// earlier toast cannot satisfy the wait.
		ShadowToast.reset();
		settings.findViewById(R.id.chat_switch).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > 0 && done.equals(ShadowToast.getTextOfLatestToast()), 10000));
		ShadowToast.reset();
		settings.findViewById(R.id.notice_switch).performClick();
		assertTrue(AppDriver.waitFor(() -> ShadowToast.shownToastCount() > 0 && done.equals(ShadowToast.getTextOfLatestToast()), 10000));

		// Restarting with the same intent reads the switch states back instead of trusting the
		// views that were clicked.
		Activity again = AppDriver.start(settings.getIntent());
		// Each switch was clicked once, so each must now read as open.
		assertTrue(((WiperSwitch) again.findViewById(R.id.chat_switch)).isSwitchOpen());
		assertTrue(((WiperSwitch) again.findViewById(R.id.notice_switch)).isSwitchOpen());
	}
}
