package com.cytelor.abm.chat;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for the chat tests: the conversation tab, list rows read as text.
 */
final class Chats {

	private Chats() {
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
