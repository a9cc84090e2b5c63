package com.cytelor.abm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.LoginActivity;
import com.cytelor.abm.activity.setting.MemberBindActivity;
import com.cytelor.abm.activity.setting.MemberBindListActivity;
import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.pojo.BindInfo;


import org.robolectric.shadows.ShadowToast;

/** Steps the web tests share: member binding from the Me tab, and finding views by their text. */
final class Steps {

	private Steps() {
	}

	/**
	 * Logs in on that login screen with the box "member account" not ticked: a login typed in (not
	 * the automatic one at a start) then opens the Me tab (ticked: the member binding).
	 */
	static Activity login(final Activity login, String account, String password) {
		CheckBox member = (CheckBox) login.findViewById(R.id.cb_ismember);
		member.setChecked(false);
		((EditText) login.findViewById(R.id.etxtLoginEmail)).setText(account);
		((EditText) login.findViewById(R.id.etxtLoginPassword)).setText(password);
		((LoginActivity) login).onLoginBtnClick(null);
		assertTrue(AppDriver.waitFor(() -> login.isFinishing(), 10000));
		return AppDriver.follow(login);
	}

	/** Starts the app and logs in on the login screen to the Me tab. */
	static Activity meTab(String account, String password) {
		Activity me = AppDriver.login(account, password);
		assertEquals(MyInfoXXActivity.class, me.getClass());
		return me;
	}

	/** Me tab -> bound accounts -> add. */
	static Activity bindForm(Activity me) {
		me.findViewById(R.id.tv_bind).performClick();
		Activity list = AppDriver.follow(me);
		list.findViewById(R.id.btnAddBind).performClick();
		Activity form = AppDriver.follow(list);
		assertEquals(MemberBindActivity.class, form.getClass());
		return form;
	}

	/**
	 * Types the member's name and password and binds; returns, once the form has an answer, the
	 * screen it leads to (the form itself when it stays).
	 */
	static Activity bind(final Activity form, String name, String password) {
		ShadowToast.reset();
		((EditText) form.findViewById(R.id.bind_name)).setText(name);
		((EditText) form.findViewById(R.id.bind_pwd)).setText(password);
		form.findViewById(R.id.bindBt).performClick();
		AppDriver.waitFor(() -> form.isFinishing() || ShadowToast.getTextOfLatestToast() != null, 10000);
		return AppDriver.follow(form);
	}

	/** Me tab -> bound accounts, refreshed from the server (pull to refresh). */
	static MemberBindListActivity boundList(Activity me) {
		me.findViewById(R.id.tv_bind).performClick();
		final MemberBindListActivity list = (MemberBindListActivity) AppDriver.follow(me);
		final long before = Config.BindInfoList.getTime(list);
		list.onRefresh();
		assertTrue(AppDriver.waitFor(() -> Config.BindInfoList.getTime(list) != before, 10000));
		return list;
	}

	/** Opens the row of that member account in the list. */
	static Activity open(MemberBindListActivity list, String name) {
		ListView rows = (ListView) list.findViewById(R.id.list_bind);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			Object item = rows.getAdapter().getItem(i);
			if (item instanceof BindInfo && name.equals(((BindInfo) item).getUserName())) {
				rows.performItemClick(null, i, 0);
				return AppDriver.follow(list);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps the shown text under root: the view that takes the tap, the text's own or a parent's. */
	static void tap(View root, String text) {
		View v = withText(root, text);
		if (v == null) {
			throw new AssertionError("no " + text);
		}
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** The shown view under root whose text is that text, or null. */
	static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = withText(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}
