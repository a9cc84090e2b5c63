/*
 * Carries the push-stream settings: camera, video size and frame rate, bitrates, audio, keyframe
 * interval and rate adaptation. The nested Builder writes straight into a single LiveConfig and
 * build returns that same object. Only cameraId has a getter, read by
 * LiveStreamSession.setLiveConfig.
 */
package com.cytelor.abm.activity.live;

/**
 * 推流参数: 摄像头、视频、音频与码率自适应(QoS)设置, 由 LiveConfig.Builder 生成
 */
public class LiveConfig {
	private int cameraId;
	private int cameraOrientation;
	private int videoWidth;
	private int videoHeight;
	private int videoFPS;
	private int initVideoBitrate;
	private int minVideoBitrate;
	private int maxVideoBitrate;
	private int audioBitrate;
	private int audioSampleRate;
	private int gopLengthInSeconds;
	private boolean qosEnabled;
	private int qosSensitivity;

	/**
	 * Private, so instances come only from Builder.
	 */
	private LiveConfig() {
	}

	public int getCameraId() {
		return cameraId;
	}

	public static class Builder {
		/**
		 * One config per Builder and build does not copy it, so a setter called after build still
		 * changes the config already handed out.
		 */
		private final LiveConfig config = new LiveConfig();

		public Builder setCameraId(int cameraId) {
			config.cameraId = cameraId;
			return this;
		}

		/** 摄像头画面方向(度) */
		public Builder setCameraOrientation(int orientation) {
			config.cameraOrientation = orientation;
			return this;
		}

		public Builder setVideoWidth(int width) {
			config.videoWidth = width;
			return this;
		}

		public Builder setVideoHeight(int height) {
			config.videoHeight = height;
			return this;
		}

		public Builder setVideoFPS(int fps) {
			config.videoFPS = fps;
			return this;
		}

		/** 初始视频码率(bps) */
		public Builder setInitVideoBitrate(int bitrate) {
			config.initVideoBitrate = bitrate;
			return this;
		}

		public Builder setMinVideoBitrate(int bitrate) {
			config.minVideoBitrate = bitrate;
			return this;
		}

		public Builder setMaxVideoBitrate(int bitrate) {
			config.maxVideoBitrate = bitrate;
			return this;
		}

		public Builder setAudioBitrate(int bitrate) {
			config.audioBitrate = bitrate;
			return this;
		}

		public Builder setAudioSampleRate(int sampleRate) {
			config.audioSampleRate = sampleRate;
			return this;
		}

		/** 关键帧间隔(秒) */
		public Builder setGopLengthInSeconds(int seconds) {
			config.gopLengthInSeconds = seconds;
			return this;
		}

		/** 按网络情况在最小与最大码率之间调整码率 */
		public Builder setQosEnabled(boolean enabled) {
			// Per the Chinese note, adaptation moves the bitrate between the min and max bitrates
			// set above, so those two should be set with it.
			config.qosEnabled = enabled;
			return this;
		}

		public Builder setQosSensitivity(int sensitivity) {
			config.qosSensitivity = sensitivity;
			return this;
		}

		/**
		 * Fields never set stay at 0 or false.
		 */
		public LiveConfig build() {
			return config;
		}
	}
}
