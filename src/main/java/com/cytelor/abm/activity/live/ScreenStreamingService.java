/*
 * Runs a screen-capture push as a foreground service. Each start command shows the ongoing
 * notification, ends any earlier push, then opens a host connection to "url_push" and starts
 * streaming once connected. A connect error or an empty url stops the service, and onDestroy ends
 * the push and removes the notification.
 */
package com.cytelor.abm.activity.live;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic;
import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.cytelor.abm.R;

/**
 * 录屏直播(前台服务)
 * 
 * <pre>
 * MyLiveCenterActivity 用 start(context, intent) 启动, intent 带推流地址 "url_push" 和录屏授权;
 * 连接推流服务器成功后开始推流, 连接失败或 stopService 时结束。
 * </pre>
 */
public class ScreenStreamingService extends Service {

	private static final int NOTIFICATION_ID = 0x5353;
	private static final String CHANNEL_ID = "screen_streaming";

	private BDRtmpSessionBasic rtmpSession;

	/**
	 * 启动录屏直播
	 * 
	 * @param context
	 * @param intent 带 "url_push" 与录屏授权
	 */
	public static void start(Context context, Intent intent) {
		intent.setClass(context, ScreenStreamingService.class);
		// From Android 8 the service must be started in the foreground form, and it must then call
		// startForeground soon, which onStartCommand does first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			context.startForegroundService(intent);
		} else {
			context.startService(intent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// This comes before any early return, so even the empty-url path meets the foreground
		// requirement.
		startForeground(NOTIFICATION_ID, buildNotification());
		// A repeated start replaces the running push instead of opening a second one.
		stopPush();
		String url = intent == null ? null : intent.getStringExtra("url_push");
		if (TextUtils.isEmpty(url)) {
			stopSelf();
			// NOT_STICKY keeps the system from restarting the service with a null intent after the
			// process is killed.
			return START_NOT_STICKY;
		}
		final BDRtmpSessionBasic session = new BDRtmpSessionBasic(url, BDRtmpSessionBasic.UserRole.Host);
		session.setSessionEventListener(new OnSessionEventListener() {

			@Override
			public void onSessionConnected() {
				// Streaming begins only after the connection succeeds.
				session.startStreaming();
			}

			@Override
			public void onError(int error) {
				// stopSelf leads to onDestroy, which ends the push.
				stopSelf();
			}

			@Override
			public void onConversationStarted(String s) {
			}

			@Override
			public void onConversationRequest(String s, String s1) {
			}

			@Override
			public void onConversationFailed(String s, OnSessionEventListener.FailureReason failureReason) {
			}

			@Override
			public void onConversationEnded(String s) {
			}
		});
		// Stored before connect so stopPush can end it even while connecting.
		rtmpSession = session;
		session.connect();
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		stopPush();
		stopForeground(true);
		super.onDestroy();
	}

	private void stopPush() {
		if (rtmpSession != null) {
			// Streaming stops before disconnect, and the field is cleared so a second call does
			// nothing.
			rtmpSession.stopStreaming();
			rtmpSession.disconnect();
			rtmpSession = null;
		}
	}

	private Notification buildNotification() {
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// The channel is created only once; later notifications reuse it.
			if (nm != null && nm.getNotificationChannel(CHANNEL_ID) == null) {
				nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
						getString(R.string.x_screen_streaming_channel), NotificationManager.IMPORTANCE_LOW));
			}
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			// Before Android 8 there are no channels, so the builder takes none.
			builder = new Notification.Builder(this);
		}
		return builder.setSmallIcon(android.R.drawable.presence_video_online)
				.setContentTitle(getString(R.string.x_screen_streaming_title))
				.setOngoing(true)
				.build();
	}
}
