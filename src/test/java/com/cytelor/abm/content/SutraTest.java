package com.cytelor.abm.content;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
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
import com.cytelor.abm.file.FileManager2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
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

	/** 心经 from the list of sutras, its recording {@code audio} on the server (null: lost there). */
	private SutraActivity heartSutra(byte[] audio) {
		backend.state().addUser("13800000001", "secret1", "张三");
		url = ContentCommands.addSutraAudio(backend.server(), 1, audio);
		FileManager2.getCacheSutraFile(url).delete(); // the app's files outlive a test here, not an install
		FileManager2.getCacheSutraTmpFile(url).delete();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		((AudioManager) AppDriver.app().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		BuddhistActivity list = LiveRoomTest.list(AppDriver.login("13800000001", "secret1"));

		final ListView sutras = (ListView) list.findViewById(R.id.a_listSutra);
		assertTrue(AppDriver.waitFor(() -> sutras.getCount() == 3 && LiveRoomTest.text(sutras, 2).contains("心经"), 10000));
		shadowOf(sutras).performItemClick(2); // the newest first: 心经 is the last
		final SutraActivity sutra = (SutraActivity) AppDriver.follow(list);
		assertTrue(AppDriver.waitFor(() -> "心经".equals(text(sutra, R.id.txtName)), 10000));
		return sutra;
	}

	private String url;

	@Test
	public void aSutraFromTheListShowsItsTextAndCountsAReadingWhenItsRecordingEnds() {
		final SutraActivity sutra = heartSutra(new byte[] { 1, 2, 3, 4 });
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

	@Test
	public void aRecordingPartlyFetchedBeforeIsWholeWhenTheServerSendsItAllAgain() throws Exception {
		final SutraActivity sutra = heartSutra(new byte[] { 1, 2, 3, 4 });
		File part = FileManager2.getCacheSutraTmpFile(url); // an earlier fetch cut off after two bytes
		part.getParentFile().mkdirs();
		Files.write(part.toPath(), new byte[] { 1, 2 });

		sutra.onStartBtnClick(null); // the server sends the whole recording, not the rest
		assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast(sutra.getString(R.string.success)), 10000));

		assertArrayEquals(new byte[] { 1, 2, 3, 4 }, Files.readAllBytes(FileManager2.getCacheSutraFile(url).toPath()));
	}

	@Test
	public void aRecordingThatCanNotBeFetchedSaysSoAndClosesTheWait() {
		final SutraActivity sutra = heartSutra(null);

		sutra.onStartBtnClick(null);

		assertTrue(AppDriver.waitFor(() -> ShadowToast.showedToast("下载失败"), 10000));
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
