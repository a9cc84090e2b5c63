/*
 * Coordinates one voice clip at a time, either recording or playing, through the static recorder
 * and player in PacketDigest, with a one-second Timer enforcing the time limit. The occupation
 * flag marks that a clip is active, and currentId names the message being played. Starting and
 * stopping playback writes that message's play status through ChatDataProvider and notifies the
 * context if it implements RecordTimeoutListener.
 */
package com.syrario.core;

import android.content.Context;
import android.media.MediaPlayer;

import com.cytelor.abm.R;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 录音管理者
 */
public class RecordManager {
	/**
	 * Player for the short tone played on every stop; the previous one is released before a new
	 * one is created.
	 */
	static MediaPlayer mp;

	public interface RecordTimeoutListener {
		public void recordTimeout();

		public void recordRefreshView(long id, int state);
	}

	private static boolean occupation;

	public static boolean isOccupation() {
		return occupation;
	}

	private static int recordTime = 0;
	private static Timer timer;
	private static long currentId;//正在播放的语音id

	/**
	 * 创建定时器
	 * @param maxTime
	 * @param context
	 */
	private static void startTimer(final int maxTime, final boolean isPlay, final Context context) {
		// recordTime starts at -1 because the first tick fires at once and brings it to 0. With
		// maxTime 60, the ticks at 0 to 59 seconds pass and the tick at 60 seconds acts. If a
		// timer already exists, only the counter and the flag are reset, and its task keeps the
		// maxTime, mode and context it was created with.
		occupation = true;
		recordTime = -1;
		if (timer == null) {
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					recordTime++;
					if (recordTime < maxTime) {	// 时间够
					} else {					// 时间不够
						// Runs on the timer thread. In record mode the timer is not cancelled, so
						// recordTimeout repeats every second until stopRecord.
						if (isPlay) {
							stopPlayRecord(context);
						} else {
							if (context instanceof RecordTimeoutListener) {
								((RecordTimeoutListener) context).recordTimeout();
							}
						}
					}
				}
			}, 0, 1000);
		}
	}

	/**
	 * 关闭定时器
	 */
	private static void endTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * 开始录音
	 * @param context	顶层对象
	 * @param recordPath	录音保存路径
	 */
	public static void startRecord(final Context context, final String recordPath) {
		if (StringUtils.isEmpty(recordPath)) {
			return;
		}
		if (occupation) {
			stopPlayRecord(context);
		}
		startTimer(60, false, context);
		LogUtil.v(occupation + " start Record recordPath = " + recordPath);
		PacketDigest.instance().startAudioRecord(recordPath);
	}

	/**
	 * 停止录音
	 */
	public static int stopRecord() {
		endTimer();
		occupation = false;
		PacketDigest.instance().stopAudioRecord();
		// Whole seconds counted by the timer since startRecord, or -1 if the recording was stopped
		// before the first tick ran.
		return recordTime;
	}

	/**
	 * 播放语音
	 * @param recordPath
	 */
	public static void playRecord(final Context context, final String recordPath, int time, long id) {
		if (occupation) {
			stopPlayRecord(context);
			// Tapping the clip that is already playing only stops it, so the call acts as a
			// toggle.
			if(currentId == id){
				return;
			}
		}
		LogUtil.v("play recordPath = " + recordPath + "  time=" + time);

		currentId = id;
		startTimer(time, true, context);
		playView(context);
		PacketDigest.instance().startAudioPlay(recordPath);
	}

	/**
	 * 停止播放语音
	 */
	public static void stopPlayRecord(final Context context) {
		if (!occupation) {
			return;
		}

		stopView(context);

		endTimer();
		occupation = false;
		if (mp != null) {
			mp.release();
		}
		mp=MediaPlayer.create(context, R.raw.dtmf_10);
		mp.start();

		PacketDigest.instance().stopAudioPlay();
	}
	
	/**
	 * 连续播放时更新上一个播放语音播放完成
	 */
	private static void stopView(Context context){
		// currentId 0 means no message is tracked, so no status is written.
		if(currentId == 0){
			return ;
		}
		ChatDataProvider provider = new ChatDataProvider(context);
		provider.updatePlayStatus(currentId, 0);
		updataView(context, 0);
	}
	
	private static void playView(Context context){
		if(currentId == 0){
			return ;
		}
		ChatDataProvider provider = new ChatDataProvider(context);
		provider.updatePlayStatus(currentId, 1);
		updataView(context, 1);
	}
	
	private static void updataView(Context context,int state){
		if (context instanceof RecordTimeoutListener) {
			((RecordTimeoutListener) context).recordRefreshView(currentId, state);
		}
	}
}
