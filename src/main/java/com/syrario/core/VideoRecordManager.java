/*
 * Times a native audio/video recording limited to 60 seconds and shows its length in a TextView.
 * Each one-second tick measures elapsed time with SystemClock.elapsedRealtime and posts the whole
 * seconds to a Handler that formats them. At the limit the timer cancels itself and calls
 * recordTimeout on the context if it implements this class's own RecordTimeoutListener.
 * stopRecordVideo prefers the length reported by native code.
 */
package com.syrario.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class VideoRecordManager {

	private static final int RECORD_TIME_HANDLER_ID = 0x01;

	private Handler handler = new MHandler(this);

	// 录音视频初始时间
	private long recordVideoTime = 0;

	private Timer timer;

	private static VideoRecordManager recordVideoManager;

	private TextView txtRecordTime;

	private VideoRecordManager() {

	}

	public static VideoRecordManager instance() {
		if (recordVideoManager == null) {
			recordVideoManager = new VideoRecordManager();
		}
		return recordVideoManager;
	}

	/**
	 * 创建定时器
	 * 
	 * @param maxTime
	 * @param context
	 */
	private void startTimer(final int maxTime, final TextView txtRecordTime,
			final Context context) {
		// elapsedRealtime keeps counting through deep sleep, so the measured length does not
		// depend on how many ticks actually ran.
		this.recordVideoTime = SystemClock.elapsedRealtime();
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					final long newRecordTime = SystemClock.elapsedRealtime()
							- recordVideoTime;
					// Example: after 59.8 seconds, 59800 is below 60000 and 59 is shown; at 60000
					// or later the timer ends.
					if (newRecordTime < maxTime * 1000) { // 时间够
						handler.obtainMessage(RECORD_TIME_HANDLER_ID,
								(int) (newRecordTime / 1000), 0).sendToTarget();
					} else { // 时间不够
						// Runs on the timer thread, so recordTimeout is called there rather than
						// on the UI thread, and native recording is not stopped here.
						endTimer();
						if (context instanceof RecordTimeoutListener) {
							((RecordTimeoutListener) context).recordTimeout();
						}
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
	 * 开始视频录像
	 * 
	 * @param context
	 * @param txtRecordTime
	 */
	public void startRecordVideo(Context context, TextView txtRecordTime) {
		this.txtRecordTime = txtRecordTime;
		PacketDigest.instance().startAVSingleRecord();

		startTimer(60, txtRecordTime, context);
	}

	/**
	 * 停止视频录像
	 */
	public int stopRecordVideo() {
		// The native length is a double truncated toward zero, so 12.7 becomes 12. Any result
		// under 1, such as 0.9, falls back to the local clock.
		int recordLen = (int) PacketDigest.instance().stopAVSingleRecord();
		endTimer();
		if (recordLen < 1) { // 未取得时长时按本地计时
			recordLen = (int) ((SystemClock.elapsedRealtime() - recordVideoTime) / 1000);
		}
		return recordLen;
	}

	/**
	 * 切换摄像头
	 */
	public void switchCapture() {
		PacketDigest.instance().switchVCapture();
	}

	/**
	 * 更新录音时长
	 * 
	 * @param time
	 */
	public void showRecordTime(TextView txtRecordTime, int time) {
		// Uses the same layout as the play timer: 75 seconds shows 01:15 and 3661 shows 01:01:01.
		long h = time / 3600;// 时
		long i = time / 60 % 60;// 分
		long s = time % 60;// 秒

		StringBuffer sb = new StringBuffer();
		if (h > 0) {
			sb.append(numberFormat(h));
			sb.append(":");
		}
		sb.append(numberFormat(i)).append(":").append(numberFormat(s));
		txtRecordTime.setText(sb.toString());
	}

	private String numberFormat(long num) {
		if (num < 10) {
			return "0" + String.valueOf(num);
		}
		return String.valueOf(num);
	}

	@SuppressLint("HandlerLeak")
	private class MHandler extends Handler {
		WeakReference<VideoRecordManager> outerClass;

		MHandler(VideoRecordManager outerClass) {
			this.outerClass = new WeakReference<VideoRecordManager>(outerClass);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoRecordManager outer = outerClass.get();
			if (outer == null) {
				return;
			}
			switch ((byte) msg.what) {
			case RECORD_TIME_HANDLER_ID:
				// msg.arg1 carries whole seconds; the TextView is the one stored by the last
				// startRecordVideo.
				outer.showRecordTime(txtRecordTime, msg.arg1);
				break;
			}
		}
	}

	/**
	 * Separate from RecordManager.RecordTimeoutListener; a context must implement this one to be
	 * told about the 60-second limit.
	 */
	public interface RecordTimeoutListener {
		public void recordTimeout();
	}
}
