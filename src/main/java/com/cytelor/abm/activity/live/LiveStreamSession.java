/*
 * Keeps one process-wide push session that holds the settings, listeners, preview surface, filter
 * list and camera state, and owns the current BDRtmpSessionBasic connection. The camera methods
 * only record values in fields, while the stream methods forward to the current connection and do
 * nothing when there is none. destroyRtmpSession ends the connection, drops the listeners and
 * clears the shared instance, so the next getInstance starts fresh.
 */
package com.cytelor.abm.activity.live;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic;
import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播推流会话: 百度直播 SDK 的封装
 * 
 * <pre>
 * 摄像头采集(预览、滤镜、闪光灯、缩放、对焦)与 RTMP 推流会话(BDRtmpSessionBasic)放在一起。
 * 推流会话的状态(连接成功、出错)经 setRtmpEventListener 设置的 OnSessionEventListener 通知。
 * 用法: getInstance → setLiveConfig → setRtmpEventListener → setSurfaceHolder → setupDevice →
 * configRtmpSession(连接) → startStreaming / stopStreaming → releaseDevice → destroyRtmpSession
 * </pre>
 */
@SuppressWarnings("deprecation")
public class LiveStreamSession {

	/**
	 * The shared instance; cleared only by destroyRtmpSession.
	 */
	private static LiveStreamSession liveStreamSession;

	private LiveConfig liveConfig;
	private OnSessionEventListener rtmpEventListener;
	private CaptureErrorListener captureErrorListener;
	private SurfaceHolder surfaceHolder;
	private List<GPUImageFilter> filters = new ArrayList<GPUImageFilter>();
	private BDRtmpSessionBasic rtmpSession;

	// 摄像头状态
	private int cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	private boolean deviceReady = false;
	private boolean flashOn = false;
	private int zoomFactor = 0;

	private LiveStreamSession() {
	}

	/**
	 * The context is not kept; synchronized stops two threads from each creating an instance.
	 */
	public static synchronized LiveStreamSession getInstance(Context context) {
		if (liveStreamSession == null) {
			liveStreamSession = new LiveStreamSession();
		}
		return liveStreamSession;
	}

	public void setLiveConfig(LiveConfig config) {
		this.liveConfig = config;
		// The config's camera replaces any earlier switchCamera choice.
		this.cameraId = config.getCameraId();
	}

	public void setRtmpEventListener(OnSessionEventListener listener) {
		this.rtmpEventListener = listener;
		// A listener set after connecting is also handed to the live connection; before that,
		// configRtmpSession applies it.
		if (rtmpSession != null) {
			rtmpSession.setSessionEventListener(listener);
		}
	}

	public void setCaptureErrorListener(CaptureErrorListener listener) {
		this.captureErrorListener = listener;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	/**
	 * 采集画面的滤镜链, 按列表顺序
	 */
	public void setGPUImageFilters(List<GPUImageFilter> filterList) {
		// Copied, so later changes to the caller's list do not reach the session.
		this.filters = new ArrayList<GPUImageFilter>(filterList);
	}

	/**
	 * 打开摄像头与麦克风
	 */
	public void setupDevice() {
		deviceReady = true;
	}

	public void releaseDevice() {
		// Releasing also resets flash and zoom, so the next setup starts with both off.
		deviceReady = false;
		flashOn = false;
		zoomFactor = 0;
	}

	public boolean canSwitchCamera() {
		// True only when the device reports two or more cameras.
		return Camera.getNumberOfCameras() > 1;
	}

	public void switchCamera(int cameraId) {
		this.cameraId = cameraId;
		// Zoom is reset because the new camera starts unzoomed.
		zoomFactor = 0;
	}

	public void toggleFlash(boolean on) {
		flashOn = on;
	}

	public void focusToPoint(int x, int y) {
	}

	/**
	 * 摄像头的最大缩放倍数(0: 不支持缩放)
	 */
	public int getMaxZoomFactor() {
		return 0;
	}

	public void setZoomFactor(int factor) {
		// Clamped to the range 0 through getMaxZoomFactor; with that max at 0, setZoomFactor(5)
		// gives min(5,0)=0, then max(0,0)=0.
		zoomFactor = Math.max(0, Math.min(factor, getMaxZoomFactor()));
	}

	/**
	 * 配置推流地址并连接推流服务器, 结果经 OnSessionEventListener 通知
	 */
	public void configRtmpSession(String url, BDRtmpSessionBasic.UserRole role) {
		// Any earlier connection is dropped first, so at most one is open.
		if (rtmpSession != null) {
			rtmpSession.disconnect();
		}
		rtmpSession = new BDRtmpSessionBasic(url, role);
		// The listener is attached before connect so the connect result reaches it.
		rtmpSession.setSessionEventListener(rtmpEventListener);
		rtmpSession.connect();
	}

	/**
	 * 重新准备推流连接: 断开当前会话, 之后由 configRtmpSession 重新连接
	 */
	public void connectBidirectRtmpSocket() {
		if (rtmpSession != null) {
			// Nulling the field makes startStreaming and stopStreaming no-ops until
			// configRtmpSession connects again.
			rtmpSession.disconnect();
			rtmpSession = null;
		}
	}

	public void startStreaming() {
		if (rtmpSession != null) {
			rtmpSession.startStreaming();
		}
	}

	public void stopStreaming() {
		if (rtmpSession != null) {
			rtmpSession.stopStreaming();
		}
	}

	/**
	 * 结束推流会话, 下次 getInstance 重新创建
	 */
	public void destroyRtmpSession() {
		if (rtmpSession != null) {
			rtmpSession.disconnect();
			rtmpSession = null;
		}
		// Listeners and surface are dropped so the ended session holds no references to the
		// screen.
		rtmpEventListener = null;
		captureErrorListener = null;
		surfaceHolder = null;
		synchronized (LiveStreamSession.class) {
			// Cleared only if this is still the current instance, so destroying an older session
			// cannot drop a newer one.
			if (liveStreamSession == this) {
				liveStreamSession = null;
			}
		}
	}

	/**
	 * 摄像头/麦克风采集出错
	 */
	public interface CaptureErrorListener {
		void onError(int error, String desc);
	}
}
