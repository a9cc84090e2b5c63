/*
 * Runs the host side of a live stream. onCreate reads resolution, frame rate, push URL and course
 * id from the launching Intent, then builds a LiveConfig and LiveStreamSession that render the
 * SurfaceView preview through three GPU filters. Session callbacks, buttons and lifecycle methods
 * all drive start, stop and restart by posting what-codes to mUIEventHandler, which updates the
 * shared flags isSessionReady, isSessionStarted, isConnecting and isError. Once streaming starts,
 * getMessage polls chat into a danmaku overlay every 5 s, a Timer ticks an mm:ss clock, and
 * pingDelay re-pings the push domain every 15 s to set a network icon. In simple-live mode the
 * user first picks title, categories and cover; the server then creates the live and returns the
 * push URL that configRtmpSession needs.
 */
package com.cytelor.abm.activity.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.GestureDetectorCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.anbetter.danmuku.DanMuView;
import com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic;
import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.gpuimage.ColorAdjustFilter;
import com.baidu.cloud.gpuimage.GPUImageNaturalBeautyFilter;
import com.baidu.cloud.gpuimage.basefilters.GPUImageFilter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.adapter.ChatMesageList;
import com.cytelor.abm.activity.adapter.CourseInfo;
import com.cytelor.abm.activity.adapter.ImageInfo;
import com.cytelor.abm.activity.adapter.ListClassViewAdapter;
import com.cytelor.abm.activity.adapter.ListSClassViewAdapter;
import com.cytelor.abm.activity.adapter.TypeClass;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.ProgressUtil;
import com.cytelor.abm.util.UploadUtil;
import com.cytelor.abm.util.UriUtils;
import com.cytelor.abm.util.danmuku.DanMuHelper;
import com.cytelor.abm.util.danmuku.DanmakuEntity;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.widget.ActionSheetDialog;
import com.cytelor.abm.widget.AlertLiveDialog;
import com.cytelor.util.GlideRoundTransform;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推流演示界面
 */
