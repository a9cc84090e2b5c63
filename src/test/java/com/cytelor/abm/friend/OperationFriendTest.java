/*
 * Covers the friend management screen, opened from a friend's profile. open() seeds the two users
 * and their friendship, logs in, navigates there, and keeps the ids in me and other for the server
 * checks. Tests cover setting a remark and its length limit, deleting the friend, the blacklist
 * switch, and reporting. Each is checked on the server and in the screens that show the result.
 */
package com.cytelor.abm.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.BlackListActivity;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.FriendActivity;
import com.cytelor.abm.activity.setting.OperationFriendActivity;
import com.cytelor.abm.activity.setting.ReportActivity;
import com.cytelor.abm.widget.WiperSwitch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Setup;

/** The friend management screen (profile -> friend settings icon). */
@RunWith(RobolectricTestRunner.class)
public class OperationFriendTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Ids set by open(); they hold zero until it is called.
	 */
	private int me, other;

	private Activity open() {
		return open("李四");
	}

	/**
	 * Creates both accounts, so a test calls it only once. The name parameter lets one test use an
	 * over-long name.
	 */
	private Activity open(String name) {
		me = backend.state().addUser("13800000001", "secret1", "张三");
		other = backend.state().addUser("13800000002", "pw", name);
		Setup.befriend(backend.state(), me, other);
		Activity profile = Social.friendProfile("13800000001", "secret1", name);
		profile.findViewById(R.id.friend_setting).performClick();
		Activity screen = AppDriver.follow(profile);
		assertEquals(OperationFriendActivity.class, screen.getClass());
		return screen;
	}

	@Test
	public void remarkRenamesTheFriendInTheList() {
		final Activity screen = open();
		// The remark entry opens an alert dialog whose custom view is the edit field.
		screen.findViewById(R.id.modify_remark).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The shadow exposes the custom view set on the dialog, which is cast to EditText.
		EditText edit = (EditText) ((ShadowAlertDialog) Shadow.extract(dialog)).getView();
		edit.setText("老李");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The screen shows the new remark once the change has been made.
		assertTrue(AppDriver.waitFor(() -> "老李".equals(((TextView) screen.findViewById(R.id.et_remark)).getText().toString()), 10000));
		// A freshly started friends list shows the remark in place of the name.
		final ListView list = (ListView) AppDriver.start(new Intent(AppDriver.app(), FriendActivity.class)).findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> Social.indexOf(list, "老李") >= 0, 10000));
	}

	@Test
	public void aRemarkLongerThanTheLimitKeepsTheLongNameItStartedWith() {
		final Activity screen = open("欧阳李四五六七八"); // 16 by StringUtils.strLen, over the 14 allowed
		screen.findViewById(R.id.modify_remark).performClick();
		EditText edit = (EditText) ((ShadowAlertDialog) Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getView();
		// The field opens holding the current name, which is already past the limit.
		assertEquals("欧阳李四五六七八", edit.getText().toString());

		edit.append("九");

		// The extra character is refused, and the long text the field started with is kept rather
		// than cut.
		assertEquals("欧阳李四五六七八", edit.getText().toString());
	}

	@Test
	public void deleteEndsTheFriendshipOnTheServerAndInTheList() {
		final Activity screen = open();
		screen.findViewById(R.id.btnAttention).performClick();
		// Confirms the delete dialog, after which the screen is expected to finish.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(AppDriver.waitFor(() -> screen.isFinishing(), 10000));
		assertFalse(backend.state().friends(me, other));
		// A freshly started friends list must no longer show the name.
		final ListView list = (ListView) AppDriver.start(new Intent(AppDriver.app(), FriendActivity.class)).findViewById(R.id.list);
		assertEquals(-1, Social.indexOf(list, "李四"));
	}

	@Test
	public void blacklistSwitchAddsToAndRemovesFromTheBlacklist() {
		final Activity screen = open();
		final WiperSwitch blacklist = (WiperSwitch) screen.findViewById(R.id.wiperSwitch);
		// The first click blacklists the friend and the second, below, removes them.
		blacklist.performClick();
		assertTrue(AppDriver.waitFor(() -> backend.state().blocked(me, other), 10000));
		// Starting the blacklist screen leaves the management screen and its switch in place for
		// the second click.
		final ListView black = (ListView) AppDriver.start(new Intent(AppDriver.app(), BlackListActivity.class)).findViewById(R.id.a_listBlack);
		assertTrue(AppDriver.waitFor(() -> Social.indexOf(black, "李四") >= 0, 10000));

		blacklist.performClick();
		assertTrue(AppDriver.waitFor(() -> !backend.state().blocked(me, other), 10000));
		// The blacklist screen that is already open drops the name, and the switch reads closed
		// again.
		assertTrue(AppDriver.waitFor(() -> Social.indexOf(black, "李四") < 0 && !blacklist.isSwitchOpen(), 10000));
	}

	@Test
	public void reportSendsTheReasonToCustomerService() {
		final Activity screen = open();
		screen.findViewById(R.id.ll_complain).performClick();
		Activity report = AppDriver.follow(screen);
		assertEquals(ReportActivity.class, report.getClass());
		((RadioButton) report.findViewById(R.id.radbtnFraud)).setChecked(true);
		((ReportActivity) report).onEnsureClick(null);
		Activity chat = AppDriver.follow(report);
		assertEquals(ChatActivity.class, chat.getClass());
		// Picking the fraud reason fills the chat input with a report sentence naming the friend.
		assertEquals("我举报李四欺诈骗钱", ((EditText) chat.findViewById(R.id.etxtContent)).getText().toString());
		chat.findViewById(R.id.btnSend).performClick();
		// Only sending stores that text among the user's messages on the server.
		assertTrue(AppDriver.waitFor(() -> backend.state().messages(me, 10000).contains("我举报李四欺诈骗钱"), 10000));
	}
}
