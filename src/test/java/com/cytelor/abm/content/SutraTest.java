package com.cytelor.abm.content;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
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
 * Sutra reading. Nothing opens SutraActivity: the sutra list its orphan adapter (SutraAdapter,
 * 功课表) belongs to is missing, and no code sends the list command 1401. The tests open it with
 * the sutra_id extra it reads. The player is a device: Robolectric's media player plays a
 * recording of half a minute.
 */
@RunWith(RobolectricTestRunner.class)
public class SutraTest {

	@Rule
	public Backend backend = new Backend();

	private static String text(SutraActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aSutraShowsItsTextAndCountsAReadingWhenItsRecordingEnds() {
		backend.state().addUser("13800000001", "secret1", "张三");
		ContentCommands.addSutraAudio(backend.server(), 1, new byte[] { 1, 2, 3, 4 });
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		((AudioManager) AppDriver.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		AppDriver.login("13800000001", "secret1");

		final SutraActivity sutra = (SutraActivity) AppDriver.start(new Intent(AppDriver.app(), SutraActivity.class).putExtra("sutra_id", 1));
		assertTrue(AppDriver.waitFor(() -> "心经".equals(text(sutra, R.id.txtName)), 10000));
		assertTrue(text(sutra, R.id.txtContent).contains("观自在菩萨"));
		assertTrue("0".equals(text(sutra, R.id.txtNumber)));

		sutra.onStartBtnClick(null); // fetches the recording, then plays it
		assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(sutra.getString(R.string.success)), 10000));
		// the main thread's clock moves on only to the recording's end (more would pass the 90 s
		// after which the app's heartbeat reconnects)
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(AppDriver.waitFor(() -> "1".equals(text(sutra, R.id.txtNumber)), 10000)); // the count the server answered (1406)
	}
}
