/*
 * Covers the friends list (address book) and the invite screens it leads to. Tests seed
 * friendships with Setup.befriend and open the list from the conversation tab menu. They then wait
 * through synced before reading rows, because the login-time sync rebinds the list and would undo
 * earlier reads. The nested Contacts provider answers the app's contacts queries from two fixed
 * entries once it is registered under the contacts authority. shown reports which names are
 * visible after the search box filter has settled.
 */
package com.cytelor.abm.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.FriendActivity;
import com.cytelor.abm.activity.invite.InviteActivity;
import com.cytelor.abm.widget.ClearEditText;
import com.cytelor.abm.widget.IndexView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Setup;

@RunWith(RobolectricTestRunner.class)
public class FriendListTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void messageTabMenuOpensTheFriendsSyncedAtLoginInPinyinOrder() {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		// Friends are added out of alphabetical order, so the later assertion shows that the list
		// does its own sorting.
		Setup.befriend(backend.state(), me, backend.state().addUser("13800000002", "pw", "王五"));
		Setup.befriend(backend.state(), me, backend.state().addUser("13800000003", "pw", "李四"));
		Setup.befriend(backend.state(), me, backend.state().addUser("13800000004", "pw", "艾米"));
		for (int i = 0; i < 12; i++) { // enough for the list to scroll
			// Adding 10 keeps the suffix two digits long, so i = 0 gives 13900000010 and i = 11
			// gives 13900000021, all 11 digits like the other accounts.
			Setup.befriend(backend.state(), me, backend.state().addUser("139000000" + (i + 10), "pw", "Zed" + i));
		}

		final Activity friends = Social.messageMenu("13800000001", "secret1", R.id.addressbookBt);
		assertEquals(FriendActivity.class, friends.getClass());

		final ListView list = synced(friends);
		// Section headers are rows too, so the A header is found by its letter and the six rows
		// from it are compared.
		int first = Social.indexOf(list, "A");
		// Rows follow pinyin order (ai, li, wang), each under its own letter header. The Zed names
		// sort under Z, after this slice.
		assertEquals(Arrays.asList("A", "艾米", "L", "李四", "W", "王五"), Social.rows(list).subList(first, first + 6));

