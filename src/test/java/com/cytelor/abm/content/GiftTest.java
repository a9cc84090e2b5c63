/*
 * Robolectric tests buy gifts from the gift panel in a live room, on a master's share and in a
 * chat, and receive gifts sent through the server. Each test opens the panel on its screen, waits
 * until its grid holds four gifts, and calls give, which confirms a count of one in the gift
 * dialog and idles the app. Results are read from toasts, from the backend's coins and gifts
 * records, from the chat's last row and from posted notifications. Coin balances are set through
 * Billing, so a paid gift fails until coins are added.
 */
package com.cytelor.abm.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.room.RoomVideoActivity;
import com.cytelor.abm.share.Pictures;
import com.cytelor.abm.share.ShareFeedTest;
import com.cytelor.abm.util.ShareOperate;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Billing;
import stubserver.ContentCommands;
import stubserver.Setup;

/**
 * Gifts, bought with coins from the gift panel (BaseGiftActivity's showGiftView) of a live room
 * (804), a master's share (821), a user's profile and the chat (801). The menu (807) and the gift
 * box (813, 815) are never asked for by the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	/**
	 * A fresh backend per test, so coin balances and gift records start empty.
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void aGiftInARoomIsBoughtWithCoinsOnly() {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		int master = backend.state().addUser("13800000002", "secret1", "法师");
		Activity home = AppDriver.login("13800000001", "secret1");
		// Joins the master's live room from the home screen.
		RoomVideoActivity room = LiveRoomTest.join(home, master);

		room.onSupportBtnClick(null);
		// The gift grid is looked up once and reused after the panel is reopened.
		final GridView gifts = (GridView) room.findViewById(R.id.gridViewInfo);
		assertTrue(AppDriver.waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 4, 10000));
		give(gifts, 1); // 玫瑰, 10 each
		// With no coins, buying a paid gift ends in the failure toast.
		assertTrue(AppDriver.waitFor(() -> AppDriver.app().getString(R.string.send_gift_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));

		// 25 coins pay for one gift at 10, leaving 25 - 10 = 15.
		Billing.setCoins(backend.state(), me, 25);
		room.onSupportBtnClick(null); // the panel closed after the answer
		give(gifts, 1);
		assertTrue(AppDriver.waitFor(() -> AppDriver.app().getString(R.string.send_gift_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The backend charged exactly one gift.
		assertEquals(15, backend.state().coins(me));
	}

	@Test
	public void aCountTooLargeToReadIsRefusedLikeAnEmptyOne() {
		backend.state().addUser("13800000001", "secret1", "张三");
		int master = backend.state().addUser("13800000002", "secret1", "法师");
		RoomVideoActivity room = LiveRoomTest.join(AppDriver.login("13800000001", "secret1"), master);
		room.onSupportBtnClick(null);
		final GridView gifts = (GridView) room.findViewById(R.id.gridViewInfo);
		assertTrue(AppDriver.waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 4, 10000));
		// Opens the count dialog without going through give, so an invalid count can be typed.
		gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();

		((EditText) d.findViewById(R.id.etxtNumber)).setText("99999999999");
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		// The answer is the prompt to enter a count, the same as for an empty field.
		assertTrue(AppDriver.waitFor(() -> AppDriver.app().getString(R.string.input_gift_num).equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void aGiftToAMastersShareIsRecordedWhenFreeAndRefusedWithoutCoins() {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		int master = backend.state().addUser("13800000002", "secret1", "法师");
		// Marks the user as a master so the share shows the support button.
		Setup.master(backend.state(), master);
		// The returned id is what the backend records gifts against.
		final int shareId = ContentCommands.addShare(backend.server(), master, Pictures.png(), "早课");
		Activity tab = AppDriver.login("13800000001", "secret1");
		tab.findViewById(R.id.a_menu_realize).performClick(); // the feed, then the share
		final Activity feed = AppDriver.follow(tab);
		// Waits for the feed to list the one share before opening it.
		assertTrue(AppDriver.waitFor(() -> ShareFeedTest.count(ShareFeedTest.list(feed)) == 1, 10000));
		ShareFeedTest.row(ShareFeedTest.list(feed), 0).findViewById(R.id.ll_comtent).performClick();
		final Activity share = AppDriver.follow(feed);
		// The share screen has loaded once it shows the master's name.
		assertTrue(AppDriver.waitFor(() -> "法师".equals(((TextView) share.findViewById(R.id.txtName)).getText().toString()), 10000));
		assertEquals(View.VISIBLE, share.findViewById(R.id.btnSupport).getVisibility());

		share.findViewById(R.id.btnSupport).performClick();
		final GridView gifts = (GridView) share.findViewById(R.id.gridViewInfo);
		assertTrue(AppDriver.waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 4, 10000));
		give(gifts, 1); // 玫瑰, 10 each
		assertTrue(AppDriver.waitFor(() -> AppDriver.app().getString(R.string.send_gift_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));

		share.findViewById(R.id.btnSupport).performClick(); // the panel closed after the answer
		give(gifts, 0); // 莲花, free
		// The free gift is recorded under the share with the entry 1.
		assertTrue(AppDriver.waitFor(() -> backend.state().gifts(me, shareId).equals(Arrays.asList(1)), 10000));
	}

	@Test
	public void aGiftFromTheChatReachesTheUserAndOneFromThemShowsInTheOpenChat() throws Exception {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		final int other = backend.state().addUser("13800000002", "secret1", "李四");
		Activity tab = AppDriver.login("13800000001", "secret1");
		ShareOperate.jumpChatActivity(tab, other, (byte) 1);
		ChatActivity chat = (ChatActivity) AppDriver.follow(tab);

		// The gift button sits in the chat's more panel, so that panel is opened first.
		chat.onFunctionClick(null); // 更多
		chat.onSupportClick(null); // 随喜
		final GridView gifts = (GridView) chat.findViewById(R.id.gridViewInfo);
		assertTrue(AppDriver.waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 4, 10000));
		give(gifts, 0); // 莲花, free
		// A gift from the chat is recorded under the chat partner's id.
		assertTrue(AppDriver.waitFor(() -> backend.state().gifts(me, other).equals(Arrays.asList(1)), 10000));
		final ListView messages = (ListView) chat.findViewById(R.id.list);
		// The chat's last row carries a note of the gift just given, starting with a count of 1.
		assertTrue(AppDriver.waitFor(() -> lastGiftNote(messages).startsWith("您随喜了1朵"), 10000));

		// The server pushes a gift of 3 from the partner, which the open chat notes in its last
		// row.
		ContentCommands.giveGift(backend.server(), other, me, 1, 3);
		assertTrue(AppDriver.waitFor(() -> lastGiftNote(messages).contains("随喜了3朵"), 10000));
	}

	/** what the chat's last row says of a gift, "" if it is none */
	private static String lastGiftNote(ListView list) {
		int n = list.getAdapter().getCount();
		// Rows without a gift note have no txtSendNotes view, and an empty list has no row, so
		// both give "".
		TextView note = n == 0 ? null : (TextView) list.getAdapter().getView(n - 1, null, list).findViewById(R.id.txtSendNotes);
		return note == null ? "" : note.getText().toString();
	}

	/** the gift panel's item: its dialog, one of it, 随喜 */
	private void give(GridView gifts, int position) {
		// The item's own view is passed so the click handler sees the real cell.
		gifts.performItemClick(gifts.getAdapter().getView(position, null, gifts), position, position);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog opens with a count of 1, which give keeps.
		assertEquals("1", ((EditText) d.findViewById(R.id.etxtNumber)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets the app run the purchase before the caller starts waiting on its result.
		AppDriver.idle();
	}

	@Test
	public void aGiftFromAnotherUserArrivesAsAMessage() throws Exception {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		int other = backend.state().addUser("13800000002", "secret1", "李四");
		// Logged in but with no chat open, so the gift must surface outside the app's screens.
		AppDriver.login("13800000001", "secret1");

		ContentCommands.giveGift(backend.server(), other, me, 1, 3); // 3 莲花, free

		// The notification manager's shadow records every posted notification.
		final NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppDriver.waitFor(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				// String.valueOf turns a missing ticker text into "null", which fails the check
				// instead of throwing.
				if (String.valueOf(n.tickerText).contains("[随喜]")) { // "<giver>: [随喜]"
					return true;
				}
			}
			return false;
		}, 10000));
	}
}
