package com.cytelor.abm.friend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.R;
import com.cytelor.abm.util.Consts;
import com.syrario.core.CloseHandler;
import com.syrario.core.PacketDigest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Helpers for the friend tests: the way to the friend screens, list rows read as text.
 */
final class Social {

	private Social() {
	}

	/**
	 * Logs the app out as its settings screen does (command 10; on the reply the screen clears the
	 * per-user data) and logs in as another user on the login screen; returns the Me tab.
	 */
	static Activity switchUser(String account, String password) {
		Intent logout = new Intent(Consts.Action.SERVICE);
		logout.putExtra("command", 10);
		AppDriver.app().sendBroadcast(logout);
		if (!AppDriver.waitFor(() -> PacketDigest.instance().getUserId() == 0, 10000)) {
			throw new AssertionError("logout did not finish");
		}
		CloseHandler.logoutClear();
		return AppDriver.loginScreen(account, password);
	}

	/**
	 * Logs in, goes to the conversation tab as its bottom bar does, and picks an entry of its menu
	 * (FriendMorePopup): returns the screen that entry opens.
	 */
	static Activity messageMenu(String account, String password, int entryId) {
		return messageMenu(AppDriver.login(account, password), entryId);
	}

	/** From a tab screen, the conversation tab and the entry of its menu. */
	static Activity messageMenu(Activity tab, int entryId) {
		tab.findViewById(R.id.a_menu_msg).performClick();
		Activity messages = AppDriver.follow(tab);
		messages.findViewById(R.id.a_btnMore).performClick();
		shadowOf(AppDriver.app()).getLatestPopupWindow().getContentView().findViewById(entryId).performClick();
		return AppDriver.follow(messages);
	}

	/** Logs in and opens a friend's profile from the friends list (conversation tab menu, 通讯录). */
	static Activity friendProfile(String account, String password, String friendName) {
		return friendProfile(AppDriver.login(account, password), friendName);
	}

	/** From a tab screen, the friends list and the friend's profile. */
	static Activity friendProfile(Activity tab, String friendName) {
		Activity friends = messageMenu(tab, R.id.addressbookBt);
		final ListView list = (ListView) friends.findViewById(R.id.list);
		if (!AppDriver.waitFor(() -> indexOf(list, friendName) >= 0, 10000)) {
			throw new AssertionError(friendName + " is not in the friends list: " + rows(list));
		}
		list.performItemClick(null, indexOf(list, friendName), 0);
		return AppDriver.follow(friends);
	}

	/**
	 * The position of the first row one of whose texts is {@code text}, or -1. Some lists show a
	 * list that a reply fills on the app's network thread, so a row may go while it is read: then
	 * the list is read again.
	 */
	static int indexOf(ListView list, String text) {
		List<String> rows;
		while (true) {
			try {
				rows = rows(list);
				break;
			} catch (IndexOutOfBoundsException e) {
				Thread.yield();
			}
		}
		for (int i = 0; i < rows.size(); i++) {
			if (Arrays.asList(rows.get(i).split("\\|")).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The texts of each row the list's adapter makes (header and footer views included), joined by '|'. */
	static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			StringBuilder b = new StringBuilder();
			texts(adapter.getView(i, null, list), b);
			rows.add(b.toString());
		}
		return rows;
	}

	private static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.append(out.length() == 0 ? "" : "|").append(t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), out);
			}
		}
	}
}
