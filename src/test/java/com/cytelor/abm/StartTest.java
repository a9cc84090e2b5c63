/*
 * Launches the app through its start chain and checks where it lands: the home tab screen, with
 * PtyService among the services AppDriver recorded as started and a KeepAliveService instance
 * available from AppDriver.
 */
package com.cytelor.abm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cytelor.abm.activity.RecommendActivity;
import com.cytelor.abm.keepalive.KeepAliveService;
import com.cytelor.abm.service.PtyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsThroughConsentToTheHomeTabWithTheServiceRunning() {
		Activity home = AppDriver.startApp();

		assertEquals(RecommendActivity.class, home.getClass());
		// This asks only whether a start of PtyService was recorded, not whether it is still
		// running.
		assertTrue(AppDriver.services.contains(PtyService.class));
		assertNotNull(AppDriver.service(KeepAliveService.class));
	}
}
