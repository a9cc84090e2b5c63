package com.cytelor.abm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Test helper: starts the app the way Android does (the launcher intent), and then starts each
 * activity and service the app asks for, until nothing more is asked.
 */
public final class AppDriver {

	private AppDriver() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The launcher's intent from the manifest, started and followed. */
	public static Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return follow(start(intent));
	}

	/**
	 * Starts what the app asked for since the last call (services first), and keeps going while
	 * new activities are asked for; returns the last activity started, or {@code current}.
	 */
	public static Activity follow(Activity current) {
		ShadowApplication shadow = shadowOf(app());
		for (int i = 0; i < 20; i++) {
			idle();
			Intent service;
			while ((service = shadow.getNextStartedService()) != null) {
				startService(service);
			}
			Intent next = shadow.getNextStartedActivity();
			if (next == null) {
				return current;
			}
			if (next.getComponent() != null) { // others are the system's screens (permissions, settings)
				current = start(next);
			}
		}
		return current;
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Robolectric.buildService(type, intent).create().startCommand(0, 1);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
