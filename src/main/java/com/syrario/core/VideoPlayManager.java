/*
 * Plays a room video for at most a given number of seconds and shows the elapsed time in a
 * TextView. starPlayVideo starts playback through RoomVideoHandler and starts a one-second Timer;
 * each tick posts to a Handler that formats playTime. Once the limit is reached, stopPlayVideo
 * cancels the timer, stops the video and posts playOver to the context if it implements
 * PlayOverListener.
 */
package com.syrario.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayManager {

    private static final int PLAY_TIME_HANDLER_ID = 0x01;
    private static final int PLAY_OVER_HANDLER_ID = 0x02;

    // 播放时长
    private int playTime = 0;

    public interface PlayOverListener {
        public void playOver();
    }

    /**
     * Created with the instance, so it dispatches on the looper of the thread that first calls
     * instance(). Timer ticks reach the TextView through this handler instead of touching the view
     * from the timer thread.
     */
    private Handler handler = new MHandler(this);
    private Timer timer;
    private static VideoPlayManager videoPlayManager;
    private TextView txtTime;

    /**
     * Always passed as the rate, which sends RoomVideoHandler into its rotation-aware branch.
     */
    private static final int RATE = 8000;

    private VideoPlayManager() {

    }

    public static VideoPlayManager instance() {
        if (videoPlayManager == null) {
            videoPlayManager = new VideoPlayManager();
        }
        return videoPlayManager;
    }

    /**
     * 创建定时器
     *
     * @param maxTime
     * @param context
     */
    private void startTimer(final int maxTime, final Context context) {
        // Starts at -1 so the immediate first tick shows 00:00. With maxTime 30 the display runs
        // to 00:29, and the tick at 30 seconds stops playback. An existing timer is kept with its
        // original maxTime and context.
        playTime = -1;
        if (timer == null) {
            timer = new Timer(true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    playTime++;
                    if (playTime < maxTime) {    // 时间够
                        handler.sendEmptyMessage(PLAY_TIME_HANDLER_ID);
                    } else {                    // 时间不够
                        // Called on the timer thread, so the stop work runs there and only
                        // playOver is posted to the handler.
                        stopPlayVideo(context);
                    }
                }
            }, 0, 1000);
        }
    }

    /**
     * 关闭定时器
     */
    private void endTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 重置播放时间
     */
    public void resetTimer() {
        // Only rewinds the counter; the next tick shows 00:01.
        playTime = 0;
    }

    /**
     * 播放视频
     */
    public void starPlayVideo(Context context, SurfaceView remoteSurfaceView,
                              String domainName, int maxTime, TextView txtTime,
                              int rotation) {
        this.txtTime = txtTime;
        RoomVideoHandler.instance().startRoomVideo(remoteSurfaceView,
                domainName, RATE, context.getResources(), null, rotation);
        startTimer(maxTime, context);
    }

    /**
     * 停止播放
     */
    public void stopPlayVideo(final Context context) {
        // A null timer marks that nothing is playing, so repeated or late stops do nothing.
        if (timer == null) {
            return;
        }

        endTimer();

        RoomVideoHandler.instance().stopRoomVideo();
        if (context instanceof PlayOverListener) {
            handler.obtainMessage(PLAY_OVER_HANDLER_ID, context)
                    .sendToTarget();
        }
    }

    @SuppressLint("HandlerLeak")
    private class MHandler extends Handler {
        WeakReference<VideoPlayManager> outerClass;


        MHandler(VideoPlayManager outerClass) {
            this.outerClass = new WeakReference<VideoPlayManager>(outerClass);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayManager outer = outerClass.get();
            if (outer == null) {
                return;
            }
            switch ((byte) msg.what) {
                case PLAY_TIME_HANDLER_ID:
                    outer.showTime();
                    break;
                case PLAY_OVER_HANDLER_ID:
                    PlayOverListener listener = (PlayOverListener) msg.obj;
                    listener.playOver();
                    break;
            }
        }
    }

    /**
     * 显示播放时长
     */
    private void showTime() {
        if (txtTime == null) {
            return;
        }
        // Example: playTime 3725 gives h 1, i 2 and s 5 and shows 01:02:05; 65 shows 01:05 with
        // the hour part left out.
        long h = playTime / 3600;//时
        long i = playTime / 60 % 60;//分
        long s = playTime % 60;//秒

        StringBuffer sb = new StringBuffer();
        if (h > 0) {
            sb.append(numberFormat(h));
            sb.append(":");
        }
        sb.append(numberFormat(i)).append(":").append(numberFormat(s));

        txtTime.setText(sb.toString());
    }

    /**
     * Pads single digits to two characters; values of 10 and above are used as they are.
     */
    private String numberFormat(long num) {
        if (num < 10) {
            return "0" + String.valueOf(num);
        }
        return String.valueOf(num);
    }
}
