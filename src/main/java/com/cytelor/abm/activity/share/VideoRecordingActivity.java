/*
 * Records a clip from the device camera into a temporary file, saves a JPEG cover frame, then
 * opens VideoShareActivity with the clip length and both file paths. onCreate opens the camera and
 * starts the preview on a worker thread that it joins, so the camera is ready when onCreate
 * returns; the surface callbacks store the holder and attach it to the camera. The start button
 * builds and prepares a MediaRecorder on the unlocked camera, starts it and starts a one-second
 * timer that posts elapsed seconds to the main-thread handler. The stop button, onPause and the
 * 60-second timeout each call stopVideoRecording before closeCamera, and the mPausing, mPreviewing
 * and mMediaRecorderRecording flags keep these paths from repeating work.
 */
package com.cytelor.abm.activity.share;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore.Images;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.file.FileManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频录制界面
 */

@SuppressLint("NewApi")
public class VideoRecordingActivity extends BaseActivity implements
		SurfaceHolder.Callback {

	private SurfaceView surfaceview;
	private SurfaceHolder mSurfaceHolder = null;
	private Camera mCameraDevice;
	private MediaRecorder mMediaRecorder;

	/**
	 * Set by onPause, the stop button and the timeout, and cleared by onResume; while true,
	 * surfaceChanged leaves the camera alone and recordTimout does nothing.
	 */
	boolean mPausing = false;
	boolean mPreviewing = false; // True if preview is started.
	private boolean mStartPreviewFail = false;
	private boolean mMediaRecorderRecording = false;
	private String recordVideoName = "";
	private String videoCoverName = "";
	private long recordVideoTime = 0;
	/**
	 * Elapsed recording time in milliseconds, written on the timer thread and read as whole
	 * seconds by toShareVideoActivity.
	 */
	private long period = 0;

	private TextView txtRecordingTime;
	private Timer timer;
	/**
	 * 2 minutes in milliseconds, the time keepScreenOnAwhile waits before clearing the
	 * keep-screen-on flag.
	 */
	private final static int SCREEN_DELAY = 2 * 60 * 1000;
	private final static int RECORD_TIME_HANDLER_ID = 1;
	private final static int RECORD_TIMEOUT_HANDLER_ID = 2;
	private static final int CLEAR_SCREEN_DELAY = 4;
	private static final int INIT_RECORDER = 3;

	private ImageButton imgbtnStart, imgbtnStop, imgbtnCameraCut;

	private int from;
	
	// 0: 后置, 1: 前置; the initial value makes startPreview open the back camera
	private int cameraPosition = 1;
	private final Handler mHandler = new MainHandler();

	/**
	 * Runs on the main thread, so the timer thread reaches the views only through messages sent
	 * here.
	 */
	@SuppressLint("HandlerLeak")
	private class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_SCREEN_DELAY:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;
			case RECORD_TIME_HANDLER_ID:
				// arg1 carries whole elapsed seconds computed by the timer task.
				showRecordTime(txtRecordingTime, msg.arg1);
				break;
			case RECORD_TIMEOUT_HANDLER_ID:
				recordTimout();
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recording_video);
		findViews();
		getParams_2();
		initCommom();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onPause() {
		// The camera is released here, and onResume reopens it.
		super.onPause();
		mPausing = true;
		endTimer();
		stopVideoRecording();
		closeCamera();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On the first resume the camera was already opened by onCreate, so it is reopened only
		// after a pause closed it.
		if (mPausing) {
			mPausing = false;
			// startPreview opens the camera opposite to cameraPosition, so flip it to reopen the same one.
			cameraPosition = (cameraPosition == 0) ? 1 : 0;
			startPreview();
		}
	}

	private void findViews() {
		surfaceview = (SurfaceView) findViewById(R.id.videoWindow);
		txtRecordingTime = (TextView) findViewById(R.id.txtRecordTime);
		imgbtnStart = (ImageButton) findViewById(R.id.imgbtnStartRecord);
		imgbtnStop = (ImageButton) findViewById(R.id.imgbtnStopRecord);
		imgbtnCameraCut = (ImageButton) findViewById(R.id.imgbtnCameraCut);
	}

	private void getParams_2() {
		Intent intent = getIntent();
		from = intent.getIntExtra("flag", 0);
	}

	private void initCommom() {

		recordVideoName = FileManager.getShareVideoTmpPath();
		videoCoverName = FileManager.getShareVideoCoverTmpPath();
		SurfaceHolder holder = surfaceview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// Joining the thread makes onCreate wait until startPreview has finished.
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				mStartPreviewFail = false;
				startPreview();
			}
		});
		t.start();
		try {
			t.join();
			if (mStartPreviewFail) {
				return;
			}
		} catch (InterruptedException e) {

		}
	}

	private void startPreview() {
		// onCameraCutClick relies on closeCamera clearing this flag, otherwise the switch would
		// stop here.
		if (mPreviewing) {
			return;
		}
		// Picks the first camera facing opposite to cameraPosition and records the new side; for
		// example cameraPosition 1 opens the first back camera and sets it to 0, which is how the
		// switch button flips sides.
		if(mCameraDevice == null){
			int num = Camera.getNumberOfCameras();
			Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
			for (int i = 0; i < num; i++) {
				Camera.getCameraInfo(i, cameraInfo);
				if (cameraPosition == 1) { // 前置
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
						mCameraDevice = Camera.open(i);
						cameraPosition = 0;
						break;
					}
				} else {
					if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
						mCameraDevice = Camera.open(i);
						cameraPosition = 1;
						break;
					}
				}
			}
			// If no camera faces the wanted way, as on a device with one camera, camera 0 is used
			// and its real facing is stored.
			if (mCameraDevice == null && num > 0) {
				Camera.getCameraInfo(0, cameraInfo);
				mCameraDevice = Camera.open(0);
				cameraPosition = (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) ? 1 : 0;
			}
		}

		// Locking gives this process control of the camera before it is configured, including
		// after an earlier unlock.
		mCameraDevice.lock();
		mCameraDevice.setDisplayOrientation(90);

		try {
			mCameraDevice.setPreviewDisplay(mSurfaceHolder);
			mPreviewing = true;
			mCameraDevice.startPreview();
		} catch (Throwable ex) {
			closeCamera();
			throw new RuntimeException("startPreview failed", ex);
		}

		// When the surface is not yet created, the camera stays locked and surfaceChanged attaches
		// the display and unlocks it later; unlocking lets MediaRecorder take the camera.
		if (mSurfaceHolder != null) {
			mCameraDevice.unlock();
		}

	}

	private void closeCamera() {
		if (mCameraDevice == null) {
			return;
		}

		mCameraDevice.lock();
		mCameraDevice.stopPreview();
		mCameraDevice.release();
		mCameraDevice = null;
		mPreviewing = false;
	}

	/**
	 * Needs an unlocked camera and a non-null mSurfaceHolder; the setter order follows
	 * MediaRecorder's rules: sources, then output format, then encoders and sizes, then output
	 * file and preview, then prepare.
	 */
	private void initializeRecorder() {
		if (mMediaRecorder != null) {
			return;
		}

		mMediaRecorder = new MediaRecorder();
		mMediaRecorder.setCamera(mCameraDevice);
		// Set audio source and recording parameters.
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		// The hint rotates the stored video for portrait use: 90 degrees for the back camera, 270
		// for the mirrored front camera.
		if(cameraPosition==0){
			mMediaRecorder.setOrientationHint(90);
		}else if(cameraPosition == 1){
			mMediaRecorder.setOrientationHint(270);
		}
		
		mMediaRecorder.setVideoSize(640, 480);
		mMediaRecorder.setVideoFrameRate(30);
		mMediaRecorder.setAudioSamplingRate(8000);
		mMediaRecorder.setVideoEncodingBitRate(400000);
		// Set recording file.
		File recVideoFile = new File(recordVideoName);
		// Creates the directory of the temporary path so setOutputFile and prepare can write
		// there.
		recVideoFile.getParentFile().mkdirs();
		mMediaRecorder.setOutputFile(recordVideoName);

		// Set preview.
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		try {
			mMediaRecorder.prepare();
		} catch (IOException e) {
			releaseMediaRecorder();
			throw new RuntimeException(e);
		}

		mMediaRecorderRecording = false;
	}

	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}

	private void keepScreenOn() {
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * If start fails, the recorder is released and the buttons reset, so no timer runs and the
	 * user can press start again.
	 */
	private void startVideoRecording() {
		if (!mMediaRecorderRecording) {
			
			if (mMediaRecorder == null){
				return;
			}
				
			try {
				mMediaRecorder.start();
			} catch (RuntimeException ex) {
				releaseMediaRecorder();
				stopRecordUi();
				return;
			}

			mMediaRecorderRecording = true;
			startTimer();
			keepScreenOn();
		}
	}

	// Keeps the screen on, then clears the flag after SCREEN_DELAY
	private void keepScreenOnAwhile() {
		mHandler.removeMessages(CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mHandler.sendEmptyMessageDelayed(CLEAR_SCREEN_DELAY, SCREEN_DELAY);
	}

	private void stopVideoRecording() {
		// Also runs when a recorder was prepared but never started, so it is still released and a
		// cover is still attempted.
		if (mMediaRecorderRecording || mMediaRecorder != null) {
			if (mMediaRecorderRecording && mMediaRecorder != null) {
				try {
					// stop throws when too little data was recorded; the error is dropped and the
					// recorder is still released below.
					mMediaRecorder.stop();
				} catch (RuntimeException e) {

				}
				mMediaRecorderRecording = false;
			}

			releaseMediaRecorder();

			keepScreenOnAwhile();
			
			// fetch thumbnail bitmap from video file
			Bitmap bitmap = getVideoThumbnail_up(recordVideoName, 480, 640,
					Images.Thumbnails.MINI_KIND);

			if (bitmap != null) {
				try {
					saveBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Bitmap getVideoThumbnail_up(String videoPath, int width,
			int height, int kind) {
		Bitmap bitmap = null;
		// 获取视频的缩略图
		bitmap = ThumbnailUtils.createVideoThumbnail(videoPath, kind);
		if (bitmap != null) {
			// OPTIONS_RECYCLE_INPUT frees the full-size frame once the scaled copy is made.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}
		return bitmap;
	}

	private void saveBitmap(Bitmap bmp) throws IOException {
		File file = new File(videoCoverName);
		FileOutputStream fos = null;

		try {
			// 打开文件输出流
			fos = new FileOutputStream(file);
			// 将位图输出到指定文件
			if (bmp.compress(CompressFormat.JPEG, 100, fos)) {
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				fos.close();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		if (holder.getSurface() == null) {
			return;
		}
		if (mPausing) {
			// We're pausing and video recording is already stopped;
			// don't start the camera again.
			return;
		}

		if (mCameraDevice == null) {
			return;
		}
		// Only the first change after creation attaches the camera, so later size changes do not
		// repeat setPreviewDisplay and unlock.
		if (holder.isCreating()) {
			try {
				mCameraDevice.setPreviewDisplay(holder);
			} catch (Throwable ex) {
				closeCamera();
				throw new RuntimeException("setPreviewDisplay failed", ex);
			}
			mCameraDevice.unlock();
			mHandler.sendEmptyMessage(INIT_RECORDER);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceHolder = null;

	}

	/************** UI Logic *****************/
	private void startRecordUi(){
		txtRecordingTime.setVisibility(View.VISIBLE);
		imgbtnStart.setVisibility(View.GONE);
		imgbtnStop.setVisibility(View.VISIBLE);
		imgbtnCameraCut.setVisibility(View.GONE);
	}
	
	private void stopRecordUi(){
		txtRecordingTime.setVisibility(View.GONE);
		imgbtnStart.setVisibility(View.VISIBLE);
		imgbtnStop.setVisibility(View.GONE);
		imgbtnCameraCut.setVisibility(View.VISIBLE);
	}
	
	/************** event methods *****************/
	
	public void onReturnBtnClick(View view){
		finish();
	}
	
	public void onStartRecordClick(View view){
		startRecordUi();
		initializeRecorder();
		startVideoRecording();
	}
	
	public void onStopRecordClick(View view){
		endTimer();
		stopRecordUi();
		// Set before stopping so a timeout message already in the queue finds mPausing true and
		// returns.
		mPausing = true;
		stopVideoRecording();
		closeCamera();
		toShareVideoActivity();
	}
	
	public void onCameraCutClick(View view){
		// Releasing the camera first lets startPreview open the camera on the other side.
		closeCamera();
		startPreview();
	}
	
	/**************  functions  *****************/
	private void toShareVideoActivity() {
		Intent i = new Intent(this, VideoShareActivity.class);
		// Whole seconds; for example 12,800 ms becomes 12.
		i.putExtra("time", (int) (period / 1000));
		i.putExtra("type", (byte) 2);
        i.putExtra("photo", FileManager.getShareVideoCoverTmpPath());
        i.putExtra("video_url", FileManager.getShareVideoTmpPath());
        i.putExtra("flag", from);
        i.putExtra("camera_position", cameraPosition);
		startActivity(i);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

	/** 启动计时器 **/
	private void startTimer() {
		// Taken again on each start; the timer itself is created only when none is running.
		recordVideoTime = SystemClock.elapsedRealtime();
		if (null == timer) {
			// A daemon timer that first fires at once, then every 1000 ms, on its own thread.
			timer = new Timer(true);
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// 时间间隔
					period = SystemClock.elapsedRealtime() - recordVideoTime;
					// Up to 59,999 ms the seconds are shown (59); at 60,000 ms the timer stops and
					// the timeout message ends the recording.
					if (period < 60000) {
						mHandler.obtainMessage(
								VideoRecordingActivity.RECORD_TIME_HANDLER_ID,
								(int) (period / 1000), 0).sendToTarget();
					} else {
						endTimer();
						mHandler.sendEmptyMessage(RECORD_TIMEOUT_HANDLER_ID);
					}
				}
			}, 0, 1000);
		}
	}

	/** 终止计时器 **/
	private void endTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	public void showRecordTime(TextView button, int video_duration) {
		// For example 3725 seconds gives 1 hour, 2 minutes, 5 seconds, shown as 01:02:05, while 75
		// seconds shows 01:15 with no hour part.
		long hour = video_duration / 3600;
		long minute = video_duration / 60 % 60;
		long second = video_duration % 60;
		StringBuffer sb = new StringBuffer();
		if (hour > 0) {
			sb.append(numberFormat(hour)).append(":");
		}
		sb.append(numberFormat(minute)).append(":")
				.append(numberFormat(second));
		button.setText(sb.toString());
	}

	private String numberFormat(long number) {
		// Pads single digits to two, so 5 becomes "05".
		if (number < 10) { // 自动补零
			return "0" + String.valueOf(number);
		} else {
			return String.valueOf(number);
		}
	}

	private void recordTimout() {
		// Skips the timeout when the user already stopped or the activity paused, which would
		// otherwise close the camera and open the share screen twice.
		if (mPausing) {
			return;
		}
		stopRecordUi();
		mPausing = true;
		stopVideoRecording();
		closeCamera();
		showTip(R.string.record_video_timeout);
		toShareVideoActivity();
	}
	
	private void showTip(int resId) {
		ToastUtils.show(resId);
	}

}