		// the side index: touching W (the 24th of ☆ A-Z #) brings the W section into view
		int w = Social.indexOf(list, "W");
		// The twelve extra friends push the W header off the first screen, so the touch below has
		// something to scroll.
		assertTrue(w > list.getLastVisiblePosition());
		IndexView index = (IndexView) friends.findViewById(R.id.indexview);
		// The index has 28 equal slots, so 23.5/28 of its height is the middle of zero-based slot
		// 23, the 24th. With a height of 280 that gives y = 235, inside the 230 to 240 band.
		index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 23.5f / 28, 0));
		// Runs the scroll the touch queued before visibility is checked.
		AppDriver.idle();
		assertTrue(list.getFirstVisiblePosition() <= w && w <= list.getLastVisiblePosition());
	}

	@Test
	public void inviteBySmsOpensTheSmsAppForTheTypedNumber() {
		backend.state().addUser("13800000001", "secret1", "张三");
		// The account has no friends; only the invite path is used.
		FriendActivity friends = (FriendActivity) Social.messageMenu("13800000001", "secret1", R.id.addressbookBt);
		friends.onInviteClick(null);
		InviteActivity invite = (InviteActivity) AppDriver.follow(friends);
		((EditText) invite.findViewById(R.id.etxtMobile)).setText("13912345678");
		// Following the screen this starts makes its choice dialog the latest alert dialog, which
		// is clicked next.
		invite.onFriendInviteClick(null);
		AppDriver.follow(invite);

		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 编辑后发送

		// The chosen item hands off to the SMS app through a started intent, so that intent is
		// what gets inspected.
		Intent sms = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The typed number is carried unchanged in the smsto URI.
		assertEquals("smsto:13912345678", sms.getDataString());
	}

	/** The phone's contacts (a device here): names and numbers, searched by a part of either. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor takes the caller's projection as its columns, and each row fills them in
			// order with a name and then a number.
			MatrixCursor rows = new MatrixCursor(projection);
			// With no selection argument the part is empty, which every entry contains, so all
			// entries come back. Otherwise LIKE wildcards are stripped, so "%韩%" becomes "韩".
			String part = args == null ? "" : args[0].replace("%", "");
			for (String[] c : new String[][] { { "李雷", "13911110001" }, { "韩梅梅", "13911110002" } }) {
				// An entry matches if the part appears in its name or in its number, so a digit
				// string filters by number.
				if (c[0].contains(part) || c[1].contains(part)) {
					rows.addRow(c);
				}
			}
			return rows;
		}

		@Override
		public boolean onCreate() {
			// Returning true reports a successful start to the provider framework.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Only queries are answered: inserts give no URI, and deletes and updates touch zero
			// rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aContactTickedBeforeASearchIsStillTickedWhenTheSearchIsCleared() {
		// Registering under the contacts authority routes the app's contact queries in this test
		// to Contacts.
		Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
		backend.state().addUser("13800000001", "secret1", "张三");
		FriendActivity friends = (FriendActivity) Social.messageMenu("13800000001", "secret1", R.id.addressbookBt);
		friends.onInviteClick(null);
		InviteActivity invite = (InviteActivity) AppDriver.follow(friends);
		invite.onInviteOfContactClick(null);
		// Confirms the dialog that the contact invite shows before its contacts screen opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Activity contacts = AppDriver.follow(invite);
		final ListView list = (ListView) contacts.findViewById(R.id.list);
		// Two rows means both entries loaded with no filter applied.
		assertTrue(AppDriver.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000));
		// A real row view is passed so that the item click can tick that row's checkbox.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0); // 李雷

		EditText search = (EditText) contacts.findViewById(R.id.etxtMobile);
		// Only the second entry's name holds this character, so one row should remain.
		search.setText("韩");
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 1, 10000));
		search.setText("");
		assertTrue(AppDriver.waitFor(() -> list.getAdapter().getCount() == 2, 10000));

		// A freshly made view of row 0 reflects the choice the adapter keeps, so this shows the
		// tick outlived the filter.
		assertTrue(((CheckBox) list.getAdapter().getView(0, null, list).findViewById(R.id.chkboxChoice)).isChecked());
	}

	@Test
	public void theSearchBoxFiltersByInitialsOrPinyinAndAnEmptyBoxShowsAllAgain() {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		Setup.befriend(backend.state(), me, backend.state().addUser("13800000002", "pw", "王五"));
		Setup.befriend(backend.state(), me, backend.state().addUser("13800000003", "pw", "李四"));
		Setup.befriend(backend.state(), me, backend.state().addUser("13800000004", "pw", "刘丽"));
		final Activity friends = Social.messageMenu("13800000001", "secret1", R.id.addressbookBt);
		final ListView list = synced(friends);
		// The clearable text widget wraps an EditText, and typing into that field drives the list
		// filter.
		EditText box = ((ClearEditText) friends.findViewById(R.id.user_name)).mEditText;

		// Two letters match the initials of a two-character name, so only the name read li si
		// qualifies.
		box.setText("ls");
		assertEquals(Arrays.asList(true, false, false), shown(list, "李四", "刘丽", "王五"));
		// One syllable matches every name whose full pinyin contains it, here li si and liu li.
		box.setText("li");
		assertEquals(Arrays.asList(true, true, false), shown(list, "李四", "刘丽", "王五"));
		// Full pinyin with no spaces matches that name alone.
		box.setText("wangwu");
		assertEquals(Arrays.asList(false, false, true), shown(list, "李四", "刘丽", "王五"));
		// An empty box brings every friend back.
		box.setText("");
		assertEquals(Arrays.asList(true, true, true), shown(list, "李四", "刘丽", "王五"));
	}

	/**
	 * The friends list once the sync the screen asks for on opening has come back (it rebinds the
	 * list, clearing a search and scrolling to the top): the footer then counts the friends.
	 */
	private static ListView synced(Activity friends) {
		final ListView list = (ListView) friends.findViewById(R.id.list);
		// The friend-count text appears in the footer only once the sync result is bound. After
		// that point the rows stay put.
		assertTrue(AppDriver.waitFor(() -> Social.rows(list).toString().contains("位联系人"), 10000));
		return list;
	}

	private static List<Boolean> shown(ListView list, String... names) {
		// Idling the main looper lets filtering queued by the last setText finish before any row
		// is read.
		AppDriver.idle();
		List<Boolean> shown = new ArrayList<Boolean>();
		for (String name : names) {
			// A name counts as shown if any row lists it among its texts.
			shown.add(Social.indexOf(list, name) >= 0);
		}
		return shown;
	}
}
