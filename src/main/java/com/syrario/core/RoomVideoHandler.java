/*
 * Starts and stops native room video playback into a SurfaceView. A single AndroidVideoWindowImpl
 * is created on the first start and kept until stopRoomVideo. Its listener passes the window to
 * PacketDigest.setVideoWindows when the rendering surface is ready and clears it with null when
 * that surface is destroyed. The start overloads choose the native play call from rate and
 * rotation.
 */
package com.syrario.core;

import android.content.res.Resources;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.cytelor.abm.util.LogUtil;

public class RoomVideoHandler extends CallHandler {
	public static RoomVideoHandler callVedioHandler = null;

	public static RoomVideoHandler instance() {
		if (callVedioHandler == null) {
			callVedioHandler = new RoomVideoHandler();
		}
		return callVedioHandler;
	}

	private static final int buildVersion = Integer.parseInt(Build.VERSION.SDK);

	AndroidVideoWindowImpl mVideoWindow;

	public void startRoomVideo(SurfaceView remoteRenderer, String domainName, Resources resource, final CallParas callParas) {
		// Passes rate 0, so this overload always ends in startRoomPlay and its rotation of 2 has
		// no effect.
		startRoomVideo(remoteRenderer, domainName, 0, resource, callParas, 2);
	}

	public void startRoomVideo(SurfaceView remoteRenderer, String domainName, int rate, Resources resource, final CallParas callParas, int rotation) {
		LogUtil.i("startRoomVideo");
		// The window is built only once, so a later start reuses the first SurfaceView until
		// stopRoomVideo clears it.
		if (mVideoWindow == null) {
			AndroidVideoApi5JniWrapper.setAndroidSdkVersion(buildVersion);
			mVideoWindow = new AndroidVideoWindowImpl(remoteRenderer, null);
			mVideoWindow.setListener(new AndroidVideoWindowImpl.VideoWindowListener() {

				@Override
				public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {
					PacketDigest.instance().setVideoWindows(vw);
				}

				@Override
				public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw, SurfaceView surface) {

				}

				@Override
				public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
					PacketDigest.instance().setVideoWindows(null);
				}

				@Override
				public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {

				}

				@Override
				public void surfaceCreated(SurfaceHolder holder) {

				}
			});
			mVideoWindow.init();

		}
		try {
			// rate only selects the branch; the native calls always receive 8000. Rotation 1 maps
			// to 270 degrees, 0 to 90 and 2 to 0; any other value uses startRoomPlay2 with no
			// rotation.
			if (rate > 0) {
				if (1 == rotation)
					PacketDigest.instance().startRVideoPlay(domainName, 8000, 270);
				else if (0 == rotation)
					PacketDigest.instance().startRVideoPlay(domainName, 8000, 90);
				else if (2 == rotation)
					PacketDigest.instance().startRVideoPlay(domainName, 8000, 0);
				else
					PacketDigest.instance().startRoomPlay2(domainName, 8000);
			} else {
				PacketDigest.instance().startRoomPlay(domainName);
			}
		} catch (Exception e) {
			LogUtil.e("====================================================start video err====================================================");
			LogUtil.e((e.getMessage() == null) ? "null" : e.getMessage());
		}
		LogUtil.i("************************************startRoomPlay");
	}

	public void stopRoomVideo() {
		LogUtil.i("stopRoomVideo");
		// The native stop runs on a new thread, while the window is stopped and dropped at once on
		// the caller's thread, so this method returns before the native stop finishes.
		new Thread() {
			@Override
			public void run() {
				try {
					PacketDigest.instance().stopRoomPlay();
				} catch (Exception e) {
					LogUtil.e("====================================================stop video err====================================================");
					LogUtil.e((e.getMessage() == null) ? "null" : e.getMessage());
				}
			}
		}.start();
		if (mVideoWindow != null) {
			mVideoWindow.stop();
			mVideoWindow = null;
		}
	}

}
