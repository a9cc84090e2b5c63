/*
 * Robolectric tests that drive the live-room screens against the Backend rule's server. Each test
 * adds users to the server's state, logs the app in through AppDriver, and uses server-side
 * commands such as entering a room or posting chat to make the server push data the screens must
 * show. The static helpers join, list, count and text are also used from other test classes.
 * Asynchronous checks poll through AppDriver.waitFor with a ten-second limit. The tests end by
 * checking what the server recorded, such as who is still in a room or what a room's info became.
 */
package com.cytelor.abm.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.BuddhistActivity;
import com.cytelor.abm.activity.MenuLiveActivity;
import com.cytelor.abm.activity.room.RoomInfoSettingActivity;
import com.cytelor.abm.activity.room.RoomMemberActivity;
import com.cytelor.abm.activity.room.RoomVideoActivity;
import com.cytelor.abm.adapter.BuddhistAdapter;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.share.Pictures;
import com.cytelor.abm.util.Consts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import stubserver.ContentCommands;

/**
 * Live rooms. The list that the live tab opens (BuddhistActivity) joins a room through
 * BuddhistAdapter (701) and opens the room screen with the join result's extras (room_id,
 * act_status, stream_url_live); join does the same from any screen, for rooms the list need not
 * show.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomTest {

	/**
	 * JUnit 4 makes a new test-class instance for each test method, so each test gets a fresh
	 * Backend, reached through backend.state() and backend.server().
	 */
	@Rule
	public Backend backend = new Backend();

	/**
	 * Joins room roomId the way the room list does, by clicking the avatar in a one-row
	 * BuddhistAdapter. It then waits for the join-result broadcast and starts RoomVideoActivity
	 * with that broadcast's extras. The test fails if no result arrives within ten seconds or the
	 * status byte is not 1.
	 */
	static RoomVideoActivity join(Activity screen, int roomId) {
		// A one-element array lets the anonymous receiver hand the intent back through an
		// effectively final local.
		final Intent[] result = new Intent[1];
		// The receiver is registered before the click, so a join answered quickly cannot broadcast
		// before anything listens.
		AppDriver.app().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				result[0] = intent;
			}
		}, new IntentFilter(Consts.Action.ROOM_JOIN_RESULT));
		// The room id is the only field this helper fills in for the adapter's row.
		RoomInfo room = new RoomInfo();
		room.setRoomId(roomId);
		BuddhistAdapter rooms = new BuddhistAdapter(screen);
		rooms.setData(Arrays.asList(room));
		// getView with no recycled view inflates row 0 into a throwaway FrameLayout parent.
		// Clicking its avatar starts the join without the row ever being attached to a window.
		rooms.getView(0, null, new FrameLayout(screen)).findViewById(R.id.imgAvatar).performClick();
		assertTrue(AppDriver.waitFor(() -> result[0] != null, 10000));
		// getByteExtra falls back to 0, so a missing status extra fails the same way as a refused
		// join.
		assertEquals(1, result[0].getByteExtra("status", (byte) 0));
		// putExtras copies every extra of the broadcast, so the room screen gets room_id,
		// act_status and stream_url_live exactly as the join result carried them.
		return (RoomVideoActivity) AppDriver.start(new Intent(AppDriver.app(), RoomVideoActivity.class).putExtras(result[0]));
	}

	/** The list of sutras and live rooms, opened from the live tab of a tab screen. */
	static BuddhistActivity list(Activity tab) {
		// Each step follows the screen the previous one started: the live tab, then
		// MenuLiveActivity, then the list.
		tab.findViewById(R.id.a_menu_live).performClick();
		MenuLiveActivity live = (MenuLiveActivity) AppDriver.follow(tab);
		live.onBuddhistClick(null);
		return (BuddhistActivity) AppDriver.follow(live);
	}

	/**
	 * Counts data rows only. A ListView with header or footer views wraps its adapter in
	 * HeaderViewListAdapter, whose count includes those views, so the wrapped adapter's count is
	 * used instead.
	 */
	static int count(ListView l) {
		ListAdapter a = l.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	/**
	 * Joins the texts of up to three known TextViews in row i, each followed by '|'. This lets one
	 * helper read chat rows (name and content) as well as member and room rows (txtName). For
	 * example, a chat row with name A and content B gives "A|B|".
	 */
	static String text(ListView l, int i) {
		// The header count is added because adapter positions include header rows, while i counts
		// data rows.
		View row = l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
		StringBuilder b = new StringBuilder();
		for (int id : new int[] { R.id.videoWordChatName, R.id.videoWordChatContent, R.id.txtName }) {
			View v = row.findViewById(id);
			// The instanceof check also rejects null, so an id that is not in this row is skipped.
			if (v instanceof TextView) {
				b.append(((TextView) v).getText()).append('|');
			}
		}
		return b.toString();
	}

	/**
	 * Presses the positive button of the newest AlertDialog. It then runs queued main-thread work
	 * so the dialog's action has taken effect before the caller asserts.
	 */
	private void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	@Test
	public void watchingARoomChatsListsItsMembersAndLeaves() {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		// A room is addressed by its master's user id: join and the room commands both take the id
		// that addUser returned.
		final int master = backend.state().addUser("13800000002", "secret1", "法师");
		int other = backend.state().addUser("13800000003", "secret1", "王五");
		// Putting the other user in the room first means the member list below expects two rows,
		// one of them that user's.
		ContentCommands.enterRoom(backend.server(), other, master);
		Activity home = AppDriver.login("13800000001", "secret1");

		final RoomVideoActivity room = join(home, master);
		// The anchorman's name appears only once the room's info has come back, so it shows the
		// join reached the screen.
		assertTrue(AppDriver.waitFor(() -> "法师".equals(((TextView) room.findViewById(R.id.txtAnchormanName)).getText().toString()), 10000));
		final ListView chat = (ListView) room.findViewById(R.id.list);
		ContentCommands.roomChat(backend.server(), other, master, "阿弥陀佛");
		assertTrue(AppDriver.waitFor(() -> count(chat) == 1 && text(chat, 0).contains("阿弥陀佛"), 10000));
		assertTrue(text(chat, 0).contains("王五"));

		// Opening the title menu builds the popup whose buttons the popup helper reads.
		room.onTitleMenuClick(null);
		popup(room, R.id.btnParticipant).performClick();
		final RoomMemberActivity members = (RoomMemberActivity) AppDriver.follow(room);
		final ListView list = (ListView) members.findViewById(R.id.list);
		assertTrue(AppDriver.waitFor(() -> count(list) == 2, 10000));
		assertTrue((text(list, 0) + text(list, 1)).contains("王五"));
		// Closes the member screen before the room's menu is used again.
		members.finish();

		room.onTitleMenuClick(null);
		popup(room, R.id.btnLogout).performClick();
		confirm();
		assertTrue(room.isFinishing());
		// The server drops the member asynchronously, so its member set is polled until this user
		// is gone.
		assertTrue(AppDriver.waitFor(() -> !ContentCommands.inRoom(backend.server(), master).contains(me), 10000));
	}

	@Test
	public void aRoomJoinedFromTheListOpensAndTakesItsChat() {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		final int master = backend.state().addUser("13800000002", "secret1", "法师");
		// The master entering its own room is what gives the list exactly one room row.
		ContentCommands.enterRoom(backend.server(), master, master); // a room the stand-in holds
		BuddhistActivity list = list(AppDriver.login("13800000001", "secret1"));

		final ListView rooms = (ListView) list.findViewById(R.id.a_listRoom);
		// ListView.getCount includes any header rows, unlike the count helper.
		assertTrue(AppDriver.waitFor(() -> rooms.getCount() == 1 && text(rooms, 0).contains("法师"), 10000));
		rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.imgAvatar).performClick();
		// The room screen starts only after the join result comes back, so Robolectric's queue of
		// started intents is polled.
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
		RoomVideoActivity room = (RoomVideoActivity) AppDriver.follow(list);
		((EditText) room.findViewById(R.id.etxtContent)).setText("阿弥陀佛");
		room.onSendClick(null);
		// The sent text is checked in the server's stored messages between this user and the
		// master.
		assertTrue(AppDriver.waitFor(() -> backend.state().messages(me, master).contains("阿弥陀佛"), 10000));
	}

	@Test
	public void theMasterRenamesItsRoomAndSetsItsLogo() throws Exception {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		Activity home = AppDriver.login("13800000001", "secret1");
		// Joining the room keyed by its own id puts the user in its own room as master.
		final RoomVideoActivity room = join(home, me);
		// the menu offers the settings once the room's info (its master) has come
		assertTrue(AppDriver.waitFor(() -> "张三".equals(((TextView) room.findViewById(R.id.txtAnchormanName)).getText().toString()), 10000));
		room.onTitleMenuClick(null);
		popup(room, R.id.btnSetting).performClick(); // 房间设置, for the master only
		final RoomInfoSettingActivity setting = (RoomInfoSettingActivity) AppDriver.follow(room);

		// the logo: a picture from the album, cropped by the system's crop screen (a device)
		setting.onModifyLogoClick(null);
		// clickOnItem fires the list dialog's item listener directly.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 选择本地图片
		// Robolectric does not run started activities, so the test takes each request intent and
		// delivers its result itself.
		Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
		shadowOf(setting).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		// The crop request names its output file in EXTRA_OUTPUT. The test writes a PNG there
		// before answering, because no crop screen runs to write it.
		Intent crop = shadowOf(setting).getNextStartedActivityForResult().intent;
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The output's folder may not exist yet in the test file system.
		cropped.getParentFile().mkdirs();
		Files.write(cropped.toPath(), Pictures.png());
		shadowOf(setting).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertTrue(AppDriver.waitFor(() -> AppDriver.app().getString(R.string.logo_modify_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// roomInfo answers name, introduction and logo in that order, as the last assertion shows.
		// The logo URL's last path segment is the uploaded file's name in the server's storage.
		String logo = ContentCommands.roomInfo(backend.server(), me)[2];
		assertArrayEquals(Pictures.png(), backend.state().file(logo.substring(logo.lastIndexOf('/') + 1)));

		((EditText) setting.findViewById(R.id.etxtName)).setText("禅房");
		((EditText) setting.findViewById(R.id.etxtIntroduce)).setText("每日早课");
		setting.onCompleteBtnClick(null);
		// The screen closes only after saving, so isFinishing is polled.
		assertTrue(AppDriver.waitFor(() -> setting.isFinishing(), 10000));
		// The logo from the upload must survive the rename unchanged.
		assertArrayEquals(new String[] { "禅房", "每日早课", logo }, ContentCommands.roomInfo(backend.server(), me));
	}

	/** a button of the room's title menu (a popup window of its own view) */
	private static View popup(RoomVideoActivity room, int id) {
		// findViewById on the activity does not search a popup window's view, so the field holding
		// that view is read by reflection.
		View menu = ReflectionHelpers.getField(room, "contentView");
		return menu.findViewById(id);
	}
}
