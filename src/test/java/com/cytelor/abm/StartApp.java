package com.cytelor.abm;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): with the server stand-in running, launches the app from the
 * manifest's launcher intent under Robolectric, follows the start chain and prints the screen it
 * reaches. Left out of the test run; run it with {@code mvn -q test -Dtest=StartApp}.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void start() {
		Activity screen = AppDriver.startApp();
		StringBuilder out = new StringBuilder("screen: ").append(screen.getClass().getName()).append('\n');
		texts(screen.getWindow().getDecorView(), out);
		System.out.print(out);
	}

	private static void texts(View view, StringBuilder out) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append("  ").append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), out);
			}
		}
	}
}
