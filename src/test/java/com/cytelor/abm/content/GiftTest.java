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
import android.widget.EditText;
import android.widget.GridView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.room.RoomVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Billing;
import stubserver.ContentCommands;

/**
 * Gifts. Only the live room's gift panel sends one (804, bought with coins): BaseGiftActivity's
 * showGiftView is called by RoomVideoActivity alone, so the share (821) and user (801) gifts, the
 * menu (807) and the gift box (813, 815) are never asked for by the app.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void aGiftInARoomIsBoughtWithCoinsOnly() {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		int master = backend.state().addUser("13800000002", "secret1", "法师");
		Activity home = AppDriver.login("13800000001", "secret1");
		RoomVideoActivity room = LiveRoomTest.join(home, master);

		room.onSupportBtnClick(null);
		final GridView gifts = (GridView) room.findViewById(R.id.gridViewInfo);
		assertTrue(AppDriver.waitFor(() -> gifts.getAdapter() != null && gifts.getAdapter().getCount() == 4, 10000));
		give(gifts, 1); // 玫瑰, 10 each
		assertTrue(AppDriver.waitFor(() -> AppDriver.app().getString(R.string.send_gift_fail).equals(ShadowToast.getTextOfLatestToast()), 10000));

		Billing.setCoins(backend.state(), me, 25);
		room.onSupportBtnClick(null); // the panel closed after the answer
		give(gifts, 1);
		assertTrue(AppDriver.waitFor(() -> AppDriver.app().getString(R.string.send_gift_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(15, backend.state().coins(me));
	}

	/** the gift panel's item: its dialog, one of it, 随喜 */
	private void give(GridView gifts, int position) {
		gifts.performItemClick(gifts.getAdapter().getView(position, null, gifts), position, position);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("1", ((EditText) d.findViewById(R.id.etxtNumber)).getText().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	@Test
	public void aGiftFromAnotherUserArrivesAsAMessage() throws Exception {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		int other = backend.state().addUser("13800000002", "secret1", "李四");
		AppDriver.login("13800000001", "secret1");

		ContentCommands.giveGift(backend.server(), other, me, 1, 3); // 3 莲花, free

		final NotificationManager nm = (NotificationManager) AppDriver.app().getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(AppDriver.waitFor(() -> {
			for (Notification n : shadowOf(nm).getAllNotifications()) {
				if (String.valueOf(n.tickerText).contains("[随喜]")) { // "<giver>: [随喜]"
					return true;
				}
			}
			return false;
		}, 10000));
	}
}
