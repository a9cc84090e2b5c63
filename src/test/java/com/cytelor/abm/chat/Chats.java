package com.cytelor.abm.chat;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.R;
import com.cytelor.abm.util.ShareOperate;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowMediaPlayer;

import stubserver.StubState;

/**
 * Helpers for the chat tests: a fresh process, friends and blacklists set up on the server before
 * the app logs in, list rows read as text.
 */
final class Chats {

	private Chats() {
	}

	/**
	 * What a new process on a device has, which Robolectric's kept classes do not: no recent
	 * offline fetch (ShareOperate's 60 s throttle), sounds that can be played.
	 */
	static void freshProcess() {
		ShareOperate.offlineMessageTime = 0L;
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** Makes two users friends on the server, as an accepted request would. */
	static void befriend(StubState state, int a, int b) {
		try {
			Method m = StubState.class.getDeclaredMethod("makeFriends", int.class, int.class);
			m.setAccessible(true);
			synchronized (state) {
				m.invoke(state, a, b);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Puts a user on another's blacklist on the server, as that user's own blacklisting would. */
	@SuppressWarnings("unchecked")
	static void block(StubState state, int owner, int other) {
		try {
			Field f = StubState.class.getDeclaredField("blacklists");
			f.setAccessible(true);
			synchronized (state) {
				Map<Integer, Map<Integer, Long>> lists = (Map<Integer, Map<Integer, Long>>) f.get(state);
				lists.computeIfAbsent(owner, k -> new HashMap<Integer, Long>()).put(other, 1L);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** From a tab screen, the conversation tab (bottom bar). */
	static Activity conversations(Activity tab) {
		tab.findViewById(R.id.a_menu_msg).performClick();
		return AppDriver.follow(tab);
	}

	/** The texts of one view id in each row the list's adapter makes. */
	static List<String> rows(AbsListView list, int id) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView text = row == null ? null : (TextView) row.findViewById(id);
			if (text != null) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	/** The position in the list of the first row whose view {@code id} shows {@code text}, or -1. */
	static int indexOf(ListView list, int id, String text) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			TextView view = row == null ? null : (TextView) row.findViewById(id);
			if (view != null && text.equals(view.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	/** The view the list's adapter makes for its last row. */
	static View lastRow(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
