/*
 * Shows one shared post (a video, a single picture or a multi-picture gallery) with its author,
 * tags, review state, comment count and like state. It also offers liking, gifts, blacklisting,
 * reporting, deleting, copying the text and sharing to social platforms. The share id comes from
 * the launching intent, and ShareOperate and the data providers supply cached or fresh data.
 * Several requests go out as broadcasts to a service with a numeric command code. Results come
 * back as broadcasts to DataReceiver, which is registered only between onStart and onStop and
 * passes much of its UI work to the handler by message id; the handler cancels the progress dialog
 * before every message it handles.
 */
package com.cytelor.abm.activity.share;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.syrario.core.PacketDigest;
import com.syrario.core.VideoPlayManager;
import com.syrario.core.VideoPlayManager.PlayOverListener;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.activity.base.BaseGiftActivity;
import com.cytelor.abm.activity.setting.ReportActivity;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.enumeration.UnreasonType;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.data.provider.ShareCommentProvider;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.DensityUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.ShareUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.MyProgressDialog;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 浏览分享视频
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak"})
public class BrowseShareVideoActivity extends BaseGiftActivity implements 
	PlayOverListener,OnTouchListener,PlatformActionListener {

	// Created anew in each onStart and unregistered in onStop, so broadcast results that arrive
	// while the activity is stopped are not seen.
	private DataReceiver dataReceiver;
	private TextView txtRecordTime;
	private TextView txtIntroduce;

	private TextView txtLabel1;
	private TextView txtLabel2;
	private TextView txtLabel3;
	private TextView txtName;
	private TextView txtTime;
	private Button btnComment;
	private Button btnSupport;
	private Button btnRecomment;
	private ImageView imgPlay;
	private ImageView imgCover;
	private ImageView imgSex;
	private ImageView imgAvatar;
	private FrameLayout videoLayout;
	private SurfaceView videoSurface;
	private RelativeLayout layoutSupport;
	private RelativeLayout layoutShareInfo;
	private Button btnLikes;
	private Button btnBlack;
	private Button btnReport;
	private Button btnDelete;

	private RelativeLayout layoutTitleBar;

	private TextView tv_checked;
	private ShareCommentProvider shareCommentProvider;

	private View contentViewShare;
	private View contentViewCopy;
	private PopupWindow popupWindowCopy;
	private View contentViewTitleMenu;
	private PopupWindow popupWindowTitleMenu;

	// One indicator dot per gallery photo, rebuilt by showPhoto and indexed by ViewPager page
	// numbers, so its length must match the adapter count.
	private ImageView[] pages;
	// Index of the dot currently drawn as focused; onPageSelected resets this dot before moving
	// focus to the new page.
	private int currentPage = 0;
	private FrameLayout photoLayout;
	private ViewPager viewPager;
	private LinearLayout layoutPage;

	// Id of the displayed share, read from the "share_id" extra, or 0 when the extra is absent;
	// incoming broadcasts are matched against it.
	private int shareId;
	private byte myScore;

	private UserDataProvider userData;
	private ShareInfoDataProvider shareInfoData;
	private MyProgressDialog progressDialog;

	private UserInfo userInfo;
	private ShareInfo shareInfo;
	
	// Camera orientation text taken after the '^' in a type 2 description; onVideoPlayClick picks
	// the player mode from it, and it defaults to "0".
	private String cameraPosition = "0";
	private BlacklistDataProvider blacklistData;

	// Message ids for the handler; each case in handleMessage runs after the progress dialog is
	// cancelled. Message 0 matches no case and so only closes the dialog.
	private static final int SHARE_INFO_HANDLER_ID = 1;
	private static final int SHARE_MARK_SUCCESS_HANDLER_ID = 2;
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 3;
	private static final int FRIEND_INFO_HANDLER_ID = 4;
	private static final int SHARE_STATICTICS_REFRESH = 5;
	private static final int SHARE_VIDEO_START_PLAY = 7;
	private static final int HANLDER_TIP = 10;
	private static final int HANDLER_PROGRESS = 11;

	// Request code for the comment screen; onActivityResult uses it to pick up the new comment
	// count.
	private static final int RESULT_REQ_CODE_COMMENT = 1;

	// Order matters: views must be found before initCommon attaches touch listeners to them, and
	// the share id must be read before loadAndShowShareInfo looks the share up, first from cache.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_video_comment_activity);
		findViews();
		initCommon();
		getParams_2();
		loadAndShowShareInfo(true);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		setCurrentActivity(18);
		super.onResume();
	}

	// Playback is stopped whenever the activity leaves the foreground.
	@Override
	protected void onPause() {
		VideoPlayManager.instance().stopPlayVideo(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	// Cancels any showing progress dialog so it does not outlive the activity window.
	@Override
	protected void onDestroy() {
		cancelProgressDialog();
		super.onDestroy();
	}

	private void findViews() {
		tv_checked = (TextView) findViewById(R.id.txtCheckType);
		videoLayout = (FrameLayout) findViewById(R.id.layoutVideo);
		imgCover = (ImageView) findViewById(R.id.imgCover);
		imgPlay = (ImageView) findViewById(R.id.imgPlay);
		txtRecordTime = (TextView) findViewById(R.id.txtRecordTime);
		txtIntroduce = (TextView) findViewById(R.id.txtIntroduce);
		btnSupport = (Button) findViewById(R.id.btnSupport);
		btnRecomment = (Button) findViewById(R.id.btnRecomment);
		txtLabel1 = (TextView) findViewById(R.id.txtLabel1);
		txtLabel2 = (TextView) findViewById(R.id.txtLabel2);
		txtLabel3 = (TextView) findViewById(R.id.txtLabel3);

		imgAvatar = (ImageView) findViewById(R.id.imgAvatar);
		txtName = (TextView) findViewById(R.id.txtName);
		imgSex = (ImageView) findViewById(R.id.imgSex);

		txtTime = (TextView) findViewById(R.id.txtTime);
		btnComment = (Button) findViewById(R.id.btnComment);
		layoutSupport = (RelativeLayout) findViewById(R.id.layoutSupport);
		layoutShareInfo = (RelativeLayout) findViewById(R.id.layoutShareInfo);
		layoutTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
		photoLayout = (FrameLayout) findViewById(R.id.layoutPhoto);
		viewPager = (ViewPager) findViewById(R.id.viewpagerPhoto);
		layoutPage = (LinearLayout) findViewById(R.id.page);
	}
	
	// Inflates the share, copy and title-menu popup contents once; later popups reuse these views,
	// so listeners set on their buttons persist between showings. Touching the video area, cover
	// or info panel routes to onTouch, which closes open popups.
	private void initCommon(){
		contentViewShare = LayoutInflater.from(getApplicationContext()).inflate(R.layout.share_video_comment_share_dialog, null);
		contentViewCopy = LayoutInflater.from(getApplicationContext()).inflate(R.layout.realize_copy_dialog, null);
		contentViewTitleMenu = LayoutInflater.from(getApplicationContext()).inflate(R.layout.share_title_menu, null);

		btnLikes = (Button) contentViewTitleMenu.findViewById(R.id.btnLikes);
		btnBlack = (Button) contentViewTitleMenu.findViewById(R.id.btnBlack);
		btnDelete = (Button) contentViewTitleMenu.findViewById(R.id.btnDelete);
		btnReport = (Button) contentViewTitleMenu.findViewById(R.id.btnReport);

		shareInfoData = new ShareInfoDataProvider(this);
		userData = new UserDataProvider(this);
		videoLayout.setOnTouchListener(this);
		imgCover.setOnTouchListener(this);
		layoutShareInfo.setOnTouchListener(this);
		blacklistData = new BlacklistDataProvider(this);
		initShareEvent();
	}
	
	// Wires the three platform icons to share() with the platform name, and Cancel to dismiss(),
	// which also restores the window dimming.
	private void initShareEvent() {
		ImageView imgBtnSinaWeibo = (ImageView) contentViewShare
				.findViewById(R.id.imgShareSinaWeibo);
		ImageView imgBtnQQWeibo = (ImageView) contentViewShare
				.findViewById(R.id.imgShareQqWeibo);
		ImageView imgBtnQQZone = (ImageView) contentViewShare
				.findViewById(R.id.imgShareQqZone);
		ImageView imgBtnWeixin = (ImageView) contentViewShare
				.findViewById(R.id.imgShareWeixin);
		Button btnCancel = (Button) contentViewShare
				.findViewById(R.id.btnCancel);

		imgBtnSinaWeibo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(SinaWeibo.NAME);
			}
		});

		imgBtnQQZone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(QZone.NAME);
			}
		});

		imgBtnWeixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				share(Wechat.NAME);
			}
		});

		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	// Does nothing until shareInfo is loaded. Shows the 90-second progress dialog through the
	// handler. When StringUtils.strLen exceeds 140 it keeps only the first 139 characters of the
	// description. Only the first cover URL is sent: "a.jpg;b.jpg" gives "a.jpg". Results arrive
	// through onComplete, onError or onCancel.
	private void share(String platformName){
		if (shareInfo != null) {

			handler.sendEmptyMessage(HANDLER_PROGRESS);
			if (StringUtils.strLen(shareDescription.toString()) > 140) {
				shareDescription = shareDescription.substring(0, 139);
			}
			String imageUrl = null;
			if (shareInfo.getCoverUrl().indexOf(";") != -1) {
				String[] imageList = shareInfo.getCoverUrl().split(";");
				imageUrl = imageList[0];
			} else {
				imageUrl = shareInfo.getCoverUrl();
			}
			ShareUtil.showOnekeyshare(this, platformName, this, shareDescription, null, imageUrl);
		}
	}
	
	// Message 0 has no case in the handler, so cancelling only closes the progress dialog.
	@Override
	public void onCancel(Platform platform, int action) {
		handler.sendEmptyMessage(0);
	}

	// Only action code 9 shows the success toast; any other completion just closes the progress
	// dialog via message 0.
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		if (action == 9) {
			handler.obtainMessage(HANLDER_TIP, "分享成功").sendToTarget();
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	// A missing WeChat client gets its own prompt and every other error shows a generic failure
	// toast; both go through HANLDER_TIP, which also closes the progress dialog.
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (t instanceof WechatClientNotExistException) {
			handler.obtainMessage(HANLDER_TIP, "请先下载安装微信客户端").sendToTarget();
		} else {
			handler.obtainMessage(HANLDER_TIP, "分享失败").sendToTarget();
		}
	}
	
	// Shares one progressDialog instance with showProgress. When it already exists, the timeout is
	// set back to 90 seconds and the message replaced; only the first creation sets the timeout
	// error text.
	private void createProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this,
					90000,
					getString(R.string.share_timeout_error),
					getString(R.string.progress_tip),
					getString(R.string.progress_share));
		} else {
			progressDialog.setTimeout(90000);
			progressDialog.setMessage(getString(R.string.progress_share));
		}
		progressDialog.show();
	}

	private void getParams_2() {
		shareId = getIntent().getIntExtra("share_id", 0);
	}

	// Loads the share via ShareOperate, from cache when isFromCache is true. A null result shows a
	// progress dialog and waits; a SHARE_INFO broadcast with status 1 later calls this again with
	// isFromCache false. Once loaded, it fills the view, loads the author and requests fresh
	// statistics.
	private void loadAndShowShareInfo(boolean isFromCache) {
		shareInfo = ShareOperate.loadShareInfo(this, shareId, shareInfoData, isFromCache);

		if (shareInfo == null) {
			showProgress(R.string.get_shareinfo);
		} else {
			showVideoInfo();
			loadUserInfo();
			sendShareStatisticsCmd();
			// The blacklist button keeps its layout text unless the author is already blacklisted,
			// in which case it shows the remove label.
			if (blacklistData.isBlackList(shareInfo.getShareUserId()))
				btnBlack.setText(getString(R.string.blacklist_remove));	
		}
	}

	// Skips when CommonUtil.isNotUserId rejects the author id. If no user record is available,
	// only the numeric id is shown; a later USER_INFO broadcast with status 1 reruns this method
	// through FRIEND_INFO_HANDLER_ID.
	private void loadUserInfo() {
		if (shareInfo == null || CommonUtil.isNotUserId(shareInfo.getShareUserId())) {
			return;
		}
		userInfo = ShareOperate.loadUserInfo(this, userData, shareInfo.getShareUserId(), (byte) 0); 
		if (userInfo == null) {
			txtName.setText("" + shareInfo.getShareUserId());
		} else {
			// On the viewer's own share, blacklist and report are hidden and delete is offered in
			// the title menu instead.
			if(userInfo.getUserId()==PacketDigest.instance().getUserId()){//我不需要拉黑按钮
				btnBlack.setVisibility(View.INVISIBLE);
				btnReport.setVisibility(View.INVISIBLE);
				btnDelete.setVisibility(View.VISIBLE);
				Drawable leftDrawable = getResources().getDrawable(R.drawable.share_menu_likes_img);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				btnLikes.setCompoundDrawables(leftDrawable, null, null, null);
			}else{
				btnBlack.setVisibility(View.VISIBLE);
				btnReport.setVisibility(View.VISIBLE);
				btnDelete.setVisibility(View.INVISIBLE);
			}
			
			ImageLoader.instance().showImageAsyn(
					imgAvatar,
					userInfo.getAvatar(),
					BitmapManager.getDefaultUserAvatar(this, shareInfo.getShareUserId(),
							userInfo.getSex()),
					10000);

			txtName.setText(CommonUtil.displayName(userInfo));

			if (userInfo.getSex() == SexTypes.Male.getValue()) {
				imgSex.setBackgroundResource(R.drawable.male_img);
			} else {
				imgSex.setBackgroundResource(R.drawable.female_img);
			}

			// The gift button is shown only for authors of the Master user type, and not to the
			// author themself; for the author, the recommend button gets an icon with 20 dp
			// padding instead.
			if (userInfo.getUserType() == UserTypes.Master.getValue()) {
				if (shareInfo.getShareUserId() == PacketDigest.instance().getUserId()){
					btnSupport.setVisibility(View.GONE);
					Drawable leftDrawable = getResources().getDrawable(R.drawable.share_recomment_img);
					leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
							leftDrawable.getMinimumHeight());
					btnRecomment.setCompoundDrawables(leftDrawable, null, null, null);
					btnRecomment.setCompoundDrawablePadding(DensityUtil.dip2px(this, 20));
				}else{
					btnSupport.setVisibility(View.VISIBLE);
				}
			} else {
				btnSupport.setVisibility(View.GONE);
			}
		}

	}

	// Creates the dialog with a 30-second timeout on first use; afterwards only the message is
	// changed here and the timeout is left as it was.
	private void showProgress(int messageId) {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this,
					30000,
					getString(R.string.net_instability),
					getString(R.string.progress_tip), getString(messageId));
		} else {
			progressDialog.setMessage(getString(messageId));
		}
		progressDialog.show();
	}

	private void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private void showVideoInfo() {
		showVideoPicture();
		showVideoName();
		showCheckType();
		showRecordTime();
		showShareTime();
		showCommentCount();
		showTag();
		showScore();
	}

	// The review label appears only on the viewer's own share, when getPushIndustry is non-zero
	// and getIsShow is not NOEXIT. Each known review state gets its own coloured text; an
	// unmatched state leaves the previous text in place.
	private void showCheckType() {
		if (shareInfo.getShareUserId() == PacketDigest.instance().getUserId()
				&& shareInfo.getPushIndustry() != 0
				&& shareInfo.getIsShow() != UnreasonType.NOEXIT.getValue()) {
			if (shareInfo.getIsShow() == UnreasonType.FAIL.getValue()) {
				tv_checked.setText(Html.fromHtml("<font color=\"#FF0000\">( 未通过 )</font>"));
			} else if (shareInfo.getIsShow() == UnreasonType.SUCCESS.getValue()) {
				tv_checked.setText(Html.fromHtml("<font color=\"#C0C0C0\">( 已审核 )</font>"));
			} else if (shareInfo.getIsShow() == UnreasonType.UNCHECKED.getValue()) {
				tv_checked.setText(Html.fromHtml("<font color=\"#0000FF\">( 未审核 )</font>"));
			} else if (shareInfo.getIsShow() == UnreasonType.RECOMMED.getValue()) {
				tv_checked.setText(Html.fromHtml("<font color=\"#000000\">( 推荐 )</font>"));
			}
			
			tv_checked.setVisibility(View.VISIBLE);
			// When a reason remains after trimming, tapping the label shows it in a dialog;
			// otherwise the label is disabled.
			if (!TextUtils.isEmpty(shareInfo.getUnreason().trim())) {
				tv_checked.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						GetBindAlertDialog(shareInfo.getUnreason());
					}
				});
			} else {
				tv_checked.setOnClickListener(null);
				tv_checked.setEnabled(false);
			}
		} else {
			tv_checked.setVisibility(View.GONE);
		}
	}

	// Builds the gallery for a multi-photo share. It creates one 10x10 dot per photo with 5 px
	// margins on each side, the first drawn focused, and a pager whose pages load images
	// asynchronously and open PictureHandleActivity on tap.
	private void showPhoto(final String[] photos){
		pages = new ImageView[photos.length];
		layoutPage.removeAllViews();
		for(int i = 0; i < pages.length; i++){
			ImageView imageView = new ImageView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10,10);
			imageView.setLayoutParams(params);
			pages[i] = imageView;
			
			if(i == 0){
				imageView.setBackgroundResource(R.drawable.photo_page_focused);
			}else{
				imageView.setBackgroundResource(R.drawable.lead_page_focused);
			}
			
			LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			lParams.leftMargin = 5;
			lParams.rightMargin = 5;
			layoutPage.addView(imageView, lParams);
		}
		
		// Pages are created on demand and removed when the pager drops them; isViewFromObject
		// compares identity because instantiateItem returns the ImageView itself.
		PagerAdapter pagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			
			@Override
			public int getCount() {
				return photos.length;
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView((View) object);
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(BrowseShareVideoActivity.this);
				// Each page gets the activity's onTouch, so touching a photo also closes popups
				// and the gift panel.
				imageView.setOnTouchListener(BrowseShareVideoActivity.this);
				DisplayMetrics displayMetrics = AndroidUtil.getDisplayMetrics(BrowseShareVideoActivity.this);
				
				final String cover = photos[position];
				
				ImageLoader.instance().showImageAsyn(
						imageView, cover,
						BitmapManager.getDefaultBrowseShareAvatar(BrowseShareVideoActivity.this, (byte)1),
						displayMetrics.widthPixels * displayMetrics.heightPixels);

				container.addView(imageView);
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(BrowseShareVideoActivity.this, PictureHandleActivity.class);
						intent.putExtra("picture_url", cover);
						intent.putExtra("entry", 2);
						startActivity(intent);
					}
				});
				return imageView;
			}
		};
		DisplayMetrics displayMetrics = AndroidUtil.getDisplayMetrics(BrowseShareVideoActivity.this);
		ViewGroup.LayoutParams viewParams = viewPager.getLayoutParams();
		viewParams.width = displayMetrics.widthPixels;
		
		// The pager height follows the share's aspect ratio. Missing server dimensions fall back
		// to the cached first photo, or else to the screen size plus a fresh share-info request.
		// Example: width 1080 and an 800 x 600 image give 1080 * 600 / 800 = 810. A width below 1
		// is replaced by 1 in the divisor.
		int shareImgHeight = shareInfo.getHeight();
		int shareImgWidth = shareInfo.getWidth();
		
		if (shareImgHeight < 1 || shareImgWidth < 1) {
			Bitmap image = ImageLoader.instance().getCacheImage(photos[0], displayMetrics.widthPixels * displayMetrics.heightPixels);
			
			if (image != null) {
				shareImgHeight = image.getHeight();
				shareImgWidth = image.getWidth();
			}
			else {
				shareImgHeight = displayMetrics.heightPixels;
				shareImgWidth = displayMetrics.widthPixels;
				ShareOperate.sendShareInfoCmd(this, shareId);
			}
		}
		viewParams.height = viewParams.width * shareImgHeight / (shareImgWidth < 1 ? 1 : shareImgWidth);
		viewPager.setLayoutParams(viewParams);
		viewPager.setAdapter(pagerAdapter);
		// On each page change the dot focus moves and the height is recomputed for the selected
		// photo, so when server dimensions are missing, photos of different shapes resize the
		// pager.
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int pageNum) {
				pages[currentPage].setBackgroundResource(R.drawable.lead_page_focused);
				currentPage = pageNum;
				pages[pageNum].setBackgroundResource(R.drawable.photo_page_focused);
				
				DisplayMetrics displayMetrics = AndroidUtil.getDisplayMetrics(BrowseShareVideoActivity.this);
				ViewGroup.LayoutParams viewParams = viewPager.getLayoutParams();
				viewParams.width = displayMetrics.widthPixels;
				
				int shareImgHeight = shareInfo.getHeight();
				int shareImgWidth = shareInfo.getWidth();
				
				if (shareImgHeight < 1 || shareImgWidth < 1) {
					Bitmap image = ImageLoader.instance().getCacheImage(photos[pageNum], displayMetrics.widthPixels * displayMetrics.heightPixels);
					
					if (image != null) {
						shareImgHeight = image.getHeight();
						shareImgWidth = image.getWidth();
					}
					else {
						shareImgHeight = displayMetrics.heightPixels;
						shareImgWidth = displayMetrics.widthPixels;
						ShareOperate.sendShareInfoCmd(BrowseShareVideoActivity.this, shareId);
					}
				}
				viewParams.height = viewParams.width * shareImgHeight / (shareImgWidth < 1 ? 1 : shareImgWidth);
				
				viewPager.setLayoutParams(viewParams);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int index) {
				
			}
		});
	}
	
	// Chooses the layout. Type 1 with ';' in the cover URL is a gallery; type 1 without it is a
	// single picture with no play button or duration; any other type is a video shown by its cover
	// with a play button. startPlay reruns this before hiding the cover.
	private void showVideoPicture() {
		if (shareInfo.getType() == 1 && shareInfo.getCoverUrl().indexOf(";") != -1) {
			videoLayout.setVisibility(View.GONE);
			photoLayout.setVisibility(View.VISIBLE);
			showPhoto(shareInfo.getCoverUrl().split(";"));
		}
		else {
			videoLayout.setVisibility(View.VISIBLE);
			photoLayout.setVisibility(View.GONE);
			
			if (shareInfo.getType() == 1) {
				imgPlay.setVisibility(View.GONE);
				txtRecordTime.setVisibility(View.GONE);
			} else {
				imgPlay.setVisibility(View.VISIBLE);
				txtRecordTime.setVisibility(View.VISIBLE);
			}
			
			
			final String coverUrl = shareInfo.getCoverUrl();
			DisplayMetrics displayMetrics = AndroidUtil.getDisplayMetrics(this);
			ViewGroup.LayoutParams lp = imgCover.getLayoutParams();
			lp.width = displayMetrics.widthPixels;
			int shareImgHeight = shareInfo.getHeight();
			int shareImgWidth = shareInfo.getWidth();
			
			// Same sizing rule as the gallery: server dimensions first, then the cached bitmap,
			// then the screen size with a share-info request.
			if (shareImgHeight < 1 || shareImgWidth < 1) {
				Bitmap image = ImageLoader.instance().getCacheImage(coverUrl, displayMetrics.widthPixels * displayMetrics.widthPixels);
				
				if (image != null) {
					shareImgHeight = image.getHeight();
					shareImgWidth = image.getWidth();
				}
				else {
					shareImgHeight = displayMetrics.heightPixels;
					shareImgWidth = displayMetrics.widthPixels;
					ShareOperate.sendShareInfoCmd(this, shareId);
				}
			}
			
			ImageLoader.instance().showImageAsyn(
					imgCover,
					coverUrl,
					BitmapManager.getDefaultBrowseShareAvatar(this, shareInfo.getType()),
					displayMetrics.widthPixels * displayMetrics.heightPixels);
			lp.height = lp.width * shareImgHeight / (shareImgWidth < 1 ? 1 : shareImgWidth);
			imgCover.setLayoutParams(lp);
			
			// For a single picture, the activity-wide touch listener on the cover is replaced.
			// Moves let the parent intercept the gesture, and returning false keeps the click that
			// opens the full-size view working.
			if (shareInfo.getType() == 1) {
				imgCover.setOnTouchListener(new OnTouchListener() {
					@Override
					public boolean onTouch(View view, MotionEvent event) {
						int action = event.getAction();
						ViewParent viewParent = view.getParent();
						if (action == MotionEvent.ACTION_MOVE) {
							viewParent.requestDisallowInterceptTouchEvent(false);
						}
						return false;
					}
				});
				
				imgCover.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(BrowseShareVideoActivity.this, PictureHandleActivity.class);
						intent.putExtra("picture_url", coverUrl);
						intent.putExtra("entry", 2);
						startActivity(intent);
					}
				});
			}
		}
	}

	// Description text without the camera suffix, set by showVideoName and reused by share() and
	// the copy popup; it stays null when the share has no description.
	private String shareDescription;
	// For type 2, the stored description may carry '^' and a camera position: "hi^90" gives text
	// "hi" and position "90". split with limit -1 keeps a trailing empty part, so "hi^" yields an
	// empty position rather than an index error.
	private void showVideoName() {
		if (StringUtils.isEmpty(shareInfo.getShareDescription()))
			return;

		if (shareInfo.getType()==2){
			if (shareInfo.getShareDescription().indexOf("^") != -1) {
				String[] values;
				values = shareInfo.getShareDescription().split("\\^", -1);
				shareDescription = values[0];
				cameraPosition = values[1];
			} else {
				shareDescription = shareInfo.getShareDescription();
				cameraPosition = "0";
			}
		}else{
			shareDescription = shareInfo.getShareDescription();
		}
		
		final SpannableString ss = new SpannableString(shareDescription);
 
        Pattern pattern =Pattern.compile("(?i)http://[^\u4e00-\u9fa5]+");
        
        Matcher matcher =pattern.matcher(shareDescription);
        while (matcher.find()){
            final String urlStr = matcher.group();
            // The span is placed at the first occurrence of the matched text. Each match replaces
            // the click listener, so a tap on the text opens the last link found.
            int index = shareDescription.indexOf(urlStr);
            ss.setSpan(new ForegroundColorSpan(Color.BLUE), index, index +urlStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(new UnderlineSpan(), index, index +urlStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            txtIntroduce.setOnClickListener(new OnClickListener() {
            	@Override
            	public void onClick(View v) {
            		Uri uri =Uri.parse(urlStr);
                    Intent it =new Intent(Intent.ACTION_VIEW,uri);
                    startActivity(it);
            	}
            }); 
        }
		
		txtIntroduce.setText(ss);
		// A long press toggles the copy popup and greys the text while it is open; returning true
		// stops the long press from also counting as a click.
		txtIntroduce.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (popupWindowCopy != null && popupWindowCopy.isShowing()) {
					popupWindowCopy.dismiss();
					popupWindowCopy = null;
				} else {
					txtIntroduce.setBackgroundResource(R.color.light_gray);
					classifyCopyPopupWindow(shareDescription);
				}
				return true;
			}
		});
	}

	// Formats seconds as mm:ss with zero padding: 125 gives minute 2 and second 5, shown as 02:05.
	// Minutes are not capped, so 6000 seconds shows 100:00. playOver calls this to restore the
	// full duration.
	private void showRecordTime() {
		int time = shareInfo.getPlayTime();
		int second = time % 60;
		int minute = time / 60;
		txtRecordTime.setText((minute >= 10 ? minute : "0" + minute) + ":"
				+ (second >= 10 ? second+"" : "0" + second));
	}

	// Counts above 99 show 99+, and zero shows the bare label.
	private void showCommentCount() {
		if (shareInfo.getCommentCount() != 0) {
			if (shareInfo.getCommentCount() > 99) {
				btnComment.setText("评论(99+)");
			} else {
				btnComment.setText("评论(" + shareInfo.getCommentCount() + ")");
			}
		} else {
			btnComment.setText("评论");
		}
	}

	private void showShareTime() {
		txtTime.setText("时间：" + CommonUtil.getTimeFormatContainToday(shareInfo.getTime()));
	}

	// The label reflects getMyScore: 1 means the viewer has liked, so the button offers to cancel;
	// any other value offers to like.
	private void showScore() {
		if (shareInfo.getMyScore() == 1) {
			btnLikes.setText(R.string.share_cancle_mark);
		} else {
			btnLikes.setText(R.string.share_comit_mark);
		}
	}

	// Tags are comma-separated and shown in reverse: "a,b,c" puts c in the first label, b in the
	// second and a in the third. Beyond three, only the first three tags are used, and unused
	// labels are hidden.
	private void showTag() {
		String tag = shareInfo.getTag();
		if (StringUtils.isEmpty(tag)) {
			txtLabel1.setVisibility(View.GONE);
			txtLabel2.setVisibility(View.GONE);
			txtLabel3.setVisibility(View.GONE);
			return;
		}
		String[] tags = tag.split(",");
		if (tags.length >= 3) {
			txtLabel1.setText("【" + tags[2] + "】");
			txtLabel2.setText("【" + tags[1] + "】");
			txtLabel3.setText("【" + tags[0] + "】");
		} else if (tags.length == 2) {
			txtLabel1.setText("【" + tags[1] + "】");
			txtLabel2.setText("【" + tags[0] + "】");
			txtLabel3.setVisibility(View.GONE);
		} else if (tags.length == 1) {
			txtLabel1.setText("【" + tags[0] + "】");
			txtLabel2.setVisibility(View.GONE);
			txtLabel3.setVisibility(View.GONE);
		} else {
			return;
		}
	}

	// Opens the author's profile, except on the viewer's own share, where a toast is shown
	// instead.
	public void onUserClick(View v) {
		int userId = shareInfo.getShareUserId();
		if (userId == PacketDigest.instance().getUserId()) {
			ToastUtils.show(R.string.is_my_id);
			return;
		}
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("user_id", userId);
		startActivity(intent);
	}

	// Expects the comment screen to return the new count in a "num" extra.
	public void onCommentBtnClick(View v) {
		Intent intent = new Intent(BrowseShareVideoActivity.this,
				BrowseShareVideoCommentActivity.class);
		intent.putExtra("share_id", shareId);
		startActivityForResult(intent, RESULT_REQ_CODE_COMMENT);
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	// The count only rises: a returned 5 against a local 7 keeps 7, and a missing "num" extra
	// defaults to the current value. The refresh message then updates the comment and like labels.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (RESULT_REQ_CODE_COMMENT == requestCode) {
			if (data != null) {
				int count = data.getIntExtra("num", shareInfo.getCommentCount());
				if (count > shareInfo.getCommentCount()) {
					shareInfo.setCommentCount(count);
				}
				handler.sendEmptyMessage(SHARE_STATICTICS_REFRESH);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void onReportbtnClick() {
		Intent reportintent = new Intent(this, ReportActivity.class);
		reportintent.putExtra("name", CommonUtil.displayName(userInfo));
		startActivity(reportintent);
	}

	// Toggles the like: 0 sends a score of 1 and 1 sends 0; other values send nothing. The reply
	// arrives as SHARE_MARK.
	private void onLikeBtnClick() {
		if (shareInfo.getMyScore() == 0) {
			sendShareMarkCmd(shareId, (byte) 1);
		} else if (shareInfo.getMyScore() == 1) {
			sendShareMarkCmd(shareId, (byte) 0);
		}
	}

	private void onShareBtnClick() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			classifyPopupWindow();
		}
	}

	// Hides the gift panel if it is showing; called from every touch and from each gift-status
	// broadcast.
	private void sendGiftGone() {
		if (layoutSupport.getVisibility() == View.VISIBLE) {
			layoutSupport.setVisibility(View.GONE);
		}
	}

	public void onReturnBtnClick(View v) {
		finish();
	}

	// Listens for the results of every request this screen makes, plus user info, video start and
	// blacklist changes.
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.SHARE_STATISTICS);
		filter.addAction(Consts.Action.SHARE_MARK);
		filter.addAction(Consts.Action.SHARE_INFO);
		filter.addAction(Consts.Action.SHARE_COMMENT);
		filter.addAction(Consts.Action.USER_INFO);
		filter.addAction(Consts.Action.SHARE_GIFT_SEND_STATUS);
		filter.addAction(Consts.Action.VIDEO_START_PLAY);
		filter.addAction(Consts.Action.ADD_BLACKLIST);
		filter.addAction(Consts.Action.REMOVE_BLACKLIST);
		filter.addAction(Consts.Action.SHARE_DELETE);
		
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	// Asks the service, through a broadcast with command 1309, to set the viewer's mark on a
	// share.
	private void sendShareMarkCmd(int shareId, byte score) {
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1309);
		intent.putExtra("share_id", shareId);
		intent.putExtra("my_score", score);
		sendBroadcast(intent);
	}

	// Requests statistics with command 1307; the share id goes as a one-element int array,
	// matching the arrays read back in shareStatisticsRefresh.
	private void sendShareStatisticsCmd() {
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1307);
		intent.putExtra("share_id", new int[] { shareId });
		sendBroadcast(intent);
	}

	// A non-null videoSurface means playback is under way, so repeat taps are ignored. The surface
	// takes the cover's size and is inserted at index 0, below the cover and play icon; playOver
	// removes the view at that index.
	public void onVideoPlayClick(View view) {
		if (videoSurface != null)
			return;

		imgCover.setImageResource(R.drawable.video_loading);
		imgPlay.setVisibility(View.GONE);

		videoSurface = (SurfaceView) getLayoutInflater().inflate(R.layout.share_video_surfaceview, null).findViewById(R.id.video);
		videoSurface.setLayoutParams(imgCover.getLayoutParams());
		videoSurface.setKeepScreenOn(true);
		videoLayout.addView(videoSurface, 0);
		
		String videoUrl = shareInfo.getContent();
		
		if(videoUrl.startsWith("rtmp://") && videoUrl.endsWith(".flv")){
			videoUrl = videoUrl.substring(0,videoUrl.length()-4);
		}
		
		// The last argument is the player mode chosen from the camera text: containing "90" gives
		// 0, containing "270" gives 1, and anything else, including "0", gives 2.
		if (cameraPosition.contains("90")) {
			VideoPlayManager.instance().starPlayVideo(this,
					videoSurface,
					videoUrl,
					shareInfo.getPlayTime(),
					txtRecordTime,
					0);
			
		} else if(cameraPosition.contains("270")){
			VideoPlayManager.instance().starPlayVideo(this,
					videoSurface,
					videoUrl,
					shareInfo.getPlayTime(),
					txtRecordTime,
					1);
		}else{
			VideoPlayManager.instance().starPlayVideo(this,
					videoSurface,
					videoUrl,
					shareInfo.getPlayTime(),
					txtRecordTime,
					2);
		}
	}

	// Runs when the VIDEO_START_PLAY broadcast arrives. It reapplies the layout, hides the cover
	// and play icon so the surface shows, and resets the player's timer; it is ignored if no
	// surface was created.
	private void startPlay() {
		if (videoSurface == null)
			return;
		showVideoPicture();
		imgCover.setVisibility(View.GONE);
		imgPlay.setVisibility(View.GONE);
		VideoPlayManager.instance().resetTimer();
	}

	// Called by VideoPlayManager when playback ends. It undoes onVideoPlayClick so the next tap
	// can start again, and restores the full duration label.
	@Override
	public void playOver() {
		if (videoSurface == null)
			return;

		videoLayout.removeViewAt(0);
		videoSurface.setOnTouchListener(null);
		videoSurface = null;
		imgCover.setVisibility(View.VISIBLE);
		imgPlay.setVisibility(View.VISIBLE);
		showRecordTime();
	}

	// Any touch on the registered views closes the gift panel and all three popups and clears the
	// text highlight; returning false lets the touched view still handle the event.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		sendGiftGone();
		dismiss();
		dismissCopy();
		dismissTitleMenu();
		txtIntroduce.setBackgroundResource(android.R.color.transparent);
		return false;
	}

	// Same cleanup for touches that no child view consumed.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		sendGiftGone();
		dismiss();
		dismissCopy();
		dismissTitleMenu();
		txtIntroduce.setBackgroundResource(android.R.color.transparent);
		return super.onTouchEvent(event);
	}

	/**
	 * 发送默认的分享评论
	 */
	private void sendShareCommentCmd(int shareId, long clientReqId,
			int replyUserId, String content) {
		// Command 1313; the reply user id goes in the "comment_id" extra, and shareMarkResult
		// passes 0.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1313);
		intent.putExtra("share_id", shareId);
		intent.putExtra("id", clientReqId);
		intent.putExtra("comment_id", replyUserId);
		intent.putExtra("content", content);
		sendBroadcast(intent);
	}
	
	// 调用泡泡窗口
	private PopupWindow popupWindow;
	// Shows the share popup centred over the background layout and dims the window to half; only
	// dismiss() restores full opacity. The view given to the constructor is replaced by
	// setContentView right after.
	private void classifyPopupWindow() {
		popupWindow = new PopupWindow(
				findViewById(R.id.layoutBackground),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentViewShare);
		popupWindow.setFocusable(false);
		popupWindow.showAtLocation((View) findViewById(R.id.layoutBackground), Gravity.CENTER, 0, 0);
		backgroundAlpha(0.5f);
	}
	
	// Adds FLAG_DIM_BEHIND and sets the window alpha; dismiss() calls this with 1 to undo the 0.5
	// set by classifyPopupWindow.
	private void backgroundAlpha(float bgAlpha) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	// Shows a 60 x 60 dp copy popup below the description; its button copies the text passed in
	// and clears the highlight. The listener is set again on each showing because the button
	// belongs to the shared contentViewCopy.
	private void classifyCopyPopupWindow(final String introduce) {
		popupWindowCopy = new PopupWindow(findViewById(R.id.layoutBackground),
				DensityUtil.dip2px(this, 60),
				DensityUtil.dip2px(this, 60));
		popupWindowCopy.setContentView(contentViewCopy);
		popupWindowCopy.setFocusable(false);
		popupWindowCopy.showAsDropDown(txtIntroduce);
		ImageButton imgBtnCopy = (ImageButton) contentViewCopy
				.findViewById(R.id.imgbtnCopy);
		imgBtnCopy.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismissCopy();
				txtIntroduce.setBackgroundResource(android.R.color.transparent);
				ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				cmb.setText(introduce);
			}
		});
	}

	/**
	 * 气泡编辑菜单消失
	 */
	private void dismissCopy() {
		if (popupWindowCopy != null && popupWindowCopy.isShowing()) {
			popupWindowCopy.dismiss();
			popupWindowCopy = null;
		}
	}

	// Closes the share popup and restores window opacity; does nothing when the popup is not
	// showing.
	private void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
			backgroundAlpha(1f);
		}
	}

	private void dismissTitleMenu() {
		if (popupWindowTitleMenu != null && popupWindowTitleMenu.isShowing()) {
			popupWindowTitleMenu.dismiss();
			popupWindowTitleMenu = null;
		}
	}

	// The title-bar menu button toggles the menu.
	public void onTitleMenuClick(View v) {
		if (isPopupWindowShow()) {
			popupWindowTitleMenu.dismiss();
			popupWindowTitleMenu = null;
		} else {
			createPopupWindow();
		}
	}

	private boolean isPopupWindowShow() {
		return popupWindowTitleMenu != null && popupWindowTitleMenu.isShowing();
	}

	// 调用泡泡窗口
	private void createPopupWindow() {
		// Drops a full-width menu below the title bar. The four buttons live in the single
		// contentViewTitleMenu, so each call replaces their listeners rather than adding more;
		// every action closes the menu first.
		popupWindowTitleMenu = new PopupWindow(
				findViewById(R.id.layoutBackground), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindowTitleMenu.setContentView(contentViewTitleMenu);
		popupWindowTitleMenu.setFocusable(false);
		popupWindowTitleMenu.showAsDropDown(layoutTitleBar);

		btnLikes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissTitleMenu();
				onLikeBtnClick();
			}
		});

		btnBlack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissTitleMenu();
				// Toggles blacklisting of the author based on the provider's current state; the
				// button label changes only when the ADD_BLACKLIST or REMOVE_BLACKLIST result
				// arrives.
				if (blacklistData.isBlackList(shareInfo.getShareUserId())) {
					ShareOperate.removeBlack(BrowseShareVideoActivity.this, shareInfo.getShareUserId());
				} else {
					ShareOperate.addBlack(BrowseShareVideoActivity.this, shareInfo.getShareUserId());
				}
			}
		});

		btnReport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissTitleMenu();
				onReportbtnClick();
			}
		});
		
		btnDelete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissTitleMenu();
				onDeletebtnClick();
			}
		});
	}
	
	private void onDeletebtnClick(){
		deleteDialog(shareId);
	}
	
	// Asks for confirmation; only the positive button sends the delete request, while the negative
	// one just closes the dialog.
	private void deleteDialog(final int id){
		new AlertDialog
		.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
		.setTitle(R.string.progress_tip)
		.setMessage(R.string.ensure_delete_share)
		.setPositiveButton(R.string.ensure,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						sendDeleteShareCmd(id);
					}
				})
		.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
	}
	
	// Sends command 1305 and shows a progress dialog; a SHARE_DELETE result of 1 finishes the
	// activity.
	private void sendDeleteShareCmd(int shareId){
		showProgress(R.string.requesting);
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1305);
		intent.putExtra("share_id", shareId);
		sendBroadcast(intent);
		
	}

	public void onRecommentClick(View v) {
		startActivity(new Intent(this, BrowseShareVideoRecommentActivity.class));
	}

	// Toggles the gift panel; opening it passes the share id and the displayed author name to
	// showGiftView.
	public void onSupportBtnClick(View v) {
		if (layoutSupport.getVisibility() == View.VISIBLE) {
			layoutSupport.setVisibility(View.GONE);
		} else {
			layoutSupport.setVisibility(View.VISIBLE);
			showGiftView(shareId, GiftSendType.Share, txtName.getText().toString());
		}
	}
	
	/**
	 * 显示审核原因对话框
	 */
	public void GetBindAlertDialog(String message) {
		// The reason text is rendered as HTML.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(R.string.progress_tip);
		builder.setMessage(Html.fromHtml(message));
		builder.create().show();
	}
	
	// This screen takes no action on a returned picture path.
	@Override
	public void getPicturePath(String path, int entry, int type) {
		
	}
	
	// Receives service results while the activity is started. It runs on the main thread, so it
	// may touch views directly, though most updates go through the handler.
	class DataReceiver extends BroadcastReceiver {

		private void showTip(int titleId) {
			ToastUtils.show(titleId);
		}

		private boolean isNotCurrentShareId(Intent intent) {
			return !isCurrentShareId(intent);
		}

		/**
		 * A missing "share_id" extra reads as 0, which only matches when this screen also had no
		 * id.
		 */
		private boolean isCurrentShareId(Intent intent) {
			return intent.getIntExtra("share_id", 0) == shareId;
		}

		private void shareInfoRefresh(Intent intent) {
			if (isNotCurrentShareId(intent)) {
				return;
			}
			// Status 1 reloads the share, bypassing the cache; any other status means the share is
			// gone, so the screen closes after a toast.
			if (intent.getByteExtra("status", (byte) 0) == 1) {
				handler.sendEmptyMessage(SHARE_INFO_HANDLER_ID);
			} else {
				showTip(R.string.share_not_exits);
				finish();
			}
		}

		/**
		 * Not filtered by id: any successful user-info broadcast reloads the author.
		 */
		private void userInfoRefresh(Intent intent) {
			if (intent.getByteExtra("status", (byte) 0) == 1) {
				handler.sendEmptyMessage(FRIEND_INFO_HANDLER_ID);
			}
		}

		private void shareMarkResult(Intent intent) {
			if (isNotCurrentShareId(intent)) {
				return;
			}
			// Result 1 confirms the like: a default comment is posted with the elapsed-realtime
			// clock as the client request id, and the handler raises the score and marks it liked.
			// Results 0, 2 and 3 only toast, and other values are ignored.
			switch (intent.getByteExtra("result", (byte) 0)) {
			case 0:
				myScore = 0;
				showTip(R.string.share_mark_fail);
				break;
			case 1:
				sendShareCommentCmd(shareId, SystemClock.elapsedRealtime(), 0, "喜爱这个感悟！");
				handler.sendEmptyMessage(SHARE_MARK_SUCCESS_HANDLER_ID);
				showTip(R.string.share_mark_success);
				break;
			case 2:
				showTip(R.string.share_cancle_mark);
				break;
			case 3:
				showTip(R.string.share_not_exist);
				break;
			}
		}

		/**
		 * Expects four parallel arrays of equal, non-zero length; a missing or mismatched array
		 * drops the broadcast. Only the entry whose id matches this share updates it: ids {4, 9}
		 * with shareId 9 use index 1.
		 */
		private void shareStatisticsRefresh(Intent intent) {
			int[] shareIds = intent.getIntArrayExtra("share_id");
			int[] scores = intent.getIntArrayExtra("score");
			int[] viewCounts = intent.getIntArrayExtra("view_count");
			int[] commentCounts = intent.getIntArrayExtra("comment_count");
			if (shareIds == null || scores == null || viewCounts == null
					|| commentCounts == null || shareIds.length == 0
					|| shareIds.length != scores.length
					|| shareIds.length != viewCounts.length
					|| shareIds.length != commentCounts.length) {
				return;
			}
			for (int i = 0; i < shareIds.length; i++) {
				if (shareIds[i] == shareId) {
					shareInfo.setScore(scores[i]);
					shareInfo.setViewCount(viewCounts[i]);
					shareInfo.setCommentCount(commentCounts[i]);
					handler.obtainMessage(SHARE_STATICTICS_REFRESH).sendToTarget();
					break;
				}
			}
		}

		/**
		 * The gift panel is closed for every gift-status broadcast, even one for another share,
		 * but the result toast is shown only for this share. Status 1 also rings the support bell.
		 */
		private void giftSendStatus(Intent intent) {
			sendGiftGone();
			if (isNotCurrentShareId(intent)) {
				return;
			}
			switch (intent.getByteExtra("status", (byte) 0)) {
			case 0: {
				showTip(R.string.send_gift_fail);
				break;
			}
			case 1: {
				showTip(R.string.send_gift_success);
				startSupportBell();
				break;
			}
			case 5: {
				showTip(R.string.not_gifts);
				break;
			}
			case 3: {
				showTip(R.string.share_not_exits);
				break;
			}
			case 2: {
				showTip(R.string.gift_not_exits);
				break;
			}
			}
		}

		/**
		 * A successful comment raises the count both in the stored share data and in memory, then
		 * refreshes the labels.
		 */
		private void shareCommentResult(Intent intent) {
			if (isNotCurrentShareId(intent)) {
				return;
			}
			if (intent.getByteExtra("status", (byte) 0) == 1) {
				shareInfoData.updateCommentCountUpOne(shareId);
				shareInfo.setCommentCount(shareInfo.getCommentCount() + 1);
				handler.sendEmptyMessage(SHARE_STATICTICS_REFRESH);
			}
		}
		
		/**
		 * Blacklist results carry no share id and are applied whatever post is shown; only result
		 * 1 changes the button label.
		 */
		private void addBlackResult(Intent intent) {
			switch (intent.getByteExtra("result", (byte) 0)) {
			case 0: {
				showTip(R.string.add_black_fail);
				break;
			}
			case 1: {
				showTip(R.string.add_black_success);
				btnBlack.setText(getString(R.string.blacklist_remove));
				break;
			}
			}
		}

		private void removeBlackResult(Intent intent) {
			switch (intent.getByteExtra("result", (byte) 0)) {
			case 0: {
				showTip(R.string.remove_black_fail);
				break;
			}
			case 1: {
				showTip(R.string.remove_black_success);
				btnBlack.setText(getString(R.string.blacklist_add));
				break;
			}
			}
		}
		
		/**
		 * Result 1 closes the screen once the share is deleted.
		 */
		private void deleteFriendResult(Intent intent) {
			switch (intent.getByteExtra("result", (byte) 0)) {
			case 0: {
				showTip(R.string.share_delete_fail);
				break;
			}
			case 1: {
				showTip(R.string.share_delete_success);
				BrowseShareVideoActivity.this.finish();
				break;
			}
			}
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Posted before dispatch, so any reply, whatever its action, ends the waiting dialog.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);

			String action = intent.getAction();
			if (action.equals(Consts.Action.USER_INFO)) {
				userInfoRefresh(intent);
			} else if (action.equals(Consts.Action.SHARE_INFO)) {
				shareInfoRefresh(intent);
			} else if (action.equals(Consts.Action.SHARE_MARK)) {
				// The mark result reloads the share from the provider, bypassing the cache, before
				// the result is handled.
				loadAndShowShareInfo(false);
				shareMarkResult(intent);
			} else if (action.equals(Consts.Action.SHARE_STATISTICS)) {
				shareStatisticsRefresh(intent);
			} else if (action.equals(Consts.Action.SHARE_GIFT_SEND_STATUS)) {
				giftSendStatus(intent);
			} else if (action.equals(Consts.Action.SHARE_COMMENT)) {
				shareCommentResult(intent);
			} else if (action.equals(Consts.Action.VIDEO_START_PLAY)) {
				handler.sendEmptyMessage(SHARE_VIDEO_START_PLAY);
			} else if (action.equals(Consts.Action.ADD_BLACKLIST)) {
				addBlackResult(intent);
			} else if (action.equals(Consts.Action.REMOVE_BLACKLIST)) {
				removeBlackResult(intent);
			} else if(action.equals(Consts.Action.SHARE_DELETE)){
				deleteFriendResult(intent);
			}
		}
	}
	
	// Created during activity construction with the default constructor, so it is bound to the
	// main looper; the receiver and the platform callbacks post here to update views.
	// handleMessage cancels the dialog first, so HANDLER_PROGRESS closes it and then reopens it.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cancelProgressDialog();
			switch (msg.what) {
			case SHARE_INFO_HANDLER_ID:
				loadAndShowShareInfo(false);
				break;
			case SHARE_MARK_SUCCESS_HANDLER_ID:
				// Updated right after a confirmed like: the total score rises by one and the
				// viewer's mark becomes 1.
				shareInfo.setScore(shareInfo.getScore() + 1);
				shareInfo.setMyScore((byte) 1);
				showScore();
				break;
			case CANCLEL_PROGRESSDIALOG_HANDLER_ID:
				cancelProgressDialog();
				break;
			case FRIEND_INFO_HANDLER_ID:
				loadUserInfo();
				break;
			case SHARE_STATICTICS_REFRESH:
				showCommentCount();
				showScore();
				break;
			case SHARE_VIDEO_START_PLAY:
				startPlay();
				break;
			case HANDLER_PROGRESS:
				createProgressDialog();
				break;
			// A String payload is shown as text; without one, arg1 is used as a string resource
			// id.
			case HANLDER_TIP:
				if (msg.obj != null) {
					ToastUtils.show(msg.obj.toString());
				} else {
					ToastUtils.show(msg.arg1);
				}
				break;
			}
		}
	};
}
