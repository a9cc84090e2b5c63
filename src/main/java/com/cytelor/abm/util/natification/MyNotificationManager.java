/*
 * Posts status-bar notifications through the system NotificationManager and starts alert sounds
 * through StartCallBell. messageNotification creates the channel on Android 8.0 and later, wraps
 * the caller's intent in a PendingIntent keyed by the notification id, and then posts. The cancel
 * helpers remove notifications by the ids kept in Consts.Notification.
 */
package com.cytelor.abm.util.natification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cytelor.abm.R;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StartCallBell;

/**
 * 状态栏通知与提示音。
 */
public class MyNotificationManager {

	/** 消息通知的通道(Android 8.0 起需要) */
	private static final String CHANNEL_ID = "message";
	private static final String CHANNEL_NAME = "消息";

	/**
	 * 显示一条通知, 点击时启动 intent; 同一 id 的通知会被替换。
	 *
	 * @param tickerText 状态栏滚动文字
	 * @param title 标题
	 * @param text 内容
	 */
	public static void messageNotification(Context context, String tickerText, String title, String text,
			Intent intent, int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without the system service there is nothing to post to, so the call does nothing.
		if (manager == null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Safe to repeat on every call, because creating a channel whose id already exists
			// keeps that channel.
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_NAME,
					NotificationManager.IMPORTANCE_DEFAULT));
		}
		// Using the notification id as the request code gives each id its own PendingIntent, and
		// FLAG_UPDATE_CURRENT puts the new intent's extras into an existing one.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		Notification.Builder builder = new Notification.Builder(context)
				.setSmallIcon(R.drawable.site_launcher)
				.setTicker(tickerText)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// On Android 8.0 and later, a notification without a channel is not shown.
			builder.setChannelId(CHANNEL_ID);
		}
		// Posting again with the same id replaces the earlier notification.
		manager.notify(id, builder.build());
	}

	/** 取消消息通知 */
	public static void cancelMessageNotification(Context context) {
		cancel(context, Consts.Notification.SMS_ID);
	}

	/** 取消来电通知 */
	public static void cancelCallNotification(Context context) {
		cancel(context, Consts.Notification.CALL_ID);
	}

	private static void cancel(Context context, int id) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager != null) {
			manager.cancel(id);
		}
	}

	/**
	 * 新消息提示: 按用户的提醒设置响铃和/或震动。
	 */
	public static void startMessageBell(Context context) {
		new StartCallBell(context).startCallBell();
	}

	/**
	 * 播放提示音。
	 */
	public static void startRingBell(Context context) {
		new StartCallBell(context).startMessageBell(context);
	}
}
