package com.cytelor.abm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.cytelor.abm.activity.RecommendActivity;
import com.cytelor.abm.activity.setting.PrivacyNoticeActivity;
import com.cytelor.abm.service.PtyService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherLeadsThroughConsentToTheHomeTabWithTheServiceRunning() {
		Activity privacy = AppDriver.launch();
		assertEquals(PrivacyNoticeActivity.class, privacy.getClass());

		privacy.findViewById(R.id.submit).performClick();
		Activity home = AppDriver.follow(privacy);

		assertEquals(RecommendActivity.class, home.getClass());
		assertNotNull(PtyService.getContext());
	}
}
