/*
 * Checks that a toast asked for on a worker thread is shown on the main looper once that looper's
 * queue runs.
 */
package cn.garrilix.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs none of the app's start-up
public class ToastUtilsTest {

	@Test
	public void showFromAWorkerThreadToastsOnTheMainLooper() throws Exception {
		ToastUtils.init(RuntimeEnvironment.getApplication());
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show("上传成功");
			}
		});
		worker.start();
		// Joining first makes sure show has finished posting before the main queue is drained.
		worker.join();
		// The toast text is read only after the queued work runs here.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
	}
}
