/*
 * Shows one sutra: its name, small and full-screen images, recitation count, teaching or
 * description text and optional list of masters. It also plays the sutra audio over and over and
 * shares its picture. The id comes from the intent. Info is loaded through ShareOperate; if none
 * is ready, a progress dialog waits for a SUTRA_INFO broadcast, which reloads it. Playback picks
 * an audio URL by the chosen master. It downloads missing audio on a worker thread and then plays
 * it. Each finished play sends a count broadcast. The handler is where the receiver, share
 * callbacks and download thread all reach the UI.
 */
package com.cytelor.abm.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.share.VideoShareActivity;
import com.cytelor.abm.data.provider.SutraInfoDataProvider;
import com.cytelor.abm.file.DownloadUtil;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.SutraInfo;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.DensityUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.ShareUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description:佛经界面
 */
public class SutraActivity extends BaseActivity implements
		OnTouchListener,PlatformActionListener {

	/** 提示Id */
	private static final int HANLDER_TIP = 1;
	/** 进度条Id */
	private static final int HANDLER_PROGRESS = 2;
	/** 关闭Dialog的handler的Id */
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 3;
	/** 佛经信息Id */
	private static final int SUTRA_INFO_HANDLER_ID = 4;
	/** 助念Id */
	private static final int SUTRA_NUM_UPDATE_HANDLER_ID = 5;
	
	private TextView txtName;// 佛经名称
	private ImageView imgSmallSutra;// 佛经缩略图
	private ImageView imgBigSutra;// 佛经大图
	private TextView txtNumber;// 念佛次数
	private ImageButton imgbtnStart;// 开始念佛按钮
	private ImageButton imgbtnScreen;// 全屏念佛按钮
	private TextView txtContent;// 佛经介绍内容
	private TextView btnLection;// 开示按钮
	private TextView btnIntroduce;// 简介按钮
	private ScrollView scrollContent;//滚动条
	private LinearLayout layoutContent;//按钮布局
	private RelativeLayout layoutNumber;//图片滚动条布局
	private RelativeLayout layoutTitleBar;//标题条布局
	private RelativeLayout layoutType;//标题下拉布局
	private TextView txtType;//标题主讲人
	private ImageView imgType;//标题下拉箭头
	private String name;//保存头部标题
	/**
	 * Set true when the user starts, before audio exists. Cleared by stop, download cancel,
	 * onPause and onStop. The handler's download-complete branch plays only while it is still
	 * true.
	 */
	private boolean isStart = false;//是否开始播放音频
	private boolean isFullScreen = false;//是否全屏显示
	/**
	 * Starts from the stored count in showSutraInfo. The receiver overwrites it before asking the
	 * handler to redisplay it.
	 */
	private int num = 0;//助念次数
	private SutraInfo sutraInfo;//佛经信息
	private SutraInfoDataProvider sutraInfoData;//数据库访问
	private Dialog dialog;//下载对话框
	/**
	 * Chosen by start(). The handler's rename step and audioPlay reuse it, so start() must set it
	 * first.
	 */
	private String audioUrl; //音频文件路径
	private MediaPlayer player=null; //播放佛乐
	private TextView txtResult;//下载进度
	private ProgressBar loadBar;//下载进度条
	/**
	 * Index into the '|' separated master names and audio URLs; 0 selects the first entry of each.
	 */
	private int currentMaster = 0;//主讲人
	/**
	 * Counts plays that finished back to back since the last start or stop click; every hundredth
	 * shows a dialog instead of replaying.
	 */
	private int continueNum = 0;//连续播放次数
	private View contentViewType;//主讲人菜单视图
	private PopupWindow popupWindowType;//主讲人下拉菜单
	private View contentViewShare;//分享窗口
	private PopupWindow popupWindowShare;// 分享下拉窗口
	private int sutraId;//佛经编码
	private MyProgressDialog progressDialog;// 弹出对话框
	/**
	 * A new instance is made in each onStart and unregistered in onStop.
	 */
	private DataReceiver dataReceiver;// 广播
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sutra_activity);
		
		// Views must be bound before initCommon attaches listeners to them.
		findViews();
		initCommon();
		
		// sutraId must be set before loading, which looks the sutra up by it.
		getParams_2();
		
		loadAndShowSutraInfo(true);
		
		// Keeps the display awake while the sutra is read or played.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//防止睡眠模式
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the unregister in onStop, so broadcasts are handled only while the screen is
		// visible.
		registerDataReceiver();
	}
	
	@Override
	protected void onResume() {
		setCurrentActivity(21);
		super.onResume();
	}

	@Override
	protected void onPause() {
		//当前页面不可见时，结束播放
		if(player!=null){
			player.stop();
			player.release();
			player = null;
			imgbtnStart.setBackgroundResource(R.drawable.sutra_start_btn);//显示开始助念按钮
			stopPlayUi();//停止佛经播放时的UI
			isStart = false;
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		// Clearing isStart here means a download that finishes after the screen is hidden will not
		// start playback.
		unregisterDataReceiver();
		cancelProgressDialog();
		isStart = false;
		if(dialog!=null){
			dialog.dismiss();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		cancelProgressDialog();
		super.onDestroy();
	}

	/**
	 * @Description:绑定视图
	 */
	private void findViews() {
		txtName = (TextView) findViewById(R.id.txtName);
		imgSmallSutra = (ImageView) findViewById(R.id.imgSmallSutra);
		imgBigSutra = (ImageView) findViewById(R.id.imgBigSutra);
		txtNumber = (TextView) findViewById(R.id.txtNumber);
		imgbtnStart = (ImageButton) findViewById(R.id.imgbtnStart);
		imgbtnScreen = (ImageButton) findViewById(R.id.imgbtnScreen);
		txtContent = (TextView) findViewById(R.id.txtContent);
		btnLection = (TextView) findViewById(R.id.btnLection);
		btnIntroduce = (TextView) findViewById(R.id.btnIntroduce);
		scrollContent = (ScrollView) findViewById(R.id.scrollContent);
		layoutContent = (LinearLayout) findViewById(R.id.layoutContent);
		layoutNumber = (RelativeLayout) findViewById(R.id.layoutNumber);
		layoutTitleBar = (RelativeLayout) findViewById(R.id.layoutTitleBar);
		txtType = (TextView) findViewById(R.id.txtType);
		imgType = (ImageView) findViewById(R.id.imgType);
		layoutType = (RelativeLayout) findViewById(R.id.layoutType);
	}
	
	/**
	 * @Description:初始化共用
	 */
	private void initCommon(){
		// Created before loadAndShowSutraInfo, which passes it to ShareOperate.
		sutraInfoData = new SutraInfoDataProvider(this);
		// Touching these areas closes any open popup; onTouch returns false, so the views still
		// handle the touch themselves.
		imgSmallSutra.setOnTouchListener(this);
		imgBigSutra.setOnTouchListener(this);
		scrollContent.setOnTouchListener(this);
		layoutNumber.setOnTouchListener(this);
		//初始化分享窗口
		contentViewShare = LayoutInflater.from(getApplicationContext()).inflate(R.layout.sutra_share_dailog, null);
		initShareEvent();
	}
	
	/**
	 * @Description:初始化分享事件
	 */
	private void initShareEvent() {
		ImageView imgShareSinaWeibo = (ImageView) contentViewShare.findViewById(R.id.imgShareSinaWeibo);
		ImageView imgShareQqWeibo = (ImageView) contentViewShare.findViewById(R.id.imgShareQqWeibo);
		ImageView imgShareQqZone = (ImageView) contentViewShare.findViewById(R.id.imgShareQqZone);
		ImageView imgShareWeixin = (ImageView) contentViewShare.findViewById(R.id.imgShareWeixin);
		ImageView imgPuti = (ImageView) contentViewShare.findViewById(R.id.imgPuti);
		Button btnCancel = (Button) contentViewShare.findViewById(R.id.btnCancel);
		
		//分享到新浪微博
		imgShareSinaWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(SinaWeibo.NAME);
			}
		});
		//分享到QQ空间
		imgShareQqZone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(QZone.NAME);
			}
		});
		//分享到微信
		imgShareWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(Wechat.NAME);
			}
		});
		//分享到菩提
		imgPuti.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sutraInfo != null) {
					//创建文件接口
					ArrayList<String> selphotos = new ArrayList<String>();
					// Passes the local cache path for the big image URL as the single photo to
					// share.
					selphotos.add(FileManager2.getCacheImageFile(sutraInfo.getBigImgUrl()).getAbsolutePath());
					//进入分享文本界面
					Intent intent = new Intent(SutraActivity.this,VideoShareActivity.class);
					intent.putExtra("type", (byte) 1);
					intent.putExtra("description", "");//分享文本
					intent.putStringArrayListExtra("selphotos", selphotos);
					startActivity(intent);
				}
			}
		});
		//取消
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissWindowShare();
			}
		});
	}
	
	/**
	 * @Description:分享
	 * @param platform
	 */
	private void share(String platform){
		if (sutraInfo != null) {
			//显示分享进度条
			handler.sendEmptyMessage(HANDLER_PROGRESS);
			ShareUtil.showOnekeyshare(this,platform,this,"",null,sutraInfo.getBigImgUrl());
		}
	}
	
	/**
	 * @Description:分享取消回调
	 */
	@Override
	public void onCancel(Platform platform, int action) {
		// Code 0 matches no case, so the only effect is closing the progress dialog.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * @Description:分享成功回调
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Only a completed share action shows the success toast; other actions just close the
		// dialog.
		if(action == Platform.ACTION_SHARE){
			handler.obtainMessage(HANLDER_TIP,"分享成功").sendToTarget();
		} else{
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * @Description:分享失败回调
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// Messages go through the handler so the toast and the dialog change happen on the main
		// thread.
		if(t instanceof WechatClientNotExistException){
			handler.obtainMessage(HANLDER_TIP,"请先下载安装微信客户端").sendToTarget();
		} else{
			handler.obtainMessage(HANLDER_TIP,"分享失败").sendToTarget();
		}
	}
	
	//弹出对话框
	private void createProgressDialog() {
		// One dialog instance is reused. Its timeout and message are reset each time because
		// showProgress may have left a loading message on it.
		if(progressDialog == null){
			progressDialog = new MyProgressDialog(this,90000,getString(R.string.share_timeout_error), 
					getString(R.string.progress_tip),getString(R.string.progress_share));
		} else{
			progressDialog.setTimeout(90000);
			progressDialog.setMessage(getString(R.string.progress_share));
		}
		progressDialog.show();
	}
	
	//取消对话框
	private void cancelProgressDialog() {
		// Does nothing when no dialog has been created yet.
		if (progressDialog != null) progressDialog.cancel();
	}
	
	/**
	 * @Description:获取参数
	 */
	private void getParams_2() {
		Intent intent = this.getIntent();
		// A missing extra gives id 0.
		sutraId = intent.getIntExtra("sutra_id", 0);
	}
	
	/**
	 * @Description:加载佛经信息
	 */
	private void loadAndShowSutraInfo(boolean isFirst) {
		// A null result leaves the progress dialog up until a SUTRA_INFO broadcast for this id
		// makes the handler call this again with false.
		sutraInfo = ShareOperate.loadSutraInfo(this,sutraId,sutraInfoData,isFirst);
		if (sutraInfo == null) {//没有佛经信息则加载
			showProgress(30000,
							R.string.get_sutrainfo);
		} else {
			showSutraInfo();
		}
	}

	/**
	 * @Description:显示进度条对话框
	 * @param timeout
	 * @param messageId
	 */
	private void showProgress(int timeout,int messageId) {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, timeout,getString(R.string.net_instability),
					getString(R.string.progress_tip),
					getString(messageId));
		} else {
			progressDialog.setMessage(getString(messageId));
		}
		progressDialog.show();
	}

	/**
	 * @Description:显示佛经信息
	 */
	private void showSutraInfo() {
		// num is copied from the loaded info, so later count updates start from the stored value.
		showName();
		showImg();
		num = sutraInfo.getNum();
		showNumber(num);
		showLection();
		showType();
	}
	
	/**
	 * @Description:显示佛经名称
	 */
	private void showName() {
		if (StringUtils.isNotEmpty(sutraInfo.getName())) {
			// Only the text before the first '|' is shown, e.g. "A|B" shows "A".
			if (sutraInfo.getName().indexOf("|") != -1) {
				name = sutraInfo.getName().split("\\|")[0];//保存第一主讲人头部信息
			}else{
				name = sutraInfo.getName();
			}
			txtName.setText(name);
		} else {
			// Without a name the numeric id is displayed instead.
			txtName.setText(String.valueOf(sutraId));
		}
	}
	
	/**
	 * @Description:念佛次数
	 */
	private void showNumber(int num){
		txtNumber.setText(String.valueOf(num));
	}
	
	/**
	 * @Description:开示
	 */
	private void showLection(){
		String content = sutraInfo.getLection();
		if(StringUtils.isNotEmpty(content)){
			// Font size is chosen by length as measured by StringUtils.strLen. Length 50 gives
			// 48sp, 100 gives 28sp and 300 gives 16sp. Empty content leaves the earlier text and
			// size.
			if(StringUtils.strLen(content)<=216&&StringUtils.strLen(content)>70){
				txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
			}else if(StringUtils.strLen(content)<=70){
				txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
			}else{
				txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			}
			txtContent.setText(content);
		}
	}
	
	/**
	 * @Description:显示图片
	 */
	private void showImg() {
		// Normal mode shows the small image at full display width and 100dp high, and hides the
		// big one.
		imgSmallSutra.setVisibility(View.VISIBLE);
		imgBigSutra.setVisibility(View.GONE);
		String smallImgUrl = sutraInfo.getSmallImgUrl();
		String bigImgUrl = sutraInfo.getBigImgUrl();
		LayoutParams lp_1 = imgSmallSutra.getLayoutParams();
		int dWidth = AndroidUtil.getDisplayMetricsWith(this);
		lp_1.width = dWidth;
		lp_1.height = DensityUtil.dip2px(this, 100);
		imgSmallSutra.setLayoutParams(lp_1);
		ImageLoader.instance().showImageAsyn(imgSmallSutra, smallImgUrl,
				R.drawable.default_browse_share_picture,72000);
		// The big image is loaded now even while hidden, so full-screen mode can show it at once.
		ImageLoader.instance().showSutraImageAsyn(imgBigSutra, bigImgUrl, R.drawable.default_browse_share_picture,345600);
	}
	
	/**
	 * @Description:显示全屏图片
	 */
	private void showImgFullScreen(){
		imgSmallSutra.setVisibility(View.GONE);
		imgBigSutra.setVisibility(View.VISIBLE);
		Rect frame =new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
		// The top of the visible frame gives the status bar height.
		int statusBarHeight = frame.top; 
		LayoutParams lp_2 = imgBigSutra.getLayoutParams();
		lp_2.width = AndroidUtil.getDisplayMetricsWith(this);
		// Fills the space left under the bars, e.g. 1920 - 150 - 120 - 100 - 20 - 60 = 1470 px. It
		// relies on those views already being measured, which holds once layout has run.
		lp_2.height = AndroidUtil.getDisplayMetricsHeight(this)-layoutNumber.getMeasuredHeight()-layoutTitleBar.getMeasuredHeight()-layoutType.getMeasuredHeight()-20-statusBarHeight;
		imgBigSutra.setLayoutParams(lp_2);
	}
	
	/**
	 * @Description:简介
	 */
	private void showIntroduce(){
		// Keeps the earlier text when the description is empty, but always resets the size to
		// 16sp.
		String content = sutraInfo.getDescription();
		if(StringUtils.isNotEmpty(content)){
			txtContent.setText(content);
		}
		txtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
	}
	
	/**
	 * @Description:显示主讲人
	 */
	private void showType(){
		// Without a master the header and its click handling stay as they are.
		if(StringUtils.isEmpty(sutraInfo.getMaster())){
			return;
		}
		// Several masters are separated by '|'. The header shows the first name and its click
		// opens a list of the others.
		if(sutraInfo.getMaster().indexOf("|")!=-1){
			imgType.setVisibility(View.VISIBLE);
			txtType.setText(sutraInfo.getMaster().split("\\|")[0]);
			final String[] masters = sutraInfo.getMaster().split("\\|");
			//点击
			layoutType.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					//是否显示请求框
					if (popupWindowType!=null&&popupWindowType.isShowing()) {
				        popupWindowType.dismiss();
				        popupWindowType = null;
				        imgType.setImageResource(R.drawable.sutra_type_down_img);
				        layoutType.setBackgroundResource(R.drawable.login_edittext_bg);
				        txtType.setTextColor(getResources().getColor(R.color.sutra_num));
					}else{
						//创建并显示popWindow
				        popupWindowType = new PopupWindow(findViewById(R.id.layoutBackground), 
				                                                        ViewGroup.LayoutParams.MATCH_PARENT,   
				                                                        ViewGroup.LayoutParams.WRAP_CONTENT);   
				        // Content is inflated fresh on every open, so entries never build up
				        // across openings.
				        contentViewType = LayoutInflater.from(getApplicationContext()).inflate(R.layout.sutra_type_dialog, null);
				        LinearLayout layoutContainer = (LinearLayout) contentViewType.findViewById(R.id.layoutContainer);
				        for(int i=0;i<masters.length;i++){
				        	// The current master is left out, e.g. masters {A,B,C} with
				        	// currentMaster 1 lists A and C.
				        	if(i!=currentMaster){
					        	final TextView txtView = new TextView(SutraActivity.this);
					        	txtView.setText(masters[i]);
					        	txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP,17);
					        	txtView.setTextColor(getResources().getColor(R.color.sutra_num));
					        	txtView.setGravity(Gravity.CENTER_VERTICAL);
					        	txtView.setBackgroundResource(R.color.white);
					        	txtView.setPadding(DensityUtil.dip2px(SutraActivity.this,10),0, 0, 0);
					        	// Each entry matches the header's measured size and gets a 1px
					        	// line as its bottom drawable.
					        	Drawable line = getResources().getDrawable(R.color.line);
					        	line.setBounds(0, 0, layoutType.getMeasuredWidth(), 1);
					        	txtView.setCompoundDrawables(null, null, null, line);
					        	txtView.setWidth(layoutType.getMeasuredWidth());
					        	txtView.setHeight(layoutType.getMeasuredHeight());
					        	txtView.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										// Picking an entry updates the header and currentMaster,
										// so the next start() plays that master's audio URL.
										dismissWindowType();
										txtType.setText(txtView.getText());
										for(int j=0;j<masters.length;j++){
											if(txtView.getText()==masters[j]){
												currentMaster = j;
												break;
											}
										}
									}
								});
					        	layoutContainer.addView(txtView);
				        	}
				        }
				        
				        popupWindowType.setContentView(contentViewType);
				        // Not focusable, so touches elsewhere still reach onTouch and
				        // onTouchEvent, which close it.
				        popupWindowType.setFocusable(false);
				        popupWindowType.showAsDropDown(layoutType);
				        imgType.setImageResource(R.drawable.sutra_type_up_img);
				        txtType.setTextColor(getResources().getColor(R.color.sutra_type));
					}
				}
			});
		}else{
			imgType.setVisibility(View.GONE);
			// A single master gives a plain, non-clickable header without an arrow.
			layoutType.setClickable(false);
			txtType.setText(sutraInfo.getMaster());
		}
	}

	/**
	 * @Description:注册广播
	 */
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.SUTRA_INFO);
		filter.addAction(Consts.Action.SUTRA_NUM_UPDATE);
		registerReceiver(dataReceiver, filter);
	}

	/** 取消广播 */
	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver); // 取消广播
	}

	/**
	 * @Description:广播监听
	 */
	class DataReceiver extends BroadcastReceiver {
		private void showTip(int tipId) {
			ToastUtils.show(tipId);
		}

		private boolean isNotCurrentSutraId(Intent intent) {
			return !isCurrentSutraId(intent);
		}

		private boolean isCurrentSutraId(Intent intent) {
			// Broadcasts for other sutras are ignored; a missing id reads as 0.
			int broadcastSutraId = intent.getIntExtra("sutra_id", 0);
			if (broadcastSutraId == sutraId)
				return true;
			return false;
		}

		/** 佛经信息*/
		private void sutraInfoRefresh(Intent intent) {
			if (isNotCurrentSutraId(intent))
				return;

			// Status 1 makes the handler reload the info; any other or missing status shows a
			// toast and closes the screen.
			byte type = intent.getByteExtra("status", (byte) 0);
			if (type == (byte) 1) {
				handler.sendEmptyMessage(SUTRA_INFO_HANDLER_ID);
			} else {
				showTip(R.string.share_not_exits);
				finish();
			}
		}
		
		/** 助念增加接口*/
		private void numUpdateRefresh(Intent intent) {
			if (isNotCurrentSutraId(intent))
				return;

			byte type = intent.getByteExtra("status", (byte) 0);
			// num is stored whatever the status, but only status 1 asks the handler to display it.
			num = intent.getIntExtra("num", 0);
			if (type == (byte) 1) {
				handler.sendEmptyMessage(SUTRA_NUM_UPDATE_HANDLER_ID);
			} else {//服务器接口访问失败
				showTip(R.string.sutra_num_update_fail);
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast closes the progress dialog, even one meant for another sutra.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			String action = intent.getAction();
			if (action.equals(Consts.Action.SUTRA_INFO)) {
				sutraInfoRefresh(intent);//佛经信息
			} else if (action.equals(Consts.Action.SUTRA_NUM_UPDATE)) {
				numUpdateRefresh(intent);//助念
			}
		}
	}
	
	/**
	 * @Description:handle处理
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Every message closes the progress dialog first; HANDLER_PROGRESS then opens it
			// again.
			cancelProgressDialog();
			switch (msg.what) {
			case HANDLER_PROGRESS://分享进度条
				createProgressDialog();
				break;
			case HANLDER_TIP:
				if (msg.obj != null)
					ToastUtils.show(msg.obj.toString());
				else
					ToastUtils.show(msg.arg1);
				break;
			case CANCLEL_PROGRESSDIALOG_HANDLER_ID://关闭进度条
				cancelProgressDialog();
				break;
			case SUTRA_INFO_HANDLER_ID://佛经数据加载
				loadAndShowSutraInfo(false);
				break;
			case SUTRA_NUM_UPDATE_HANDLER_ID://显示助念次数
				showNumber(num);
				break;
			case 10: //进度条
				// arg1 is the total and arg2 the amount done so far. For example 512 of 2048 shows
				// 25%.
				int max = msg.arg1;
				int loadNum = msg.arg2;
				loadBar.setMax(max);
				loadBar.setProgress(loadNum);
				int progress = (int) ((float) loadBar.getProgress()/ loadBar.getMax() * 100);
				txtResult.setText(progress+"%");
				// When done, the temporary file is renamed to the final cache name, so
				// FileManager2.getCacheSutra finds it next time. It plays only if the user has not
				// cancelled and nothing is playing.
				if (loadNum >= max) {
					File file = FileManager2.getCacheSutraTmpFile(audioUrl);
					File file2 = FileManager2.getCacheSutraFile(audioUrl);
					if (file.exists()) {
						file.renameTo(file2);
					}
					if(isStart&&player==null){//进度条未消失前进行了取消点击,则不播放声音
						dialog.dismiss();
						ToastUtils.show(R.string.success);
						audioPlay();//下载完成后直接播放
					}
				}
				break;
			case 11: //下载失败
				// A failed download just closes the dialog and shows a toast.
				dialog.dismiss();
				ToastUtils.show("下载失败");
				break;
			}
		}
	};
	
	/** 返回 */
	public void onReturnBtnClick(View view) {
		setResult(RESULT_OK);
		finish();
	}
	
	/** 开示*/
	public void onLectionBtnClick(View view){
		showLection();
		btnLection.setTextColor(getResources().getColor(R.color.title_btn));
		btnIntroduce.setTextColor(getResources().getColor(R.color.black));
		Drawable luser_1 = getResources().getDrawable(R.drawable.sutra_btn_line);
		// Bounds must be set because setCompoundDrawables draws the drawable with the bounds it
		// already has.
		luser_1.setBounds(0, 0, luser_1.getMinimumWidth(), luser_1.getMinimumHeight());
		btnLection.setCompoundDrawables(luser_1, null, null, null);
		btnIntroduce.setCompoundDrawables(null, null, null, null);
	}
	
	/**简介*/
	public void onIntroduceBtnClick(View view){
		showIntroduce();
		btnLection.setTextColor(getResources().getColor(R.color.black));
		btnIntroduce.setTextColor(getResources().getColor(R.color.title_btn));
		Drawable luser_2 = getResources().getDrawable(R.drawable.sutra_btn_line);
		luser_2.setBounds(0, 0, luser_2.getMinimumWidth(), luser_2.getMinimumHeight());
		btnLection.setCompoundDrawables(null, null, null, null);
		btnIntroduce.setCompoundDrawables(luser_2, null, null, null);
	}
									  
	/** 分享 */
	public void onShareBtnClick(View view) {
		//是否显示请求框
		if (popupWindowShare!=null&&popupWindowShare.isShowing()) {
			popupWindowShare.dismiss();
			popupWindowShare = null;
		}else{
			//创建并显示popWindow
	        popupWindowShare = new PopupWindow(findViewById(R.id.layoutBackground), 
	                                        ViewGroup.LayoutParams.WRAP_CONTENT,   
	                                        ViewGroup.LayoutParams.WRAP_CONTENT);   
	        popupWindowShare.setContentView(contentViewShare);
	        popupWindowShare.setFocusable(false);
	        popupWindowShare.showAtLocation((View) findViewById(R.id.layoutBackground), Gravity.CENTER, 0, 0);
	        backgroundAlpha(0.5f);
		}
	}
	
	/** 分享弹出框半透明显示*/
	private void backgroundAlpha(float bgAlpha){
		// The window alpha is set to 0.5 when sharing opens; dismissWindowShare puts it back to 1.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha; 
		getWindow().setAttributes(lp);
	}

	/** 开始念佛事件 */
	public void onStartBtnClick(View view) {
		// Every manual start or stop resets the back-to-back count.
		continueNum = 0;
		if (!isStart) {
			isStart = true;
			start();
		} else {
			imgbtnStart.setBackgroundResource(R.drawable.sutra_start_btn);//显示开始助念按钮
			stopPlayUi();//停止佛经播放时的UI
			isStart = false;
			if(player!=null){//停止播放
				player.stop();
				player.release();
				player = null;
			}
		}
	}
	
	/** 开始播放佛乐*/
	private void start(){
		//判断无网是否播放
		if(!AndroidUtil.isNetConnect(this)){
			ToastUtils.show(R.string.no_net);
			return;
		}
		//判断佛经数据是否为空
		if(sutraInfo==null||StringUtils.isEmpty(sutraInfo.getAudioUrl())){
			return;
		}
		if(sutraInfo.getAudioUrl().indexOf("|")!=-1){
			// The URL at the master's index is used, e.g. "u0|u1" with currentMaster 1 gives u1.
			audioUrl = sutraInfo.getAudioUrl().split("\\|")[currentMaster];
		}else{
			audioUrl = sutraInfo.getAudioUrl();
		}
		if (StringUtils.isEmpty(audioUrl)) {
			return;
		}
		// Missing audio is downloaded on a worker thread that reports to the handler, while the
		// dialog opens on this thread; cached audio plays at once.
		if (!(FileManager2.getCacheSutra(audioUrl))) {//音频文件没有缓存在SD中
			new Thread(new Runnable(){
				@Override
				public void run() {
					new DownloadUtil(SutraActivity.this).download(handler, audioUrl);
				}
			}).start();
			createDialog();
		}else{
			audioPlay();//播放音频文件
		}
	}
	
	/** 播放音频文件*/
	private void audioPlay(){
		//防止手机调为mute,媒体音乐无法播放
		AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		// The ringer mode is set to normal before playback starts.
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// MediaPlayer.create returns null when the file cannot be prepared, which the next check
		// handles.
		player = MediaPlayer.create(SutraActivity.this, Uri.parse(FileManager2.getCacheSutraFile(audioUrl).toString()));
		//系统需要监听音量非0
		if(player!=null&&am.getStreamVolume(AudioManager.STREAM_MUSIC)!=0){
			imgbtnStart.setBackgroundResource(R.drawable.sutra_stop_btn);//显示暂停助念按钮
			startPlayUi();//佛经播放时的UI背景
			isStart = true;
			player.setLooping(false);
			player.seekTo(0);
			// 播放结束则继续播放
			player.setOnCompletionListener(new OnCompletionListener(){
				@Override
				public void onCompletion(MediaPlayer mp) {
					if(player!=null){
						player.release();
						player = null;
						imgbtnStart.setBackgroundResource(R.drawable.sutra_start_btn);
						stopPlayUi();//停止佛经播放时的UI
						isStart = false;
					}
					sendNumUpdateCmd();//助念增加
					continueNum+=1;
					if(continueNum%100==0&&continueNum!=0){
						showTimesDialog();
					}else{
						start();
					}
				}
			});
			player.start();
		} else {//无法播放
			if(FileManager2.getCacheSutraFile(audioUrl).exists()){
				FileManager2.getCacheSutraFile(audioUrl).delete();//删除原先无法播放的文件
			}
			ToastUtils.show("播放错误，请稍后再试");
		}
	}

	/** 进入全屏显示佛经*/
	public void onFullscreenBtnClick(View view) {
		// Full screen hides the text and tabs and turns off the master list; pressing again
		// restores normal mode.
		if (!isFullScreen) {
			showImgFullScreen();
			imgbtnScreen.setBackgroundResource(R.drawable.sutra_return_btn);
			isFullScreen = true;
			scrollContent.setVisibility(View.GONE);
			layoutContent.setVisibility(View.GONE);
			startPlayUi();
		}else{
			showImg();
			imgbtnScreen.setBackgroundResource(R.drawable.sutra_fullscreen_btn);
			// isFullScreen must be false before stopPlayUi, which re-enables the master list only
			// outside full screen.
			isFullScreen = false;
			scrollContent.setVisibility(View.VISIBLE);
			layoutContent.setVisibility(View.VISIBLE);
			stopPlayUi();
		}
	}
	
	/** 开始播放佛经声音时的UI*/
	private void startPlayUi(){
		// Stops the master from being changed while audio plays or the screen is full.
		if(imgType.getVisibility()==View.VISIBLE){
			imgType.setVisibility(View.GONE);
		}
		layoutType.setClickable(false);
	}
	
	/**停止佛经播放时的UI*/
	private void stopPlayUi(){
		// Re-enables the list only for multiple masters outside full screen; stopping playback in
		// full screen leaves it off until full screen ends.
		if(!isFullScreen&&sutraInfo!=null&&sutraInfo.getMaster()!=null&&sutraInfo.getMaster().indexOf("|")!=-1){
			imgType.setVisibility(View.VISIBLE);
			layoutType.setClickable(true);
		}
	}
	
	/** 点击空白处邦定事件*/
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dismissWindowShare();
		dismissWindowType();
    	// Returning false leaves the touch unconsumed.
    	return false;
    }
	
	/** 点击空白处主讲人关闭邦定*/
	@Override
    public boolean onTouchEvent(MotionEvent event) {
		// Touches no view has consumed also close both popups.
		dismissWindowShare();
     	dismissWindowType();
        return super.onTouchEvent(event);
    }
	
	/** 分享关闭*/
	private void dismissWindowShare(){
		if (popupWindowShare!=null&&popupWindowShare.isShowing()) {
	        popupWindowShare.dismiss();
	        // Nulling the popup makes the next click build a new one.
	        popupWindowShare = null;
	        backgroundAlpha(1f);
		}
	}
	
	/** 主讲人关闭*/
	private void dismissWindowType(){
		if (popupWindowType!=null&&popupWindowType.isShowing()) {
			imgType.setImageResource(R.drawable.sutra_type_down_img);
			layoutType.setBackgroundResource(R.drawable.login_edittext_bg);
			txtType.setTextColor(getResources().getColor(R.color.sutra_num));
	        popupWindowType.dismiss();
	        popupWindowType = null;
		}
	}
	
	/** 显示100遍的提示对话框*/
	private void showTimesDialog(){
		// "休息一下" does nothing, so playback stays stopped, and "继续念诵" calls start(). continueNum is
		// not reset, so the next prompt comes after 200.
		new AlertDialog.Builder(SutraActivity.this,5).setTitle("提示").setMessage("您已连续念诵了100遍！请选择").setPositiveButton("休息一下", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}}).setNegativeButton("继续念诵", new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				start();
		}}).create().show();
	}
	
	/** 发送助念增加广播*/
	private void sendNumUpdateCmd(){
		// The new count is shown only after a SUTRA_NUM_UPDATE broadcast for this id reaches the
		// receiver.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1405);
		intent.putExtra("sutra_id", sutraId);
		sendBroadcast(intent);
	}
	
	/**创建下载音频对话框*/
	private void createDialog() {
		View view = LayoutInflater.from(this).inflate(R.layout.sutra_load_dialog, null);
		// Stored in fields so the handler's progress branch can update them.
		txtResult = (TextView) view.findViewById(R.id.resultView);
		loadBar = (ProgressBar) view.findViewById(R.id.downloadbar);
		AlertDialog.Builder builder = new AlertDialog.Builder(this,5);
		builder.setMessage("正在获取音频文件").setView(view).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing isStart stops the finished download from starting playback.
				isStart = false;
			}
		});
		builder.create();
		dialog = builder.show();

		// 调整dialog大小
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int screenWidth = AndroidUtil.getDisplayMetricsWith(this);
		// The dialog is the screen width less 60dp.
		params.width = screenWidth - DensityUtil.dip2px(this, 60);
		dialog.getWindow().setAttributes(params);
		
		dialog.setCanceledOnTouchOutside(false);//除了点击取消可取消,其他点击无效
		// Cancelling, for instance with the back key, closes the whole screen with RESULT_OK.
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {//点击取消
				setResult(RESULT_OK);
				finish();//关闭当前页面
			}
		});
	}
	
}
