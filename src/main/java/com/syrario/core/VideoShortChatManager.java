/*
 * Keeps one shared recorder for chat clips that hands recording and timing to VideoRecordManager
 * and itself only tracks whether a recording runs; a new preview stops a recording left running,
 * and a timeout clears that flag before telling the screen.
 */
package com.syrario.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.TextView;

/**
 * 聊天短视频录制
 * 
 * <pre>
 * 录像与计时沿用 VideoRecordManager, 录满时长时通知实现 RecordTimeoutListener 的界面
 * </pre>
 */
public class VideoShortChatManager {

	private static VideoShortChatManager videoShortChatManager;

	// 是否正在录像
	private boolean recording = false;

	private VideoShortChatManager() {

	}

	public static VideoShortChatManager instance() {
		if (videoShortChatManager == null) {
			videoShortChatManager = new VideoShortChatManager();
		}
		return videoShortChatManager;
	}

	/**
	 * 准备预览, 上一次未停止的录像先停止
	 */
	public void startPrview() {
		if (recording) {
			stopRecordVideo();
		}
	}

	/**
	 * 开始视频录像
	 * 
	 * @param context
	 * @param txtRecordTime
	 */
	public void startRecordVideo(Context context, TextView txtRecordTime) {
		recording = true;
		// The wrapper still serves as the caller's context while implementing VideoRecordManager's
		// timeout listener, so the timeout comes back here first.
		VideoRecordManager.instance().startRecordVideo(new TimeoutContext(context), txtRecordTime);
	}

	/**
	 * 停止视频录像
	 * 
	 * @return 录像时长(秒)
	 */
	public int stopRecordVideo() {
		recording = false;
		return VideoRecordManager.instance().stopRecordVideo();
	}

	/**
	 * 录满时长时把 VideoRecordManager 的通知转给界面
	 */
	private class TimeoutContext extends ContextWrapper implements VideoRecordManager.RecordTimeoutListener {

		TimeoutContext(Context base) {
			super(base);
		}

		@Override
		public void recordTimeout() {
			recording = false;
			// Only a base context that implements RecordTimeoutListener is told; otherwise the
			// timeout just clears the flag.
			if (getBaseContext() instanceof RecordTimeoutListener) {
				((RecordTimeoutListener) getBaseContext()).videoRecordTimeout();
			}
		}
	}

	public interface RecordTimeoutListener {
		public void videoRecordTimeout();
	}
}
