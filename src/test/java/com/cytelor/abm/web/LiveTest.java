/*
 * Tests the live centre. A user whose bound member account is paid through Billing, or not paid,
 * opens the centre from the Me tab. From there the tests publish a scheduled live, go live from
 * the streaming screen, stream the screen through a long press, and log in a member from the bind
 * page. Several screens use delayed steps and lists that need layout frames, so runFor moves the
 * main looper's clock forward. The shared field me lets openCentre tap the entry again after the
 * centre has finished.
 */
package com.cytelor.abm.web;

import static com.cytelor.abm.web.Steps.bind;
import static com.cytelor.abm.web.Steps.bindForm;
import static com.cytelor.abm.web.Steps.boundList;
import static com.cytelor.abm.web.Steps.tap;
import static com.cytelor.abm.web.Steps.text;
import static com.cytelor.abm.web.Steps.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic;
import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.live.LiveActivity;
import com.cytelor.abm.activity.live.ReleaseLiveActivity;
import com.cytelor.abm.activity.live.ScreenStreamingService;
import com.cytelor.abm.activity.setting.MemberBindAndLoginActivity;
import com.cytelor.abm.activity.setting.MyLiveCenterActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import stubserver.Billing;
import stubserver.Setup;

/** Live streaming: the live centre (a paid membership's), publishing a live, going live. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest {

	@Rule
	public Backend backend = new Backend();

	private Activity me;

	/** A user whose bound member account is paid or not taps the live entry on the Me tab. */
	private MyLiveCenterActivity liveCentre(boolean paid) {
		backend.state().addMember("live01", "member1", "直播公司");
		if (paid) {
			// Paid until one day (86,400,000 ms) from now.
			Billing.setPaid(backend.state(), "live01", System.currentTimeMillis() + 86400000L);
		}
		backend.state().addUser("13800000041", "secret1", "孙八");
		me = Steps.meTab("13800000041", "secret1");
		bind(bindForm(me), "live01", "member1");
		boundList(me);
		return openCentre();
	}

	/** Taps the live entry on the Me tab. */
	private MyLiveCenterActivity openCentre() {
		me.findViewById(R.id.rl_live).performClick();
		// The entry opens the centre asynchronously; peeking leaves the queued intent for follow
		// to take.
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
		return (MyLiveCenterActivity) AppDriver.follow(me);
	}

	/**
	 * Runs the main thread with its clock moved on in small steps until done holds (the screen's
	 * delayed steps, and the frames that lay out a list, need the clock to move).
	 */
	private static boolean runFor(Callable<Boolean> done, long seconds) throws Exception {
		// Ten 100 ms clock steps per second, so 10 seconds allows 100 checks. The 20 ms real sleep
		// lets background replies arrive between steps.
		for (int i = 0; i < seconds * 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Opens a picker and confirms what it offers. */
	private static void pick(Activity a, int id) {
		a.findViewById(id).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
	}

	@Test
	public void anUnpaidMembersLiveCentreListsNothingAndRefusesToPublish() {
		final MyLiveCenterActivity centre = liveCentre(false);
		assertTrue(AppDriver.waitFor(() -> centre.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE, 10000));

		centre.findViewById(R.id.tv_release).performClick();
		centre.findViewById(R.id.rl_start_simple_live).performClick();
		// Taking the next started activity consumes it; null means the unpaid user was not let
		// through.
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("免费会员"));
	}

	@Test
	public void aPaidMemberPublishesALiveThatTheListShows() throws Exception {
		final MyLiveCenterActivity centre = liveCentre(true);
		centre.findViewById(R.id.tv_release).performClick();
		final ReleaseLiveActivity form = (ReleaseLiveActivity) AppDriver.follow(centre);
		((EditText) form.findViewById(R.id.et_live_name)).setText("春季讲座");
		pick(form, R.id.ll_start_live_time);
		pick(form, R.id.ll_end_live_time);
		// The class list is fetched from the server; the class pickers can offer items only after
		// it arrives.
		assertTrue(AppDriver.waitFor(() -> form.typeClass != null, 10000));
		pick(form, R.id.ll_type_class1);
		pick(form, R.id.ll_type_class2);
		// Confirming the second picker's first offer gives this class name.
		assertEquals("节日法会", text(form, R.id.tv_type_class2));

		shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		form.findViewById(R.id.iv_add_cover).performClick();
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从本地上传照片");
		// The gallery chooser is answered with a file URI of a generated picture, as a gallery
		// would return.
		Intent gallery = shadowOf(form).getNextStartedActivityForResult().intent;
		shadowOf(form).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(form))));
		// The change-cover label appears only once the cover has been accepted.
		assertTrue(AppDriver.waitFor(() -> form.findViewById(R.id.tv_change_cover).getVisibility() == View.VISIBLE, 10000));

		form.findViewById(R.id.tv_submit).performClick();
		assertTrue(AppDriver.waitFor(() -> form.isFinishing(), 10000));
		// showedToast searches every toast shown, so a later toast cannot hide this one.
		assertTrue(ShadowToast.showedToast("发布直播成功"));
		centre.onRefresh();
		// The refreshed list needs the clock to move before its rows are laid out.
		assertTrue(runFor(() -> withText(centre.getWindow().getDecorView(), "春季讲座") != null, 10));
	}

	@Test
	public void aPaidMemberGoesLiveAndTheListShowsItOnAir() throws Exception {
		final MyLiveCenterActivity centre = liveCentre(true);
		centre.findViewById(R.id.rl_start_simple_live).performClick();
		final LiveActivity live = (LiveActivity) AppDriver.follow(centre);
		((EditText) live.findViewById(R.id.et_simple_title)).setText("即时直播");
		final ListView classes = (ListView) live.findViewById(R.id.lv_class1);
		// The first class list gets its adapter only after the classes arrive.
		assertTrue(AppDriver.waitFor(() -> classes.getAdapter() != null, 10000));
		classes.performItemClick(null, 0, 0);
		((ListView) live.findViewById(R.id.lv_class2)).performItemClick(null, 0, 0);

		// publishes the live, fetches its push address and connects (the SDK stand-in: connected)
		live.findViewById(R.id.btn_streaming_action).performClick();
		// The simple-live form is hidden once streaming has started.
		assertTrue(runFor(() -> live.findViewById(R.id.ll_simple_live).getVisibility() == View.GONE, 10));
		live.findViewById(R.id.btn_streaming_action).performClick();
		Thread.sleep(500); // the stop report reaches the server before the start one
		// Polls the clock for up to 3 s until the button shows this label.
		assertTrue(runFor(() -> "停止直播".equals(text(live, R.id.tv_streaming_action)), 3));

		Thread.sleep(500);
		centre.onRefresh();
		// The centre marks a live that is on air with "继续直播".
		assertTrue(runFor(() -> withText(centre.getWindow().getDecorView(), "继续直播") != null, 10));
		assertNotNull(withText(centre.getWindow().getDecorView(), "即时直播"));
	}

	/** Waits for the row's 开始直播 and presses it long. */
	private static void pressStartLong(final MyLiveCenterActivity centre) throws Exception {
		assertTrue(runFor(() -> withText(centre.getWindow().getDecorView(), "开始直播") != null, 10));
		withText(centre.getWindow().getDecorView(), "开始直播").performLongClick();
	}

	/** Answers the capture consent with RESULT_OK and chooses an item of the dialog that follows. */
	private static void consent(MyLiveCenterActivity centre, int item) {
		Intent consent = shadowOf(centre).getNextStartedActivityForResult().intent;
		shadowOf(centre).receiveResult(consent, Activity.RESULT_OK, new Intent());
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, 0);
		AppDriver.follow(centre);
	}

	@Test
	public void aLongPressOnStartStreamsTheScreenUntilItIsEnded() throws Exception {
		// Creates a live for the member and returns the push address that the streaming session
		// must use.
		String pushUrl = Setup.live(backend.state(), backend.state().addMember("live01", "member1", "直播公司"), "屏幕讲座");
		MyLiveCenterActivity centre = liveCentre(true);
		pressStartLong(centre);
		Intent overlay = shadowOf(centre).getNextStartedActivityForResult().intent;
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.getAction());
		ShadowSettings.setCanDrawOverlays(true); // the user allows it in the system's settings
		// The result code says canceled, but the overlay setting now allows drawing, and the flow
		// goes on to ask for capture consent.
		shadowOf(centre).receiveResult(overlay, Activity.RESULT_CANCELED, null);
		consent(centre, 0); // 开始录屏
		// Choosing to start hands streaming to the service and closes the centre.
		assertTrue(centre.isFinishing());
		// Reads the service's private session to check its push address and streaming state.
		final BDRtmpSessionBasic session = (BDRtmpSessionBasic) field(AppDriver.service(ScreenStreamingService.class), "rtmpSession");
		assertEquals(pushUrl, field(session, "url"));
		assertTrue(AppDriver.waitFor(() -> session.isStreaming(), 5000));

		centre = openCentre();
		pressStartLong(centre);
		consent(centre, 1); // 结束录屏
		// Ending the screen recording stops the service and disconnects its session.
		assertNull(AppDriver.service(ScreenStreamingService.class));
		assertFalse(session.isConnected());
	}

	private static Object field(Object owner, String name) throws Exception {
		// Looks only at fields declared on the object's own class, not on its superclasses.
		java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	@Test
	public void aMemberAccountBoundElsewhereLogsInForTheLiveCentre() {
		backend.state().addMember("live02", "member2", "");
		// A paid member account that has not been bound by this user on the device.
		Billing.setPaid(backend.state(), "live02", System.currentTimeMillis() + 86400000L);
		// opened from the Me tab's live entry when the site (jc35) asks a member to log in
		final Activity page = AppDriver.start(new Intent(AppDriver.app(), MemberBindAndLoginActivity.class));
		page.findViewById(R.id.loginBt).performClick();
		Dialog login = ShadowDialog.getLatestDialog();
		((EditText) login.findViewById(R.id.bind_name)).setText("live02");
		((EditText) login.findViewById(R.id.bind_pwd)).setText("member2");
		login.findViewById(R.id.loginBt).performClick();

		assertTrue(AppDriver.waitFor(() -> page.isFinishing(), 10000));
		// After a successful login the page finishes and opens the live centre.
		assertEquals(MyLiveCenterActivity.class, AppDriver.follow(page).getClass());
	}

	/** A small picture in the app's cache, as the gallery would hand one over. */
	private static File picture(Activity a) throws Exception {
		// Written to the activity's cache directory and replaced on each call.
		File f = new File(a.getCacheDir(), "cover.png");
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}
}
