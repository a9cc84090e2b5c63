package com.cytelor.abm.content;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.BuddhistActivity;
import com.cytelor.abm.activity.SutraActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.ContentCommands;

/**
 * Sutra reading, from the list of sutras and live rooms that the live tab opens (BuddhistActivity,
 * SutraAdapter over the list command 1401). The player is a device: Robolectric's media player
 * plays a recording of half a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class SutraTest {

	@Rule
	public Backend backend = new Backend();

	private static String text(SutraActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aSutraFromTheListShowsItsTextAndCountsAReadingWhenItsRecordingEnds() {
		backend.state().addUser("13800000001", "secret1", "张三");
		ContentCommands.addSutraAudio(backend.server(), 1, new byte[] { 1, 2, 3, 4 });
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		((AudioManager) AppDriver.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		BuddhistActivity list = LiveRoomTest.list(AppDriver.login("13800000001", "secret1"));

		final ListView sutras = (ListView) list.findViewById(R.id.a_listSutra);
		assertTrue(AppDriver.waitFor(() -> sutras.getCount() == 3 && LiveRoomTest.text(sutras, 2).contains("心经"), 10000));
		shadowOf(sutras).performItemClick(2); // the newest first: 心经 is the last
		final SutraActivity sutra = (SutraActivity) AppDriver.follow(list);
		assertTrue(AppDriver.waitFor(() -> "心经".equals(text(sutra, R.id.txtName)), 10000));
		assertTrue(text(sutra, R.id.txtContent).contains("观自在菩萨"));
		sutra.onIntroduceBtnClick(null); // 简介
		assertTrue(text(sutra, R.id.txtContent).contains("般若波罗蜜多心经"));
		assertTrue("0".equals(text(sutra, R.id.txtNumber)));

		sutra.onStartBtnClick(null); // fetches the recording, then plays it
		assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(sutra.getString(R.string.success)), 10000));
		// the main thread's clock moves on only to the recording's end (more would pass the 90 s
		// after which the app's heartbeat reconnects)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(AppDriver.waitFor(() -> "1".equals(text(sutra, R.id.txtNumber)), 10000)); // the count the server answered (1406)
	}
}
