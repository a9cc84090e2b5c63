package cn.garrilix.lib.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts from any thread, on the application context given to init (the Application calls
 * it at start). Off the main thread the toast is posted to the main looper.
 */
public class ToastUtils {

	private static Context sContext;
	private static Handler sHandler;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
		sHandler = new Handler(Looper.getMainLooper());
	}

	public static void show(final String text) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void show(final int resId) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(sContext, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private static void runOnMain(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			sHandler.post(r);
		}
	}
}
