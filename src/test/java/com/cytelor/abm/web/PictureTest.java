/*
 * Walks a camera photo into the share composer: log in, open the share feed, pick the first item
 * of the publish dialog, answer the camera request with a file the test writes, then run the
 * editor screen the feed asks for. Each result handoff between screens is done by the test through
 * receiveResult, first to the feed from the camera, then to the feed from the editor. The
 * composer's intent is then checked for a saved copy of the photo that keeps its width and colour
 * but lives at a different path.
 */
package com.cytelor.abm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.View;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.share.VideoShareActivity;
import com.cytelor.abm.file.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The picture editor (PictureHandleActivity) as the share feed opens it for a photo just taken
 * (entry 1: a picture file). The camera is a device: the test writes the photo where the camera
 * app would and answers the capture request.
 */
@RunWith(RobolectricTestRunner.class)
public class PictureTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void aPhotoForAShareIsPreviewedAndConfirmedIntoTheComposer() throws Exception {
		backend.state().addUser("13800000061", "secret1", "吴十");
		Activity me = Steps.meTab("13800000061", "secret1");
		me.findViewById(R.id.a_menu_realize).performClick();
		Activity feed = AppDriver.follow(me);
		// Camera and storage permissions are granted before publishing asks for the camera.
		shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.CAMERA,
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Steps.tap(feed.getWindow().getDecorView(), "发布");
		// Item 0 of the chooser dialog leads to the camera capture request looked for next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		ShadowActivity.IntentForResult camera = asked(feed, MediaStore.ACTION_IMAGE_CAPTURE);
		// The photo goes to the path the app gives the camera, and is written before RESULT_OK is
		// delivered so the feed finds it.
		File photo = new File(FileManager.getSharePhotoTmpPath());
		// A 40 by 30 solid blue image, so width and a centre pixel can be checked in the
		// composer's copy.
		write(photo, 40, 30, Color.BLUE);
		shadowOf(feed).receiveResult(camera.intent, Activity.RESULT_OK, null);
		// A null action picks the next request naming one of the app's own screens, here the
		// editor.
		ShadowActivity.IntentForResult edit = asked(feed, null);
		Activity editor = AppDriver.start(edit.intent);

		assertEquals(PictureHandleActivity.class, editor.getClass());
		// For a picture-file entry the filter row is hidden.
		assertEquals(View.GONE, editor.findViewById(R.id.filter_container).getVisibility());
		Steps.tap(editor.getWindow().getDecorView(), "确 定");
		assertTrue(editor.isFinishing());
		// The editor's own result code and intent are passed back to the feed, as Robolectric does
		// not deliver results between activities on its own.
		shadowOf(feed).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

		Intent composer = shadowOf(AppDriver.app()).getNextStartedActivity();
		assertEquals(VideoShareActivity.class.getName(), composer.getComponent().getClassName());
		List<String> photos = composer.getStringArrayListExtra("selphotos");
		Bitmap saved = BitmapFactory.decodeFile(photos.get(0));
		assertEquals(40, saved.getWidth());
		int pixel = saved.getPixel(20, 15); // the saved file is a JPEG: blue within its loss
		// Thresholds 240 and 16 allow for JPEG loss around pure blue, which is 255 blue with 0 red
		// and 0 green.
		assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16);
		// The composer gets a new file, not the camera's temporary one.
		assertNotEquals(photo.getAbsolutePath(), photos.get(0));
	}

	/** The screen's latest request for a result with that action (null: for one of the app's screens). */
	private static ShadowActivity.IntentForResult asked(Activity a, String action) {
		// Drains the started-for-result queue in order, so requests before the match are consumed
		// and lost; with a null action, any request naming a component matches.
		ShadowActivity.IntentForResult r;
		while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
			if (action == null ? r.intent.getComponent() != null : action.equals(r.intent.getAction())) {
				return r;
			}
		}
		// Reached once the queue is empty with no match.
		throw new AssertionError("nothing asked for " + action);
	}

	/**
	 * Writes a solid-colour PNG at quality 100, creating the parent folders first, as the camera
	 * app would leave its capture.
	 */
	private static void write(File f, int w, int h, int color) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
