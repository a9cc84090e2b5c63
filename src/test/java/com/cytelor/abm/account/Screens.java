package com.cytelor.abm.account;


import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.LoginActivity;
import com.cytelor.abm.activity.PersonalInfoActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: reaching the account screens the way the app does. */
final class Screens {

	private Screens() {
	}

	/** Clicks a view and returns the screen the app opened (or the same one). */
	static Activity open(Activity from, int viewId) {
		from.findViewById(viewId).performClick();
		return AppDriver.follow(from);
	}

	/** Starts the app and opens the login screen (as the settings hub does for a logged-out user). */
	static LoginActivity loginScreen() {
		AppDriver.startApp();
		return (LoginActivity) AppDriver.start(new Intent(AppDriver.app(), LoginActivity.class));
	}

	/** Logs in and opens the settings hub from the Me tab. */
	static Activity settings(String account, String password) {
		return open(AppDriver.login(account, password), R.id.mySettingXx);
	}

	/** Logs in and opens the own page from the Me tab; waits until it shows the own info. */
	static PersonalInfoActivity ownPage(String account, String password) {
		final PersonalInfoActivity page = (PersonalInfoActivity) open(AppDriver.login(account, password), R.id.myPageXx);
		AppDriver.waitFor(() -> ((TextView) page.findViewById(R.id.txtName)).length() > 0, 10000);
		return page;
	}

	/** Logs in and opens the own profile from the settings hub. */
	static Activity profile(String account, String password) {
		return open(settings(account, password), R.id.setting_infor);
	}

	/** Presses the positive button of the dialog the app showed last. */
	static void confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppDriver.idle();
	}

	/** Waits until the screen finished itself (its reply arrived). */
	static boolean finished(final Activity activity) {
		return AppDriver.waitFor(() -> activity.isFinishing(), 10000);
	}

	/** The text a list row shows in one of its views. */
	static String rowText(ListView list, int position, int textId) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(textId)).getText().toString();
	}

	/** The text of the last toast shown. */
	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
