package com.cytelor.abm;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * Test host setting: SystemClock.sleep waits for real, as on a device. Robolectric's clock would
 * return at once, turning the app's one-second loops (the heartbeat thread) into busy loops.
 */
@Implements(SystemClock.class)
public class ShadowRealSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
