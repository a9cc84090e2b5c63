/*
 * Runs as a foreground service with a persistent notification so the process keeps running in the
 * background. onCreate creates the notification channel on API 26 and above before calling
 * startForeground, because a notification whose channel does not exist is not shown there.
 * getNotification builds a notification that opens InitActivity when tapped. Binding is not
 * supported.
 */
package com.cytelor.abm.keepalive;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.InitActivity;

public class KeepAliveService extends Service {
    private NotificationManager mNotificationManager;

    /**
     * The same id is used to create the channel and to tag the notification, so both uses must
     * stay equal.
     */
    private String mNotificationId = "keepAliveId";
    private String mNotificationName = "KeepAlive";

    @Override
    public void onCreate() {
        super.onCreate();
        mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
        // Android 8.0 开始后台通知机制变动，api 26 以上，需要通道，不然消息不能展示
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(mNotificationId, mNotificationName, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
        }
        // Must run after the channel is created; id 1 identifies this notification while the
        // service is in the foreground.
        startForeground(1,getNotification());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private Notification getNotification() {
        Intent resultIntent = new Intent(Intent.ACTION_MAIN);
        resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        resultIntent.setClass(PtyApplication.getContext(),InitActivity.class);
        // FLAG_UPDATE_CURRENT reuses an existing PendingIntent with request code 0 and replaces
        // its extras, instead of making a new one.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // NEW_TASK is required to start an activity from a non-activity context;
        // RESET_TASK_IF_NEEDED brings an existing task to the front.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(PtyApplication.getContext(),0,resultIntent,flags);
        Notification.Builder n = new Notification.Builder(this)
                .setSmallIcon(R.drawable.site_launcher)
                .setContentTitle(PtyApplication.getContext().getString(R.string.app_name))
                .setContentIntent(resultPendingIntent)
                .setContentText("后台运行中...");
        // setChannelId exists only from API 26.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            n.setChannelId(mNotificationId);
        }
        return n.build();
    }
}