@SuppressWarnings("deprecation")
public class LiveActivity extends Activity
		implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
	/**
	 * Fixed target file for camera captures. takeImage writes it and onActivityResult uploads from
	 * it, so each capture overwrites the last one.
	 */
	private final String IMAGE_NAME = FileManager.TMP_PATH + File.separator + "takephoto.jpg";
	private static final String TAG = "StreamingActivity";
	/**
	 * The two request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_CODE_IMAGE = 1;
	private static final int REQUEST_CODE_CAMERA = 2;
	private Timer timer;
	private LiveStreamSession mLiveSession = null;
	private Button mRecorderButton = null;
	private ImageView mFocusIcon = null;
	private Button mFlashStateButton = null;
	private Button mBeautyEffectStateButton = null;
	private TextView statusView = null;
	private TextView timeView1;
	private LinearLayout mLoadingAnimation = null;
	/**
	 * True once the RTMP session reports connected. It is cleared by session errors, onPause and
	 * the back key, and while false startPush takes its reconnect branch if isError is also set.
	 */
	private boolean isSessionReady = false;
	/**
	 * True between the RECORDER_STARTED and RECORDER_STOPPED messages. While set, the back key and
	 * the quit button refuse to leave the screen.
	 */
	private boolean isSessionStarted = false;
	/**
	 * Set while a restart is in progress. UI_EVENT_RESTART_STREAMING and UI_EVENT_STOP_STREAMING
	 * are ignored while it is set, so repeated error callbacks cannot stack stops.
	 */
	private boolean isConnecting = false;
	private boolean needRestartAfterStopped = false;
	private boolean needRestart;
	/**
	 * Set by any session onError and by onPause. Combined with !isSessionReady, it makes the next
	 * button press reconnect rather than toggle the stream.
	 */
	private boolean isError;

	private SurfaceView mCameraView = null;

	private SessionStateListener mStateListener = null;
	private GestureDetectorCompat mDetector = null;

	// camera settings
	private int mCurrentCamera = -1;
	private boolean isFlashOn = false;
	/**
	 * Toggled by onClickSwitchBeautyEffect; it picks the 0.3 or 0 levels written into
	 * beautyFilter.
	 */
	private boolean hasBueatyEffect = false;

	// streaming settings
	private int mVideoWidth = 1280;
	private int mVideoHeight = 720;
	private int mFrameRate = 20;
	/**
	 * 1024*1000*10 = 10240000. onCreate overwrites it from the "bitrate" extra, defaulting to
	 * 1024.
	 */
	private int mBitrate = 1024 * 1000 * 10;
	/**
	 * Passed as the QoS ceiling in initRTMPSession; QoS may raise the video bitrate up to this
	 * value.
	 */
	private int maxMBitrate = 1024 * 1000 * 10;
	private String mStreamingUrl = null;
	private String pushDomain;
	/**
	 * Taken from the "oritation_landscape" extra. It picks the layout, the requested orientation,
	 * the camera rotation and whether width and height are swapped in the config.
	 */
	private boolean isOritationLanscape = false;
	private String courseID;
	/**
	 * Lower bound sent as "minid" when polling chat. getMessage advances it to the ID of the last
	 * message it processed, so the next poll continues from there.
	 */
	private String currentID = "0";
	/**
	 * Runs the delayed chat poll, ping and post-publish fetch. onDestroy clears all of its
	 * callbacks.
	 */
	private Handler handler = new Handler();

	private boolean uploadImage;
	/**
	 * Blocks a second AddCompanyLiveForApp request while one is pending. It is set when the
	 * request is sent and cleared on error or on any response.
	 */
	private boolean isReleaseAndStartLive;
	private boolean canConnected;

	private GPUImageNaturalBeautyFilter beautyFilter;
	private ColorAdjustFilter colorAdjustFilter;
	private GPUImageFilter customFilter;

	/**
	 * Filter order is beauty, colour adjust, custom. The whole list is handed to the session again
	 * each time the beauty levels change.
	 */
	private List<GPUImageFilter> filterList = new ArrayList<>();
	/**
	 * Double-tap state: true means the next double tap zooms in, false means it resets zoom to 0.
	 */
	private boolean canZoom = true;
	/**
	 * Set before launching the gallery or camera so that onPause does not stop the stream while
	 * the other activity covers this one.
	 */
	private boolean isTakeImage = false;
	private static final int UI_EVENT_RECORDER_STARTED = 1;
	private static final int UI_EVENT_RECORDER_STOPPED = 2;
	private static final int UI_EVENT_SESSION_PREPARED = 3;
	private static final int UI_EVENT_HIDE_FOCUS_ICON = 4;
	private static final int UI_EVENT_RESTART_STREAMING = 5;
	private static final int UI_EVENT_RECONNECT_SERVER = 6;
	private static final int UI_EVENT_STOP_STREAMING = 7;
	private static final int UI_EVENT_SHOW_TOAST_MESSAGE = 8;
	private static final int UI_EVENT_RESIZE_CAMERA_PREVIEW = 9;
	private static final int TEST_EVENT_SHOW_UPLOAD_BANDWIDTH = 10;
	private String imgHeadurl;
	private String imgHeadDomain;
	/**
	 * All stream state changes are funnelled through this main-thread handler. Session callbacks
	 * and button handlers only post the what-codes above, and the cases below flip the flags and
	 * views in one place.
	 */
	private Handler mUIEventHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Resets the error counters, shows the stop button, starts chat polling and the
			// elapsed-time clock, and reports onplay=1 to the server.
			case UI_EVENT_RECORDER_STARTED: {
				Log.i(TAG, "Starting Streaming succeeded!");
				isError = false;
				serverFailTryingCount = 0;
				isSessionStarted = true;
				needRestartAfterStopped = false;
				isConnecting = false;
				mRecorderButton.setBackgroundResource(R.drawable.btn_stop_streaming);
				mRecorderButton.setPadding(0, 0, 0, 0);
				statusView.setText("停止直播");
				getMessage();
				mRecorderButton.setEnabled(true);
				timeView1.setVisibility(View.VISIBLE);
				timeView1.setText("");
				// position is -1 when the Intent had no "position" extra, so the refresh broadcast
				// goes out only when a list position was supplied.
				if (position != -1) {
					Intent intent = new Intent(Consts.Action.DATA_REFERSH);
					intent.putExtra("position", position);
					sendBroadcast(intent);
				}
				startMethod1();
				setOnPlay(1);
				break;
			}
			// Shows the start button, resets the clock to zero through stopMethod1 and reports
			// onplay=2. The restart, stop and error paths all end here.
			case UI_EVENT_RECORDER_STOPPED: {
				Log.i(TAG, "Stopping Streaming succeeded!");
				serverFailTryingCount = 0;
				isSessionStarted = false;
				needRestartAfterStopped = false;
				isConnecting = false;
				mRecorderButton.setBackgroundResource(R.drawable.btn_start_streaming);
				mRecorderButton.setPadding(0, 0, 0, 0);
				statusView.setText("继续直播");
				mRecorderButton.setEnabled(true);
				stopMethod1();
				setOnPlay(2);
				break;
			}
			case UI_EVENT_SESSION_PREPARED:
				isSessionReady = true;
				mLoadingAnimation.setVisibility(View.GONE);
				mRecorderButton.setEnabled(true);
				break;
			case UI_EVENT_HIDE_FOCUS_ICON: {
				mFocusIcon.setVisibility(View.GONE);
				break;
			}
			// Despite the name, this path only stops. It sets isConnecting, stops the session if
			// it is ready, then RECORDER_STOPPED clears isConnecting and needRestartAfterStopped
			// again, so streaming resumes only when the user presses the button.
			case UI_EVENT_RESTART_STREAMING: {
				if (!isConnecting) {
					Log.i(TAG, "Restarting session...");
					isConnecting = true;
					needRestartAfterStopped = true;

					if (isSessionReady && (null != mLiveSession)) {
						mLiveSession.stopStreaming();
					}
					if (mUIEventHandler != null) {
						mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
					}
				}
				break;
			}
			// Stops the stream, then calls startStreaming 2000 ms later. RECORDER_STARTED is sent
			// right after that call, without waiting for a connect callback.
			case UI_EVENT_RECONNECT_SERVER: {
				Log.i(TAG, "Reconnecting to server...");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						ToastUtils.show("正在尝试重新连接，请稍后...");

					}
				});
				if (mLiveSession != null) {
					mLiveSession.stopStreaming();
				}

				if (mUIEventHandler != null) {
					mUIEventHandler.postDelayed(new Runnable() {

						@Override
						public void run() {

							mLiveSession.startStreaming();
							mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STARTED);
						}
					}, 2000);
				}
				break;
			}
			// Like RESTART, this is ignored while a restart is in progress. It stops the session
			// only if it is ready, but it always switches the UI to the stopped state.
			case UI_EVENT_STOP_STREAMING: {
				if (!isConnecting) {
					Log.i(TAG, "Stopping current session...");
					if (isSessionReady) {
						mLiveSession.stopStreaming();
					}
					mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
				}
				break;
			}
			case UI_EVENT_SHOW_TOAST_MESSAGE: {
				String msgText = (String) msg.obj;
				ToastUtils.show(msgText);
				break;
			}
			// Tells the user the actual resolution and letterboxes the preview to it via
			// fitPreviewToParentByResolution.
			case UI_EVENT_RESIZE_CAMERA_PREVIEW: {
				ToastUtils.show("注意：当前摄像头不支持您所选择的分辨率\n"+"实际分辨率为" + mVideoWidth + "x" + mVideoHeight);
				fitPreviewToParentByResolution(mCameraView.getHolder(), mVideoWidth, mVideoHeight);
				break;
			}
			// Once posted, this case only re-posts itself every 2000 ms and does nothing else.
			case TEST_EVENT_SHOW_UPLOAD_BANDWIDTH: {
				if (mUIEventHandler != null) {
					mUIEventHandler.sendEmptyMessageDelayed(TEST_EVENT_SHOW_UPLOAD_BANDWIDTH, 2000);
				}
				break;
			}
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Counts consecutive -2 connect failures from the session. It is reset to 0 by both
	 * RECORDER_STARTED and RECORDER_STOPPED.
	 */
	int serverFailTryingCount = 0;
	/**
	 * Counts -502 weak-connection errors; every fifth one triggers a restart and resets the count.
	 */
	int mWeakConnectionHintCount = 0;
	private long lastClickTime = 0;
	/**
	 * startPush sends at most one manual reconnect per 5000 ms, measured from lastClickTime.
	 */
	public static final int MIN_CLICK_DELAY_TIME = 5000;
	private int minute = 0;
	private int second = 0;
	/**
	 * Receives one message per second from the Timer and renders elapsed time zero-padded. For
	 * example, minute 3 and second 7 gives "03:07", and minute 12 and second 45 gives "12:45".
	 * Minutes never roll over into hours, so 125 minutes shows as "125:..".
	 */
	private Handler timehandler = new Handler() {
		public void handleMessage(Message message) {
			second++;
			if (second == 60) {
				minute = minute + 1;
				second = 0;
			}
			if (minute >= 10) {
				if (second >= 10) {
					timeView1.setText(minute + ":" + second);
				} else {
					timeView1.setText(minute + ":0" + second);
				}
			} else {
				if (second >= 10) {
					timeView1.setText("0" + minute + ":" + second);
				} else {
					timeView1.setText("0" + minute + ":0" + second);
				}
			}
		}
	};
	/**
	 * Loaded by upDataByID. getMessage reads its end time to decide whether to ask the server for
	 * more time.
	 */
	private CourseInfo courseInfo;
	private int position;
	private DanMuView mDanMuContainerRoom;
	private DanMuHelper mDanMuHelper;
	public boolean isPing = false;
	/**
	 * Time of the last accepted warning report. showNetState reports a bad network at most once
	 * per 120000 ms measured from this value.
	 */
	private Date lastTime;

	// SimpleLiveUI
	private boolean isSimpleLive;
	public String typeClass1id;
	private String typeClass2id;
	private TextView tv_select_class1;
	private TextView tv_select_class2;
	private LinearLayout ll_simple_live;
	private LinearLayout ll_cover;
	private ImageView iv_cover;
	private EditText et_simple_title;
	private ListView lv_class1;
	private ListView lv_class2;
	private LinearLayout ll_choose1;
	private LinearLayout ll_choose2;
	private LinearLayout ll_classlist;
	private ListClassViewAdapter listClassViewAdapter;
	private ListSClassViewAdapter listSClassViewAdapter;
	private List<TypeClass.DetailBean> list_class1;
	/**
	 * -1 means no category chosen at that level; the category list handlers and
	 * releaseAndStartLive index list_class1 with selectClass1Index.
	 */
	private int selectClass1Index = -1;
	private int selectClass2Index = -1;
	private ImageView iv_net_state;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

		// requestFeature must come before setContentView, so the window is configured first:
		// screen kept on, fullscreen, no title bar and keyboard hidden.
		Window window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		isOritationLanscape = getIntent().getBooleanExtra("oritation_landscape",false);
		if (isOritationLanscape) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			setContentView(R.layout.activity_streaming_landscape);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			setContentView(R.layout.activity_streaming_portrait);
		}
		// Intent extras with defaults: 1280x720, 25 fps and bitrate 1024. push_url and id have no
		// default and stay null when absent.
		mVideoWidth = getIntent().getIntExtra("res_w", 1280);
		mVideoHeight = getIntent().getIntExtra("res_h", 720);
		mFrameRate = getIntent().getIntExtra("frame_rate", 25);
		mBitrate = getIntent().getIntExtra("bitrate", 1024);
		mStreamingUrl = getIntent().getStringExtra("push_url");
		courseID = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position", -1);
		pushDomain = getIntent().getStringExtra("pushDomain");
		isSimpleLive = getIntent().getBooleanExtra("isSimpleLive", false);
		// Global flag marking a live screen as open; onDestroy clears it.
		PtyApplication.isLiving = true;
		// initUIElements must run before initRTMPSession, because it assigns mCameraView whose
		// holder is passed to the session.
		initUIElements();
		initDanMuView();

		// Matches the front camera id given to LiveConfig, so the flash and camera-switch checks
		// start from the right camera.
		mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
		isFlashOn = false;

		initUIEventHandler();
		initRTMPSession(mCameraView.getHolder());

		// The detector turns single taps into focus and double taps into zoom; onTouchEvent feeds
		// it.
		mDetector = new GestureDetectorCompat(this, this);
		mDetector.setOnDoubleTapListener(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// isPing is true while a ping is in flight, so resuming does not start a parallel ping
		// thread then.
		if (!isPing) {
			pingDelay();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(TAG, "onConfigurationChanged orientation=" + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
	}

	private void initUIElements() {
		mLoadingAnimation = (LinearLayout) findViewById(R.id.loading_anim);

		mRecorderButton = (Button) findViewById(R.id.btn_streaming_action);
		mCameraView = (SurfaceView) findViewById(R.id.sv_camera_preview);
		mFocusIcon = (ImageView) findViewById(R.id.iv_ico_focus);
		mFlashStateButton = (Button) findViewById(R.id.iv_flash_state);
		mBeautyEffectStateButton = (Button) findViewById(R.id.iv_effect_state);
		statusView = (TextView) findViewById(R.id.tv_streaming_action);
		timeView1 = (TextView) findViewById(R.id.tv_live_time);
		iv_net_state = (ImageView) findViewById(R.id.iv_net_state);
		// The simple-live views are looked up only in simple-live mode and stay null otherwise;
		// initCover and reClassList also run only here.
		if (isSimpleLive) {
			mLoadingAnimation.setVisibility(View.GONE);
			tv_select_class1 = (TextView) findViewById(R.id.tv_select_class1);
			tv_select_class2 = (TextView) findViewById(R.id.tv_select_class2);
			ll_simple_live = (LinearLayout) findViewById(R.id.ll_simple_live);
			ll_cover = (LinearLayout) findViewById(R.id.ll_cover);
			iv_cover = (ImageView) findViewById(R.id.iv_cover);
			et_simple_title = (EditText) findViewById(R.id.et_simple_title);
			lv_class1 = (ListView) findViewById(R.id.lv_class1);
			lv_class2 = (ListView) findViewById(R.id.lv_class2);
			ll_choose1 = (LinearLayout) findViewById(R.id.ll_choose1);
			ll_choose2 = (LinearLayout) findViewById(R.id.ll_choose2);
			ll_classlist = (LinearLayout) findViewById(R.id.ll_classlist);

			ll_simple_live.setVisibility(View.VISIBLE);
			initCover();
			reClassList();
			// The first tap opens the category list. Closing it needs a first-level pick, plus a
			// second-level pick when the chosen first level has sub-classes, unless the site
			// domain contains either of the two listed substrings, in which case the list closes
			// anyway.
			ll_choose1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ll_classlist.getVisibility() == View.INVISIBLE) {
						ll_classlist.setVisibility(View.VISIBLE);
					} else {
						if (TextUtils.isEmpty(typeClass1id)) {
							ToastUtils.show("您当前未选择直播一级分类！");
						} else if (TextUtils.isEmpty(typeClass2id) && list_class1 != null
								&& list_class1.get(selectClass1Index).getSecondClass() != null
								&& list_class1.get(selectClass1Index).getSecondClass().size() > 0) {
							if (Consts.site_Domain.contains("gkzhan") || Consts.site_Domain.contains("afzhan")) {
								ll_classlist.setVisibility(View.INVISIBLE);
							}else{
								ToastUtils.show("您当前未选择直播二级分类！");
							}
						} else {
							ll_classlist.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			// Same open and close rules as the first-level chooser, so either header can close the
			// list.
			ll_choose2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ll_classlist.getVisibility() == View.INVISIBLE) {
						ll_classlist.setVisibility(View.VISIBLE);
					} else {
						if (TextUtils.isEmpty(typeClass1id)) {
							ToastUtils.show("您当前未选择直播一级分类！");
						} else if (TextUtils.isEmpty(typeClass2id) && list_class1 != null
								&& list_class1.get(selectClass1Index).getSecondClass() != null
								&& list_class1.get(selectClass1Index).getSecondClass().size() > 0) {
							if (Consts.site_Domain.contains("gkzhan") || Consts.site_Domain.contains("afzhan")) {
								ll_classlist.setVisibility(View.INVISIBLE);
							}else{
								ToastUtils.show("您当前未选择直播二级分类！");
							}
						} else {
							ll_classlist.setVisibility(View.INVISIBLE);
						}
					}
				}
			});
			// Offers camera or gallery as the cover source. Both set isTakeImage first so that
			// onPause keeps the session running while the picker is in front.
			ll_cover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new ActionSheetDialog(LiveActivity.this).builder().setTitle("上传封面").setCancelable(false)
							.setCanceledOnTouchOutside(true)
							.addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Grav, R.drawable.icon_camera,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											isTakeImage = true;
											takeImage();
										}
									})
							.addSheetItem("从本地上传照片", ActionSheetDialog.SheetItemColor.Grav, R.drawable.icon_cloud,
									new ActionSheetDialog.OnSheetItemClickListener() {
										@Override
										public void onClick(int which) {
											isTakeImage = true;
											localImage();
										}
									})
							.show();
				}
			});
			// Choosing a first-level category clears any second-level choice and loads that
			// category's sub-classes. If it has none, the list and the second chooser are hidden,
			// so the first-level id alone is sent.
			lv_class1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					selectClass1Index = index;
					listClassViewAdapter.setSelectItem(selectClass1Index);
					typeClass1id = listClassViewAdapter.getItem(index).getID();
					tv_select_class1.setText(listClassViewAdapter.getItem(index).getName());
					listClassViewAdapter.notifyDataSetChanged();
					listSClassViewAdapter.setSelectItem(-1);
					selectClass2Index = -1;
					typeClass2id = "";
					tv_select_class2.setText("请选择二级分类");
					listSClassViewAdapter.setData(list_class1.get(index).getSecondClass());
					if (list_class1.get(index).getSecondClass().size() == 0) {
						ll_classlist.setVisibility(View.INVISIBLE);
						ll_choose2.setVisibility(View.INVISIBLE);
					} else {
						ll_classlist.setVisibility(View.VISIBLE);
						ll_choose2.setVisibility(View.VISIBLE);
					}
					listSClassViewAdapter.notifyDataSetChanged();
				}
			});
			// Choosing a second-level category records its id and closes the list.
			lv_class2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
					selectClass2Index = index;
					listSClassViewAdapter.setSelectItem(selectClass2Index);
					typeClass2id = listSClassViewAdapter.getItem(index).getID();
					tv_select_class2.setText(listSClassViewAdapter.getItem(index).getName());
					ll_classlist.setVisibility(View.INVISIBLE);
					listSClassViewAdapter.notifyDataSetChanged();
				}
			});
		}
	}

	/**
	 * Picks a default cover from eight stock images on the site, so a live can be published
	 * without uploading one.
	 */
	private void initCover() {
		List<ImageInfo> list = new ArrayList<>();
		list.add(new ImageInfo("images/zhibo1.jpg", "www",
				Consts.httpSite + "://www." + Consts.site_Domain + "/images/zhibo1.jpg"));
		list.add(new ImageInfo("images/zhibo2.jpg", "www",
				Consts.httpSite + "://www." + Consts.site_Domain + "/images/zhibo2.jpg"));
		list.add(new ImageInfo("images/zhibo3.jpg", "www",
				Consts.httpSite + "://www." + Consts.site_Domain + "/images/zhibo3.jpg"));
		list.add(new ImageInfo("images/zhibo4.jpg", "www",
				Consts.httpSite + "://www." + Consts.site_Domain + "/images/zhibo4.jpg"));
		list.add(new ImageInfo("images/zhibo5.jpg", "www",
				Consts.httpSite + "://www." + Consts.site_Domain + "/images/zhibo5.jpg"));
		list.add(new ImageInfo("images/zhibo6.jpg", "www",
				Consts.httpSite + "://www." + Consts.site_Domain + "/images/zhibo6.jpg"));
		list.add(new ImageInfo("images/zhibo7.jpg", "www",
				Consts.httpSite + "://www." + Consts.site_Domain + "/images/zhibo7.jpg"));
		list.add(new ImageInfo("images/zhibo8.jpg", "www",
				Consts.httpSite + "://www." + Consts.site_Domain + "/images/zhibo8.jpg"));
		ImageInfo info;
		if (list.size() > 1) {
			// Math.random()*8 is in [0,8), adding 1 gives [1,9), the int cast gives 1..8 and
			// subtracting 1 gives an index 0..7. For example, 0.99 gives 7.92+1 = 8.92, which
			// becomes 8 and then index 7.
			info = list.get((int) (Math.random() * list.size() + 1) - 1);
		} else {
			info = list.get(0);
		}
		Glide.with(this)
				.load(info.getImageUrl())
				.apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5))) // 圆角

				.into(iv_cover);
		// These defaults are sent by addCompanyLiveForApp unless a successful upload replaces
		// them.
		imgHeadDomain = info.getImageDomain();
		imgHeadurl = info.getImageFile();
	}

	private void localImage() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(intent, REQUEST_CODE_IMAGE);
	}

	private void takeImage() {
		String status = Environment.getExternalStorageState();
		// Needs mounted external storage because the capture is written under
		// FileManager.TMP_PATH, which is created if missing.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent intent = new Intent();
			intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			File tempFile = new File(FileManager.TMP_PATH);
			if (!tempFile.exists()) {
				tempFile.mkdirs();
			}
			Uri imageUri = null;
			File mCameraImageFile = new File(IMAGE_NAME);
			if (Build.VERSION.SDK_INT >= 24) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				imageUri = FileProvider.getUriForFile(LiveActivity.this, "com.cytelor.ybzhan.fileprovider",
						mCameraImageFile);
			} else {
				imageUri = Uri.fromFile(mCameraImageFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			intent.putExtra("android.intent.extra.screenOrientation", "android.intent.extra.screenOrientation");
			startActivityForResult(intent, REQUEST_CODE_CAMERA);
		} else {
			ToastUtils.show("请确认已经插入SD卡");
		}
	}

	@Override
	@SuppressWarnings("resource")
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		// Cleared on every result, including cancel, so the next onPause handles the stream
		// normally again.
		isTakeImage = false;
		switch (requestCode) {
		case REQUEST_CODE_IMAGE:
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				String path = null;
				// From KitKat, gallery Uris may be document Uris, so UriUtils resolves the path.
				// Older systems query the MediaStore DATA column directly, and the cursor is
				// closed in either case.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					path = UriUtils.getPath(LiveActivity.this, uri);
				} else {// 4.4以下下系统调用方法
					Cursor cursor = getContentResolver().query(uri, null, null, null, null);
					if (cursor != null && cursor.moveToFirst()) {
						path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
					if (cursor != null) {
						cursor.close();
					}
				}
				// When no file path can be resolved, nothing is uploaded and the default cover
				// stays.
				if (!TextUtils.isEmpty(path)) {
					uploadImag(path);
				}
			}
			break;
		case REQUEST_CODE_CAMERA:
			if (resultCode == RESULT_OK) {
				uploadImag(IMAGE_NAME);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Uploads on a new thread and marshals every UI change back with runOnUiThread. The UploadUtil
	 * result callback chooses the outcome: 0 is success, 1 is failure, and a thrown exception
	 * counts as failure.
	 */
	private void uploadImag(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					UploadUtil uploada = new UploadUtil() {
						@Override
						protected void result(int result, String pathUrl) {
							if (result == 0) {
								uploadImage = true;
								// The cover file is the first comma field, and the domain is the
								// part after ';' in the third field. For example, "a.jpg,x,y;img2"
								// gives imgHeadurl "a.jpg" and imgHeadDomain "img2".
								final String[] split = pathUrl.split(",");
								imgHeadurl = split[0];
								final String[] head = split[2].split(";");
								imgHeadDomain = head[1];
								runOnUiThread(new Runnable() {
									public void run() {
										ProgressUtil.dismiss();
									}
								});
								runOnUiThread(new Runnable() {
									public void run() {
										ToastUtils.show(getString(R.string.upload_coversuccess));
										Glide.with(LiveActivity.this)
												.load(path)
												.apply(RequestOptions.bitmapTransform(new GlideRoundTransform(5))) // 圆角
												.into(iv_cover);

									}
								});
							} else if (result == 1) {
								uploadImage = false;
								runOnUiThread(new Runnable() {
									public void run() {
										ProgressUtil.dismiss();
									}
								});
								runOnUiThread(new Runnable() {
									public void run() {
										ToastUtils.show(getString(R.string.upload_covererror));
									}
								});
							}
						}
					};
					// The progress dialog is posted before the upload starts; each outcome
					// dismisses it and shows a toast.
					runOnUiThread(new Runnable() {
						public void run() {
							ProgressUtil.show(LiveActivity.this, "封面上传中,请稍等…");
						}
					});
					uploada.uploadFile(new File(path), Consts.FILE_UPLOAD_URL);
				} catch (Exception e) {
					uploadImage = false;
					runOnUiThread(new Runnable() {
						public void run() {
							ProgressUtil.dismiss();
						}
					});
					runOnUiThread(new Runnable() {
						public void run() {
							ToastUtils.show(getString(R.string.upload_covererror));
						}
					});
				} finally {
					isTakeImage = false;
				}
			}
		}).start();
	}

	/**
	 * Tells the server the course's play state: 1 is sent on RECORDER_STARTED and 2 on
	 * RECORDER_STOPPED. Both response and error are ignored.
	 */
	private void setOnPlay(int status) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("id", courseID);
		params.put("onplay", status);
		String paramFormat = HttpParamUtils.paramFormat(params);
		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Consts.urlHead + "SetOnPlay")
				.content(paramFormat).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {

					}

				});
	}

	/**
	 * The toast is routed through the handler so it appears on the main thread whichever thread
	 * reported the failure.
	 */
	private void onOpenDeviceFailed() {
		if (mUIEventHandler != null){
			Message msg = mUIEventHandler.obtainMessage(LiveActivity.UI_EVENT_SHOW_TOAST_MESSAGE);
			msg.obj = "摄像头或MIC打开失败！请确认您已开启相关硬件使用权限！";
			mUIEventHandler.sendMessage(msg);
		}
	}
	private void onPrepareFailed() {
		// Before recorder prepared, the session is not ready, now it's failed
		isSessionReady = false;
		needRestart = true;
	}

	/**
	 * Handles session error codes that onError does not handle itself. -9 (timeout) and -503
	 * (server) restart at once, -502 (weak link) restarts only on every fifth report, and any
	 * other code restarts after 1000 ms. For example, five -502 reports in a row take the counter
	 * from 1 to 5; the fifth resets it to 0 and posts RESTART.
	 */
	private void onStreamingError(int error) {
		if (mUIEventHandler == null)
			return;

		Message msg = null;
		msg = mUIEventHandler.obtainMessage(LiveActivity.UI_EVENT_SHOW_TOAST_MESSAGE);
		switch (error) {
		case -9:
			Log.i(TAG, "Timeout when streaming...");
			msg.obj = "本地网络错误，请检查当前网络是否畅通！我们正在努力重连...";
			if (mUIEventHandler != null) {
				mUIEventHandler.sendMessage(msg);
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
			}
			break;
		case -502:
			Log.i(TAG, "Weak connection...");
			msg.obj = "当前网络不稳定，请检查网络信号！";
			++mWeakConnectionHintCount;
			if (mUIEventHandler != null) {
				mUIEventHandler.sendMessage(msg);
				// Retry streaming if they're still coming when the count of retry hits the threshold,
				if (mWeakConnectionHintCount >= 5) {
					mWeakConnectionHintCount = 0;
					mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
				}
			}
			break;
		case -503:
			msg.obj = "因服务器异常，当前直播已经中断！正在尝试重新推流...";
			if (mUIEventHandler != null) {
				mUIEventHandler.sendMessage(msg);
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RESTART_STREAMING);
			}
			break;
		default:
			Log.i(TAG, "Unknown error when streaming...");
			msg.obj = "未知错误，当前直播已经中断！正在重试！";

			if (mUIEventHandler != null) {
				mUIEventHandler.sendMessage(msg);
				mUIEventHandler.sendEmptyMessageDelayed(UI_EVENT_RESTART_STREAMING, 1000);
			}

			break;
		}
	}

	@SuppressWarnings("unused")
	private void initRTMPSession(final SurfaceHolder holder) {

		// Landscape uses camera orientation 0 and keeps 1280x720; portrait uses 90 and swaps the
		// configured sides, so 1280x720 becomes 720 wide by 1280 high. The encoder starts at
		// 4000000 bps and quality-of-service keeps it between 2000000 bps and maxMBitrate
		// (1024*1000*10 = 10240000).
		LiveConfig config = new LiveConfig.Builder().setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
				.setCameraOrientation(isOritationLanscape ? 0 : 90).setVideoWidth(isOritationLanscape ? mVideoWidth : mVideoHeight)
				.setVideoHeight(isOritationLanscape ? mVideoHeight : mVideoWidth).setVideoFPS(mFrameRate)
				.setInitVideoBitrate(4000 * 1000)
				.setAudioBitrate(64000).setAudioSampleRate(44100).setGopLengthInSeconds(2)
				.setQosEnabled(true).setMinVideoBitrate(2000 * 1000)
				.setMaxVideoBitrate(maxMBitrate).setQosSensitivity(8).build();

		// The session gets the config before the listener, surface, filters and device are set up,
		// and configRtmpSession comes last.
		mLiveSession = LiveStreamSession.getInstance(this);
		mLiveSession.setLiveConfig(config);
		mLiveSession.setRtmpEventListener(new OnSessionEventListener() {

			@Override
			public void onSessionConnected() {
				Log.d(TAG, "onSessionConnected: ");
				isSessionReady = true;
				mUIEventHandler.sendEmptyMessage(UI_EVENT_SESSION_PREPARED);
				if (isSimpleLive) {
					isSimpleLive = false;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ll_simple_live.setVisibility(View.GONE);
						}
					});
				}
			}

			@Override
			public void onError(int error) {
				isError = true;
				isSessionReady = false;
				switch (error) {
				case -5:
					Log.e(TAG, "Error occurred while opening Camera!");
					onOpenDeviceFailed();
					break;
				case -4:
					Log.e(TAG, "Error occurred while opening MIC!");
					onOpenDeviceFailed();
					break;
				case -3:
					// Error occurred while stopping or disconnecting from server,
					// switch the state of recorder to stopped manually here.
					Log.e(TAG, "Error occurred while disconnecting from server!");
					isConnecting = false;
					if (mUIEventHandler != null) {
						mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
					}
					break;
				case -2:
					Log.e(TAG, "Error occurred while connecting to server!");
					if (mUIEventHandler != null) {
						// Reconnect to server at max 5 times
						++serverFailTryingCount;
						if (serverFailTryingCount > 5) {
							Message msg = mUIEventHandler.obtainMessage(UI_EVENT_SHOW_TOAST_MESSAGE);
							msg.obj = "自动重连服务器失败，请检查网络设置";
							mUIEventHandler.sendMessage(msg);
							mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
						} else {
							Message msg = mUIEventHandler.obtainMessage(UI_EVENT_SHOW_TOAST_MESSAGE);
							msg.obj = "连接推流服务器失败，自动重试" + 5 + "次，当前为第" + serverFailTryingCount + "次";
							mUIEventHandler.sendMessage(msg);
							mUIEventHandler.sendEmptyMessageDelayed(UI_EVENT_RECONNECT_SERVER, 2000);
						}
					}
					break;
				case -1:
					Log.e(TAG, "Error occurred while preparing recorder!");
					onPrepareFailed();
					break;
				default:
					onStreamingError(error);
					break;
				}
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
		// The preview surface is attached before the filters and setupDevice, so capture has
		// somewhere to render.
		mLiveSession.setSurfaceHolder(holder);
		beautyFilter = new GPUImageNaturalBeautyFilter();
		colorAdjustFilter = new ColorAdjustFilter(this);
		customFilter = new GPUImageFilter();
		filterList.add(beautyFilter);
		filterList.add(colorAdjustFilter);
		filterList.add(customFilter);
		// beautyFilter keeps its own defaults until onClickSwitchBeautyEffect writes levels into
		// it.
		mLiveSession.setGPUImageFilters(filterList);

		// setup audio/video devices
		mLiveSession.setupDevice();
		mLiveSession.setCaptureErrorListener(new LiveStreamSession.CaptureErrorListener() {
			@Override
			public void onError(int i, String s) {
				s.toString();
			}
		});
		// bidirect RTMP handler is already initialized, we only need to configure it here

		if (!isSimpleLive) {
			if (TextUtils.isEmpty(mStreamingUrl)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ToastUtils.show("注意：推流地址不能为空！！");
					}
				});
				finish();
			} else {
				mLiveSession.configRtmpSession(mStreamingUrl, BDRtmpSessionBasic.UserRole.Host);
			}
		}

		// The initial focus point is the centre of the configured resolution, e.g. (640,360) for
		// 1280x720.
		mLiveSession.focusToPoint(mVideoWidth / 2, mVideoHeight / 2);
	}

	@Override
	protected void onPause() {
		// Unless a cover is being picked, leaving the screen stops the stream and marks the
		// session not ready and errored, so the next button press after returning takes
		// startPush's reconnect branch.
		if (!isTakeImage && mLiveSession != null) {
			if (isSessionStarted) {
				mLiveSession.stopStreaming();
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
				isSessionStarted = false;
			}
			if (isSessionReady) {
				isSessionReady = false;
				isError = true;
			}
			mLiveSession.connectBidirectRtmpSocket();
		}
		super.onPause();
	}

	public void onClickQuit(View view) {
		// Leaving is refused while streaming or mid-restart; the preview is hidden before finish.
		if (isSessionStarted || isConnecting) {
			ToastUtils.show("直播过程中不能返回，请先停止直播！");
		} else {
			if (mCameraView != null) {
				mCameraView.setVisibility(View.INVISIBLE);
			}
			finish();
		}
	}

	public void onClickSwitchFlash(View view) {
		// Flash is refused for the front camera. Otherwise it toggles the torch, updates the icon
		// and re-runs setupDevice.
		if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			ToastUtils.show("使用前置摄像头时不能开启闪光灯");
		} else {
			if (isFlashOn) {
				mLiveSession.toggleFlash(false);
				isFlashOn = false;
			} else {
				mLiveSession.toggleFlash(true);
				isFlashOn = true;
			}

			if (isFlashOn) {
				mFlashStateButton.setBackgroundResource(R.drawable.btn_flash_on);
			} else {
				mFlashStateButton.setBackgroundResource(R.drawable.btn_flash_off);
			}

			mLiveSession.setupDevice();
		}
	}

	public void onClickSwitchCamera(View view) {
		if (mLiveSession.canSwitchCamera()) {
			// The camera switch runs off the main thread. Moving to the front camera also turns
			// the flash off, since the front camera refuses flash.
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
						Log.d("CaptureViewModel", "onClickSwitch: ");
						mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
						mLiveSession.switchCamera(mCurrentCamera);
						if (isFlashOn) {
							mLiveSession.toggleFlash(false);
							isFlashOn = false;
						}
					} else {
						mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
						mLiveSession.switchCamera(mCurrentCamera);
					}
				}
			}).start();
		} else {
			ToastUtils.show("抱歉！该分辨率下不支持切换摄像头！");
		}

	}

	public void onClickSwitchBeautyEffect(View view) {
		// Toggles all three beauty levels between 0.3 and 0, then re-applies the whole filter list
		// so the session uses the new values.
		hasBueatyEffect = !hasBueatyEffect;
		if (hasBueatyEffect) {
			beautyFilter.setBrightLevel(0.3f);
			beautyFilter.setSmoothLevel(0.3f);
			beautyFilter.setPinkLevel(0.3f);
		} else {
			beautyFilter.setBrightLevel(0f);
			beautyFilter.setSmoothLevel(0f);
			beautyFilter.setPinkLevel(0f);
		}
		mLiveSession.setGPUImageFilters(filterList);

		mBeautyEffectStateButton.setBackgroundResource(
				hasBueatyEffect ? R.drawable.btn_effect_on : R.drawable.btn_effect_off);
	}

	public void onClickStreamingButton(View view) {
		// In simple-live mode the first press publishes the live on the server; the guard prevents
		// a second publish while the request is pending.
		if (isSimpleLive) {
			if (!isReleaseAndStartLive) {
				releaseAndStartLive();
			}
		} else {
			startPush();
		}
	}

	private void startPush() {
		// Not ready after an error: if a network is available, it reconfigures the RTMP session at
		// most once per 5000 ms; otherwise it only shows a toast.
		if (!isSessionReady && isError) {
			if (goToNetWork()) {
				long currentTime = Calendar.getInstance().getTimeInMillis();
				if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
					lastClickTime = currentTime;
					ToastUtils.show("重连中，请稍后再试！");
					mLiveSession.connectBidirectRtmpSocket();
					mLiveSession.configRtmpSession(mStreamingUrl, BDRtmpSessionBasic.UserRole.Host);
				}
			} else {
				ToastUtils.show("网络连接失败，请检测你的网络环境！");
			}
		} else {
			// While streaming, or with no push URL, a dialog offers two choices: the negative
			// button ends the live on the server through toStopLive, and the positive button only
			// stops the local stream.
			if (isSessionStarted || TextUtils.isEmpty(mStreamingUrl)) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final AlertLiveDialog alertDialog = new AlertLiveDialog(LiveActivity.this);
						AlertLiveDialog builtDialog = alertDialog.builder();
						alertDialog.setBtnNegListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dissmiss();
								toStopLive(courseID);
							}
						});
						alertDialog.setBtnPosListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								alertDialog.dissmiss();
								mLiveSession.stopStreaming();
								mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
							}
						});
						builtDialog.setCancelable(true).show();
					}
				});
			} else {
				// Starts from a stopped state: it stops first, then after 1000 ms starts and sends
				// RECORDER_STARTED without waiting for a connect callback.
				mLiveSession.stopStreaming();
				mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
				mUIEventHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mLiveSession.startStreaming();
						mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STARTED);
					}
				}, 1000);

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Key code 4 is KEYCODE_BACK. While streaming the key is consumed; otherwise the session
		// is marked not ready and errored and the activity finishes.
		if(keyCode == 4){
        	if(isSessionStarted) {
				ToastUtils.show("直播过程中不能返回，请先停止直播！");
				return true;
        	}else{
				if (mCameraView != null) {
					mCameraView.setVisibility(View.INVISIBLE);
				}
        		if (mLiveSession != null) {
                    if (isSessionStarted) {
                        mLiveSession.stopStreaming();
                        mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
                        isSessionStarted = false;
                    }
                    if (isSessionReady) {
                        isSessionReady = false;
                        isError = true;
                    }
                    mLiveSession.connectBidirectRtmpSocket();
                }
        		finish();
        	}
        }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onStart() {
		Log.i(TAG, "===========> onStart()");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "===========> onStop()");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "===========> onDestroy()");
		PtyApplication.isLiving = false;
		// Pending UI messages are dropped first so that no queued case touches views or the
		// session during teardown.
		if (mUIEventHandler != null) {
			mUIEventHandler.removeCallbacksAndMessages(null);
		}
		
        if (isSessionStarted) {
			mLiveSession.stopStreaming();
            isSessionStarted = false;
        }
        // When the session is ready, the device and RTMP session are released here and the session
        // and handler fields are set to null.
        if (isSessionReady) {
        	mLiveSession.releaseDevice();
        	mLiveSession.destroyRtmpSession();
        	mLiveSession = null;
        	mStateListener = null;
        	mUIEventHandler = null;
            isSessionReady = false;
        }
        if(mCameraView != null) {
        	mCameraView.getHolder().getSurface().release();
        }
        if(mLiveSession != null) {
			mLiveSession.releaseDevice();
	        mLiveSession.destroyRtmpSession();
        }
        if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
        ProgressUtil.dismiss();
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		// Gestures consumed by the detector stop here; only unconsumed events reach the default
		// handling.
		if (mDetector.onTouchEvent(motionEvent)) {
			return true;
		}
		return super.onTouchEvent(motionEvent);
	}

	@Override
	public boolean onDown(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent motionEvent) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent downEvent, MotionEvent currentEvent, float v1, float v2) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent motionEvent) {

	}

	@Override
	public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v1, float v2) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
		// Focuses the camera at the tap and centres the focus icon on it, hiding it after 1000 ms.
		// For example, a tap at (400,600) with an 80x80 icon places the icon at (360,560).
		if (mLiveSession != null) {
			int focusXInPx = (int) motionEvent.getX();
			int focusYInPx = (int) motionEvent.getY();

			mLiveSession.focusToPoint(focusXInPx, focusYInPx);
			mFocusIcon.setX(motionEvent.getX() - mFocusIcon.getWidth() / 2);
			mFocusIcon.setY(motionEvent.getY() - mFocusIcon.getHeight() / 2);
			mFocusIcon.setVisibility(View.VISIBLE);
			mUIEventHandler.sendEmptyMessageDelayed(UI_EVENT_HIDE_FOCUS_ICON, 1000);
		}

		return true;
	}

	@Override
	public boolean onDoubleTap(MotionEvent motionEvent) {
		if (mLiveSession != null) {
			Log.e(TAG, "Zooming camera failed!");
			// toggles between the maximum zoom (capped at 5) and no zoom
			if (canZoom) {
				if (mLiveSession.getMaxZoomFactor() < 5) {
					mLiveSession.setZoomFactor(mLiveSession.getMaxZoomFactor());
				} else {
					mLiveSession.setZoomFactor(5);
				}
				canZoom = false;
			} else {
				mLiveSession.setZoomFactor(0);
				canZoom = true;
			}
		}

		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent motionEvent) {
		return false;
	}

	/**
	 * Letterboxes the preview to the w:h aspect inside the root view. In portrait, w and h are
	 * swapped with XOR first, then whichever parent side is too long is shrunk.
	 */
	private void fitPreviewToParentByResolution(SurfaceHolder holder, int w, int h) {
		int parentHeight = this.getWindow().getDecorView().getRootView().getHeight();
		int parentWidth = this.getWindow().getDecorView().getRootView().getWidth();
		Configuration mConfiguration = this.getResources().getConfiguration(); // 获取设置的配置信息
		int ori = mConfiguration.orientation; // 获取屏幕方向
		if (ori == Configuration.ORIENTATION_PORTRAIT) {
			w = w ^ h;
			h = w ^ h;
			w = w ^ h;
		}
		// For example, on a 1080x2160 portrait root with 1280x720, the swap gives w=720 and
		// h=1280. Then 720*2160 = 1555200 > 1280*1080 = 1382400, so the height becomes
		// 1280*1080/720 = 1920 and the surface is fixed at 1080x1920.
		if ((w * parentHeight) > (h * parentWidth)) {
			parentHeight = (h * parentWidth) / w;
		} else {
			parentWidth = (w * parentHeight) / h;
		}
		holder.setFixedSize(parentWidth, parentHeight);
	}

	/**
	 * The danmaku view is prepared and registered with the helper, and addRoomDanmaku later feeds
	 * chat messages through it.
	 */
	private void initDanMuView() {
		// 初始化弹幕View
		mDanMuHelper = new DanMuHelper(this);
		mDanMuContainerRoom = (DanMuView) findViewById(R.id.danmaku_container_room);
		mDanMuContainerRoom.prepare();
		mDanMuHelper.add(mDanMuContainerRoom);
	}

	/**
	 * Polls chat messages newer than currentID for this course. Each successful parse re-posts
	 * this method on handler after 5000 ms, so polling continues until a JSONException ends the
	 * chain.
	 */
	private void getMessage() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("currid", courseID);
		params.put("minid", currentID);
		String paramFormat = HttpParamUtils.paramFormat(params);
		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url(Consts.urlMessageHead + "GetTopTalksList").content(paramFormat).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						try {
							if (response.length() == 0) {
								return;
							}
							// The response body is wrapped in one extra character at each end;
							// they are stripped before JSON parsing, here and in the other
							// response handlers below.
							String subtmp = response.substring(1, response.length() - 1);
							JSONObject jsonObject = new JSONObject(subtmp);
							JSONArray jsonA = jsonObject.getJSONArray("Detail");
							Gson gson = new Gson();
							DanmakuEntity entiry = new DanmakuEntity();
							if (jsonA.length() > 0) {
								String strItem = "";
								// Walks the Detail array from its last element to its first and
								// stops at any element containing "Error". currentID ends as the
								// ID of the last element processed.
								for (int i = jsonA.length() - 1; i >= 0; i--) {
									strItem = jsonA.get(i).toString();
									if (strItem.contains("Error")) {
										break;
									}
									ChatMesageList mList = gson.fromJson(strItem, ChatMesageList.class);
									entiry.setType(1);
									entiry.setName(mList.getNickName());
									entiry.setAvatar(Consts.httpSite + "://" + mList.getHeadImgDomain() + "." + Consts.imgHead + "/"
											+ mList.getHeadImg());
									entiry.setText(mList.getRemark());
									addRoomDanmaku(entiry);
									currentID = mList.getID();

								}
							}
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									getMessage();

								}
							}, 5000);
						} catch (JSONException e) {
						}
					}
				});
		// Runs on every poll. With no course info yet, it fetches it. Otherwise, while streaming,
		// it asks the server for more time once the end time is under 120000 ms away or already
		// past; for example, an end 90 s away gives 90000 < 120000.
		if (courseInfo == null) {
			upDataByID();
		} else {
			Date date = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			try {
				Date parse = sdf.parse(courseInfo.getEndTime());
				long time = parse.getTime() - date.getTime();
				if (time < 120000 && isSessionStarted) {
					setLiveEndAddTime();
				}
			} catch (ParseException e) {
			}
		}
	}

	private void addRoomDanmaku(DanmakuEntity entity) {
		if (mDanMuHelper != null) {
			mDanMuHelper.addDanMu(entity, true);
		}
	}

	private TimerTask timerTask;

	/**
	 * Replaces any running timer. The task fires immediately and then every 1000 ms, so the clock
	 * shows "00:01" as soon as streaming starts.
	 */
	private void startMethod1() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 0;
				timehandler.sendMessage(msg);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 0, 1000);
	}

	/**
	 * The counters are zeroed only when a timer was running, so the next start counts from 00:00.
	 */
	private void stopMethod1() {
		if (timer != null) {
			timer.cancel();
			minute = 0;
			second = 0;
			timer = null;
		}
		if (timerTask != null) {
			timerTask = null;
		}
	}

	/**
	 * Fetches this course's details. When Detail has several elements the last one is kept;
	 * response errors and parse errors are ignored.
	 */
	private void upDataByID() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("ID", courseID);
		String paramFormat = HttpParamUtils.paramFormat(params);
		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Consts.urlHead + "ReCompanyVideoByID")
				.content(paramFormat).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						e.toString();
					}

					@Override
					public void onResponse(String response) {
						if (response.length() == 0) {
							return;
						}
						String subtmp = response.substring(1, response.length() - 1);
						try {
							JSONObject jsonObject = new JSONObject(subtmp);
							JSONArray jsonA = jsonObject.getJSONArray("Detail");
							Gson gson = new Gson();
							if (jsonA.length() > 0) {
								for (int i = 0; i < jsonA.length(); i++) {
									String strItem = jsonA.get(i).toString();
									courseInfo = gson.fromJson(strItem, CourseInfo.class);

								}
							}
						} catch (Exception e) {
						}

					}
				});
	}

	/**
	 * A Success value above 0 means the end time was extended, so the course is fetched again and
	 * the next poll sees the new end time.
	 */
	private void setLiveEndAddTime() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("id", courseID);
		String paramFormat = HttpParamUtils.paramFormat(params);
		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url(Consts.urlHead + "SetLiveEndAddTime").content(paramFormat).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						e.toString();
					}

					@Override
					public void onResponse(String response) {
						if (response.length() == 0) {
							return;
						}
						String subtmp = response.substring(1, response.length() - 1);
						try {
							JSONObject jsonObject = new JSONObject(subtmp);
							JSONArray jsonA = jsonObject.getJSONArray("Detail");
							if (jsonA.getJSONObject(0).has("Success")) {
								if (jsonA.getJSONObject(0).getInt("Success") > 0) {
									upDataByID();
								}
							}
						} catch (Exception e) {

						}
					}
				});
	}

	/**
	 * Pings the push domain 4 times on a new thread and shows the average delay. The finally block
	 * re-posts this method after 15000 ms whatever the outcome. With an empty pushDomain it
	 * returns with isPing left true, so no loop starts and onResume does not try again.
	 */
	public void pingDelay() {
		isPing = true;
		if (TextUtils.isEmpty(pushDomain)) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				Runtime runtime = Runtime.getRuntime();
				Process pingProcess = null;
				BufferedReader pingBufReader = null;
				try {
					// the host is passed as one argument so it is never split into extra options
					pingProcess = runtime.exec(new String[] { "/system/bin/ping", "-c", "4", pushDomain });
					pingBufReader = new BufferedReader(
							new InputStreamReader(pingProcess.getInputStream()));
					String pingLineStr = new String();
					while ((pingLineStr = pingBufReader.readLine()) != null) {
						// For the summary line "rtt min/avg/max/mdev = 10.123/25.456/40.789/5.000
						// ms", the '/' at or after index 20 is at 29 and the next '.' is at 32.
						// The text between them, "25", becomes delayNum, so the fractional part of
						// the average is dropped.
						if (pingLineStr.contains("avg")) {
							int i = pingLineStr.indexOf("/", 20);
							int j = pingLineStr.indexOf(".", i);
							final int delayNum = Integer.parseInt(pingLineStr.substring(i + 1, j).replace("ms", ""));
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showNetState(delayNum);
								}
							});
						}
					}
					isPing = false;
				} catch (Exception e) {
					isPing = false;
				} finally {
					if (pingBufReader != null) {
						try {
							pingBufReader.close();
						} catch (Exception e) {
						}
					}
					if (pingProcess != null) {
						pingProcess.destroy();
					}
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							pingDelay();
						}
					}, 15000);
				}
			}
		}).start();

	}

	private void showNetState(int delayNum) {
		// 50 ms or less shows high quality, above 150 ms shows low quality with a toast, and
		// anything in between shows medium.
		if (delayNum < 0) {
			return;
		}
		// The first result starts the 120000 ms window, so the first warning report cannot happen
		// until 120 s after the first ping.
		if (lastTime == null) {
			lastTime = new Date();
		}
		if (delayNum <= 50) {
			iv_net_state.setBackgroundResource(R.drawable.net_high);
		} else if (delayNum > 150) {
			iv_net_state.setBackgroundResource(R.drawable.net_low);
			ToastUtils.show("您当前所处网络环境不稳定");
			// A bad-network report is sent only while streaming and at least 120000 ms after the
			// last accepted report.
			boolean timeLimit = new Date().getTime() - lastTime.getTime() >= 120000;
			if (timeLimit&& isSessionStarted) {
				setWarningTimes();
			}
		} else {
			iv_net_state.setBackgroundResource(R.drawable.net_mid);
		}
	}

	/**
	 * A Success value of 0 or more resets lastTime, which starts a new 120000 ms quiet window; a
	 * failed report leaves the window open.
	 */
	private void setWarningTimes() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("id", courseID);
		String paramFormat = HttpParamUtils.paramFormat(params);
		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url(Consts.urlHead + "SetWarningTimes").content(paramFormat).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						e.toString();
					}

					@Override
					public void onResponse(String response) {
						if (response.length() == 0) {
							return;
						}
						String subtmp = response.substring(1, response.length() - 1);
						try {
							JSONObject jsonObject = new JSONObject(subtmp);
							JSONArray jsonA = jsonObject.getJSONArray("Detail");
							if (jsonA.getJSONObject(0).has("Success")) {
								int success = jsonA.getJSONObject(0).getInt("Success");
								if (success>=0) {
									lastTime = new Date();
								}
							}
						} catch (Exception e) {

						}

					}
				});
	}

	/**
	 * Loads the category tree and binds the first-level adapter. The second-level adapter starts
	 * empty until a first-level category is picked.
	 */
	private void reClassList() {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("tablename", "");
		String paramFormat = HttpParamUtils.paramFormat(params);
		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url(Consts.urlHead + "ReClassList").content(paramFormat).build().execute(new StringCallback() {

					@Override
					public void onResponse(String response) {
						try {
							if (response.length() == 0) {
								return;
							}
							String subtmp = response.substring(1, response.length() - 1);
							Gson gson = new Gson();
							TypeClass tc = gson.fromJson(subtmp, TypeClass.class);
							list_class1 = tc.getDetail();
							listClassViewAdapter = new ListClassViewAdapter(LiveActivity.this);
							listClassViewAdapter.setData(list_class1);
							lv_class1.setAdapter(listClassViewAdapter);
							listSClassViewAdapter = new ListSClassViewAdapter(LiveActivity.this);
							lv_class2.setAdapter(listSClassViewAdapter);
						} catch (Exception e) {
						}
					}

					@Override
					public void onError(Call call, Exception e) {

					}
				});
	}

	private void releaseAndStartLive() {
		String title = et_simple_title.getText().toString().trim();
		// The placeholder sentence also counts as no title.
		if (TextUtils.isEmpty(title) || title.equals("输入标题开启精彩直播")) {
			ToastUtils.show("请填写直播标题！");
		} else {
			if (TextUtils.isEmpty(typeClass1id)) {
				ToastUtils.show("请选择直播一级分类！");
			} else {
				// A second-level pick is required only when the chosen first level has sub-classes
				// and the site domain contains neither listed substring.
				if (TextUtils.isEmpty(typeClass2id) && list_class1 != null
						&& list_class1.get(selectClass1Index).getSecondClass() != null
						&& list_class1.get(selectClass1Index).getSecondClass().size() > 0
						&& !Consts.site_Domain.contains("gkzhan") && !Consts.site_Domain.contains("afzhan")) {
					ToastUtils.show("请选择直播二级分类！");
					return;
				}
				ProgressUtil.show(this, "请耐心等待几秒钟，马上可以直播喽~~");
				addCompanyLiveForApp();
			}
		}
	}

	/**
	 * Publishes the live with start time now and end time one calendar year later. It sends the
	 * second-level id if chosen, otherwise the first-level id.
	 */
	private void addCompanyLiveForApp() {
		isReleaseAndStartLive = true;
		Calendar c = Calendar.getInstance();
		Date startTime = c.getTime();
		c.add(Calendar.YEAR, 1);
		Date endTime = c.getTime();

		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("title", et_simple_title.getText().toString().trim());
		params.put("imageFile", imgHeadurl);
		params.put("imageDomain", imgHeadDomain);
		params.put("chids", TextUtils.isEmpty(typeClass2id) ? typeClass1id : typeClass2id);
		params.put("starttime", getTime(startTime));
		params.put("endtime", getTime(endTime));
		String paramFormat = HttpParamUtils.paramFormat(params);
		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8"))
				.url(Consts.urlHead + "AddCompanyLiveForApp").content(paramFormat).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						isReleaseAndStartLive = false;
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ProgressUtil.dismiss();
							}
						});
					}

					@Override
					public void onResponse(String response) {
						isReleaseAndStartLive = false;
						if (response.length() == 0) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ProgressUtil.dismiss();
								}
							});
							return;
						}
						String subtmp = response.substring(1, response.length() - 1);
						try {
							JSONObject jsonObject = new JSONObject(subtmp);
							JSONArray jsonA = jsonObject.getJSONArray("Detail");
							if (jsonA.getJSONObject(0).has("Success")) {
								final int success = jsonA.getJSONObject(0).getInt("Success");
								// A Success value of 0 or more is taken as the new live's id,
								// whose details and push URL are fetched 2000 ms later. -2005
								// means the title is already in use, and any other value is a
								// generic failure.
								if (success >= 0) {
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											upDataByID(success);
										}
									}, 2000);
								}else if (success==-2005) {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ProgressUtil.dismiss();
										}
									});
									ToastUtils.show("已在相同直播标题,请修改直播标题");
								} else {
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											ProgressUtil.dismiss();
										}
									});
									ToastUtils.show("开启直播失败");
								}
							} else {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ProgressUtil.dismiss();
									}
								});
								ToastUtils.show("开启直播失败");
							}
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									ProgressUtil.dismiss();
								}
							});
							ToastUtils.show("开启直播失败");
						}
					}
				});
	}

	private String getTime(Date start) {
		// The server expects "yyyy-MM-dd HH:mm:ss" here, while getMessage parses end times as
		// "yyyy/MM/dd HH:mm:ss".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(start);
	}

	/**
	 * Fetches the newly published live by its numeric id, adopting its push URL, course id and
	 * push domain, starting the ping loop and configuring RTMP. A parse exception with a positive
	 * id repeats the request at once, with no delay.
	 */
	private void upDataByID(final int id) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("ID", id);

		String paramFormat = HttpParamUtils.paramFormat(params);
		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Consts.urlHead + "ReCompanyVideoByID")
				.content(paramFormat).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						e.toString();
					}

					@Override
					public void onResponse(String response) {
						if (response.length() == 0) {
							return;
						}
						String subtmp = response.substring(1, response.length() - 1);
						try {
							JSONObject jsonObject = new JSONObject(subtmp);
							JSONArray jsonA = jsonObject.getJSONArray("Detail");
							Gson gson = new Gson();
							if (jsonA.length() > 0) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										ProgressUtil.dismiss();
									}
								});

								for (int i = 0; i < jsonA.length(); i++) {
									String strItem = jsonA.get(i).toString();
									courseInfo = gson.fromJson(strItem, CourseInfo.class);
									mStreamingUrl = courseInfo.getPushURL();
									courseID = courseInfo.getID();
									pushDomain = courseInfo.getPushDomain();
									pingDelay();
									if (TextUtils.isEmpty(mStreamingUrl)) {
										ToastUtils.show("注意：推流地址不能为空！！");
										finish();
									} else {
										mLiveSession.configRtmpSession(mStreamingUrl, BDRtmpSessionBasic.UserRole.Host);
									}
								}
							}
						} catch (Exception e) {
							if (id > 0) {
								upDataByID(id);
							}
						}

					}
				});
	}

	private void toStopLive(String courseID) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<>();
		params.put("id", courseID);
		String paramFormat = HttpParamUtils.paramFormat(params);

		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Consts.urlHead + "SetLiveEnd")
				.content(paramFormat).build().execute(new StringCallback() {

					@Override
					public void onError(Call call, Exception e) {
						e.toString();
					}

					@Override
					public void onResponse(String response) {
						if (response.length() == 0) {
							return;
						}
						String subtmp = response.substring(1, response.length() - 1);
						try {
							JSONObject jsonObject = new JSONObject(subtmp);
							JSONArray jsonA = jsonObject.getJSONArray("Detail");
							if (jsonA.getJSONObject(0).has("Success")) {
								// Only a Success value above 0 stops the stream and closes the
								// screen. A Success value of 0 or below does nothing, and a
								// missing Success key or bad JSON shows a retry toast.
								if (jsonA.getJSONObject(0).getInt("Success") > 0) {
									mLiveSession.stopStreaming();
									mUIEventHandler.sendEmptyMessage(UI_EVENT_RECORDER_STOPPED);
									ToastUtils.show("成功关闭直播");
									finish();
								}
							} else {
								ToastUtils.show("关闭直播失败,请稍候重试");
							}
						} catch (JSONException e) {
							ToastUtils.show("关闭直播失败,请稍候重试");
						}
					}
				});
	}

	/**
	 * Returns true only when an active network exists and reports itself available; startPush
	 * calls it before reconnecting.
	 */
	private boolean goToNetWork() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
		return (activeNetwork != null && activeNetwork.isAvailable()) ? true : false;
	}

	/**
	 * The body is empty; mUIEventHandler is already built when the field is initialised.
	 */
	private void initUIEventHandler() {
	}
}
