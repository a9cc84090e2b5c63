package com.cytelor.abm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cytelor.abm.activity.LoginActivity;
import com.cytelor.abm.activity.StartupLeadActivity;
import com.cytelor.abm.file.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Test helper: starts the app the way Android does (the launcher intent), and then starts each
 * activity and service the app asks for, until nothing more is asked.
 */
public final class AppDriver {

	/** The services the app started since the last launch. */
	public static final List<Class<?>> services = new ArrayList<Class<?>>();

	/** One controller per service class: a second start goes to the running service, as on a device. */
	private static final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<Class<?>, ServiceController<? extends Service>>();
	/** Activities started here and not yet destroyed. */
	private static final List<ActivityController<? extends Activity>> open = new ArrayList<ActivityController<? extends Activity>>();

	private AppDriver() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs what is posted to the main thread. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Runs the main thread's queue until {@code done} holds (the app's network threads reply in
	 * the background); false after {@code millis}.
	 */
	public static boolean waitFor(java.util.concurrent.Callable<Boolean> done, long millis) {
		long end = System.currentTimeMillis() + millis;
		try {
			while (true) {
				idle();
				if (done.call()) {
					return true;
				}
				if (System.currentTimeMillis() > end) {
					return false;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The launcher's intent from the manifest, started and followed, on a device with an id. */
	public static Activity launch() {
		Settings.System.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
		// the device's storage stays where the app's file paths (statics, set in an earlier test) point
		ShadowEnvironment.setExternalStorageDirectory(new File(FileManager.TMP_PATH).getParentFile().getParentFile().toPath());
		services.clear();
		running.clear();
		open.clear();
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		return follow(start(intent));
	}

	/**
	 * Starts what the app asked for since the last call (services first, stopped ones ended), and
	 * keeps going while new activities are asked for; returns the last activity started, or
	 * {@code current}.
	 */
	public static Activity follow(Activity current) {
		ShadowApplication shadow = shadowOf(app());
		for (int i = 0; i < 20; i++) {
			idle();
			Intent service;
			while ((service = shadow.getNextStartedService()) != null) {
				startService(service);
			}
			while ((service = shadow.getNextStoppedService()) != null) { // stopped ones end, as on a device
				for (Iterator<Class<?>> types = running.keySet().iterator(); types.hasNext();) {
					Class<?> type = types.next();
					if (type.getName().equals(service.getComponent().getClassName())) {
						running.get(type).destroy();
						types.remove();
						listRunning();
					}
				}
			}
			Intent next = shadow.getNextStartedActivity();
			if (next == null) {
				return current;
			}
			// others are the system's screens (permissions, settings, capture consent)
			if (next.getComponent() != null && next.getComponent().getPackageName().equals(app().getPackageName())) {
				current = start(next);
			}
		}
		return current;
	}

	/**
	 * Launches the app, gives consent once the privacy notice shows, and passes the first-run
	 * guide: returns the home tab.
	 */
	public static Activity startApp() {
		final Activity privacy = launch();
		waitFor(() -> privacy.findViewById(R.id.rl_start).getVisibility() == View.GONE, 5000);
		privacy.findViewById(R.id.submit).performClick();
		Activity screen = follow(privacy);
		if (screen instanceof StartupLeadActivity) {
			((StartupLeadActivity) screen).onExperienceBtnClick(null);
			screen = follow(screen);
		}
		return screen;
	}

	/** Starts the app and logs in (see {@link #loginScreen}); returns the Me tab. */
	public static Activity login(String account, String password) {
		startApp();
		return loginScreen(account, password);
	}

	/**
	 * Opens the login screen as the app's settings screen does and logs in with "member account"
	 * unticked; returns the screen reached after the login (the Me tab).
	 */
	public static Activity loginScreen(String account, String password) {
		final Activity login = start(new Intent(app(), LoginActivity.class));
		((CheckBox) login.findViewById(R.id.cb_ismember)).setChecked(false); // a plain account, not a member's
		((EditText) login.findViewById(R.id.etxtLoginEmail)).setText(account);
		((EditText) login.findViewById(R.id.etxtLoginPassword)).setText(password);
		((LoginActivity) login).onLoginBtnClick(null);
		if (!waitFor(() -> login.isFinishing(), 10000)) {
			throw new AssertionError("login did not finish");
		}
		return follow(login);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
			destroyFinished(); // after the next screen is up, as Android orders it
			open.add(controller);
			idle();
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Ends the test's screens, as the process ending would: each open activity is destroyed and its
	 * window removed, so no work the app's threads post later lays out a screen in the next test.
	 */
	public static void closeAll() {
		for (ActivityController<? extends Activity> controller : open) {
			if (controller.get().getApplication() == app() && !controller.get().isDestroyed()) {
				try {
					controller.pause().stop().destroy();
				} catch (RuntimeException e) {
					// a screen that fails to close at the end of a test is not the test's subject
				}
			}
		}
		open.clear();
	}

	/** The service of that class the app runs now, or null. */
	public static Service service(Class<? extends Service> type) {
		ServiceController<? extends Service> controller = running.get(type);
		return controller == null ? null : controller.get();
	}

	/** The activity manager lists the running services, as a device does. */
	private static void listRunning() {
		List<ActivityManager.RunningServiceInfo> list = new ArrayList<ActivityManager.RunningServiceInfo>();
		for (Class<?> type : running.keySet()) {
			ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
			info.service = new ComponentName(app(), type);
			list.add(info);
		}
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(list);
	}

	/** A finished activity is destroyed, as Android does (its receivers are unregistered). */
	private static void destroyFinished() {
		for (Iterator<ActivityController<? extends Activity>> i = open.iterator(); i.hasNext();) {
			ActivityController<? extends Activity> controller = i.next();
			if (controller.get().getApplication() != app()) { // left from an earlier test
				i.remove();
			} else if (controller.get().isFinishing()) {
				controller.pause().stop().destroy();
				i.remove();
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static void startService(Intent intent) {
		try {
			Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			ServiceController<? extends Service> controller = running.get(type);
			if (controller == null) {
				controller = Robolectric.buildService(type, intent).create();
				running.put(type, controller);
			}
			controller.withIntent(intent).startCommand(0, 1);
			services.add(type);
			listRunning();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
