/*
 * Shows the signed-in user's own profile and up to NUM (4) of their shares, and starts the flows
 * for publishing a photo or video. On each resume, showData reads the cached profile from
 * UserDataProvider. If there is no cached profile it opens a progress dialog and requests a sync.
 * If the profile is older than a minute it requests a sync but still draws the cached data.
 * DataReceiver listens for broadcasts only between onStart and onStop and turns them into MHandler
 * messages, so redraws run on the main thread. The share grid is filled from the local share table
 * after the first-page reply is stored there, and the photo path runs camera,
 * PictureHandleActivity, then VideoShareActivity.
 */
package com.cytelor.abm.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseMenuActivity;
import com.cytelor.abm.activity.setting.AccountBindActivity;
import com.cytelor.abm.activity.setting.PersonalInfoSettingActivity;
import com.cytelor.abm.activity.setting.SignatureActivity;
import com.cytelor.abm.activity.setting.UserSettingActivity;
import com.cytelor.abm.activity.share.PhotoChooseActivity;
import com.cytelor.abm.activity.share.ShareManagerActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.activity.share.VideoRecordingActivity;
import com.cytelor.abm.activity.share.VideoShareActivity;
import com.cytelor.abm.adapter.PersonInfoShareGridAdapter;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.ShareOfUsreDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.service.BottomMenus;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.MyProgressDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalInfoActivity extends BaseMenuActivity {
	private ImageView imgMyAvatar;      // 用户头像
	private TextView txtMyName;         // 用户昵称 
	private ImageView imgMySex;         // 用户性别
	private TextView txtMeritValue;     // 善功值
	private TextView txtMeritMoney;     // 善功币
	private TextView txtMySignature;   // 个性签名
	
	private ImageView imgLine;			//横线
	
	private RelativeLayout layoutRealize; // 我的实现 
	private Button btnWithdraw;			//提现
	private GridView gridRealize;


	private UserInfo userInfo;
	private UserDataProvider userData;

	private PersonInfoShareGridAdapter shareAdapter;

	private List<ShareInfo> shareList;
	private ShareOfUsreDataProvider myShareData;
	/**
	 * Start ID of the next page, taken from the last accepted share reply; while it is non-zero
	 * the receiver drops share broadcasts, and showShare puts it back to 0 before each new
	 * request.
	 */
	private long startId = 0;
	/**
	 * Set once in initCommon from the session; every profile lookup, share query and broadcast
	 * filter compares against it.
	 */
	private int myUserId;

	private MyProgressDialog progressDialog;

	/**
	 * Views are looked up and providers created before super.onCreate, so they already exist when
	 * the base menu activity's own setup runs.
	 */
	@Override 
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.theme_1);
		setContentView(R.layout.personal_info_activity);

		findviews();
		initCommon();

		super.onCreate(savedInstanceState);
	}

	/**
	 * Redraws the profile on every resume, so changes made in the settings screens show up when
	 * the user returns.
	 */
	@Override
	protected void onResume() {
		setCurrentActivity(12);

		showData();
		setNewSettngs();

		super.onResume();
	}

	/**
	 * A new DataReceiver is registered here and removed in onStop, so broadcasts are handled only
	 * while the screen is visible.
	 */
	@Override
	protected void onStart() {
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	private void findviews() {
		imgMyAvatar = (ImageView)findViewById(R.id.imgAvatar);
		txtMyName = (TextView)findViewById(R.id.txtName);
		imgMySex = (ImageView)findViewById(R.id.imgSex);
		txtMeritValue = (TextView)findViewById(R.id.txtMeritValue);
		txtMeritMoney = (TextView)findViewById(R.id.txtMeritMoney);
		txtMySignature = (TextView)findViewById(R.id.txtSignature);

		imgLine = (ImageView)findViewById(R.id.imgLine);

		layoutRealize = (RelativeLayout)findViewById(R.id.layoutRealize);
		gridRealize = (GridView)findViewById(R.id.gridRealize);

		btnWithdraw=(Button) findViewById(R.id.btnWithdraw);
	}

	private void initCommon() {
		// Marks which bottom-menu entry this screen belongs to.
		menu = BottomMenus.Me;
		myUserId = PacketDigest.instance().getUserId(); 

		userData = new UserDataProvider(this);

		shareAdapter = new PersonInfoShareGridAdapter(this);

		myShareData = new ShareOfUsreDataProvider(this);
	}

	/**
	 * What-codes for MHandler messages; NUM is both the number of shares shown and requested and
	 * the size above which a share reply is ignored.
	 */
	private static final int BPUPLOAD_REFRESH_HANDLER = 5;
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 1;
	private static final int PERSONAL_INFO_HANDLER = 2;
	private static final int MY_SHARE_UPDATE_HANDLER_ID = 4;
	private static final int NUM = 4;

	/**
	 * Keeps only a weak reference, so a message still queued after the activity is gone is dropped
	 * instead of touching a dead screen.
	 */
	private static class MHandler extends Handler {
		WeakReference<PersonalInfoActivity> outerClass;

		MHandler(PersonalInfoActivity activity) {
			outerClass = new WeakReference<PersonalInfoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			PersonalInfoActivity activity = outerClass.get();
			if (activity == null)
				return;
			if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID)
				activity.progressDialogCancel();
			else if (msg.what == PERSONAL_INFO_HANDLER)
				activity.showData();
			else if (msg.what == MY_SHARE_UPDATE_HANDLER_ID)
				activity.refreshShareData();
			else if(msg.what == BPUPLOAD_REFRESH_HANDLER){
				activity.setNewSettngs();
			}
		}
	}
	private Handler handler = new MHandler(this);

	/**
	 * Every broadcast it receives, whatever its action, first queues a cancel of the progress
	 * dialog.
	 */
	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			if (intent.getAction().equals(Consts.Action.USER_INFO)) {
				userInfoRefresh(intent);
			}else if(intent.getAction().equals(Consts.Action.SHARE_OF_USER)) {
				// 刷新我的分享
				int userId = intent.getIntExtra("user_id", 0);				
				// Only the first-page reply for this user is used; for example a reply carrying
				// start_id 37 sets startId to 37, and later share replies are dropped until
				// showShare resets it.
				if(startId != 0 || userId != myUserId)
					return;
				int[] shareId = intent.getIntArrayExtra("id");  // 最新的视频数据ID
				
				// A reply with more IDs than NUM, for example 5 when NUM is 4, is ignored as a
				// whole.
				if(shareId != null && shareId.length > NUM)
					return;
				if(shareId != null && shareId.length > 0) {
					// 保存视频ID到数据库
					if(startId == 0){
						// Stores the returned share IDs in the local table, which is where
						// refreshShareData reads them back.
						for (int sid : shareId) {
							myShareData.insert(myUserId, sid);
						}
					}

					shareStatus(shareId.length);
				}
				// A reply without start_id yields -1, which is also non-zero and so also blocks
				// further share replies.
				startId = intent.getLongExtra("start_id", -1);
				// Asks the handler to reread the local table and rebind the grid.
				handler.obtainMessage(MY_SHARE_UPDATE_HANDLER_ID).sendToTarget();
			}else if(intent.getAction().equals(Consts.Action.BPUPLOAD_UPDATE)) {
				handler.sendEmptyMessage(BPUPLOAD_REFRESH_HANDLER);
			}
		}

		/**
		 * Profile updates for other users are skipped; a missing user_id is read as 0.
		 */
		private void userInfoRefresh(Intent intent){
			if(isNotCurrentUserId(intent))
				return ;
			handler.sendEmptyMessage(PERSONAL_INFO_HANDLER);
		}

		private boolean isCurrentUserId(Intent intent){
			return intent.getIntExtra("user_id", 0) == myUserId;
		}

		private boolean isNotCurrentUserId(Intent intent){
			return !isCurrentUserId(intent);
		}
	}

	/**
	 * A single dialog is reused; on reuse only the message changes, so the title stays the one
	 * given at first creation.
	 */
	private void creatProgressDialog(int messageId, int titleId) {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this,
					30000,
					getString(titleId),
					getString(R.string.progress_tip), 
					getString(messageId));
		} else 
			progressDialog.setMessage(getString(messageId));
		
		progressDialog.show();
	}

	private void progressDialogCancel() {
		if(progressDialog != null)
			progressDialog.cancel();
	}

	/**
	 * With no user ID nothing is drawn. If no cached profile exists, the USER_INFO broadcast after
	 * the sync triggers showData again through the handler. Otherwise the cache is drawn at once,
	 * and a sync is also requested when it is stale, e.g. 90000 ms since the last sync exceeds the
	 * 60000 ms limit.
	 */
	private void showData() {
		if (CommonUtil.isNotUserId(myUserId))
			return;
		
		userInfo = userData.getOwnInfo(myUserId);
		if (userInfo == null) {
			creatProgressDialog(R.string.get_myinfo, R.string.myinfo_load_fail);
			ShareOperate.ownInfoSync(this);
			return;
		}
		
		long time = System.currentTimeMillis() - userInfo.getLastSyncTime();
		
		if (time > 60000L) {
			ShareOperate.ownInfoSync(this);
		}

		showMyInfo();
	}

	/**
	 * showShare runs last because it also sends the share request to the server.
	 */
	private void showMyInfo() {
		showAvatar();
		showMyNameOrId();
		showUserType();
		showMySex();
		showMySignature();
		showMeritValueAndMeritMoney();

		showShare();
	}

	/**
	 * Shows the default avatar from BitmapManager while the image loads; tapping it opens the
	 * profile settings screen.
	 */
	public void showAvatar() {
		ImageLoader.instance().showImageAsyn(imgMyAvatar, userInfo.getAvatar(), BitmapManager.getPersonalAvatar(this), 25600);
		imgMyAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PersonalInfoActivity.this, PersonalInfoSettingActivity.class));
			}
		});
	}

	/**
	 * The withdraw button is shown only for Master users and hidden for every other user type.
	 */
	private void showUserType() {
		if(userInfo.getUserType() != UserTypes.Master.getValue()) {
			btnWithdraw.setVisibility(View.GONE);
			return;
		}
		btnWithdraw.setVisibility(View.VISIBLE);
		btnWithdraw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showWithdrawDialog();
			}
		});
	}

	private void showMyNameOrId() {
		String name = CommonUtil.displayName(userInfo);
		txtMyName.setText(name);
	}

	private void showMySex() {
		// Any sex value other than Male gets the female image.
		if (userInfo.getSex() == SexTypes.Male.getValue()) 
			imgMySex.setBackgroundResource(R.drawable.male_img);
		else 
			imgMySex.setBackgroundResource(R.drawable.female_img);
	}
	
	private void showMySignature() {
		String signature = userInfo.getSignature();
		// An empty signature hides its text view instead of leaving a blank line.
		if (StringUtils.isEmpty(signature)) {
			txtMySignature.setVisibility(View.GONE);
			return;
		}
		txtMySignature.setVisibility(View.VISIBLE);
		txtMySignature.setText(signature);
	}
	
	private void showMeritValueAndMeritMoney() {
		int coin = userInfo.getCoin();
		int exp = userInfo.getExp();
		txtMeritMoney.setText(String.valueOf(coin));
		txtMeritValue.setText(String.valueOf(exp));
	}

	/**
	 * Draws up to NUM shares from the local table at offset 0 (a null list counts as 0), then
	 * resets startId so the receiver will accept the reply to the fresh first-page request.
	 */
	private void showShare() {
		gridRealize.setAdapter(shareAdapter);
		shareList = myShareData.find(myUserId, NUM, 0);
		int shareNum = 0;
		if(shareList != null) 
			shareNum = shareList.size();

		shareStatus(shareNum);
		
		bindShareViews();
		startId = 0;
		ShareOperate.sendShareOfUserCmd(this, myUserId, 0, NUM);
	}

	private void bindShareViews() {
		shareAdapter.setData(shareList);
		shareAdapter.notifyDataSetChanged();
	}

	/**
	 * With no shares, the "my realize" section and its divider line are hidden; with one or more,
	 * both are shown.
	 */
	private void shareStatus(int shareNum){
		if (shareNum < 1) {
			layoutRealize.setVisibility(View.GONE);
			imgLine.setVisibility(View.GONE);
			
		} else {
			layoutRealize.setVisibility(View.VISIBLE);
			imgLine.setVisibility(View.VISIBLE);
		}
	}
	private void refreshShareData() {
		shareList = myShareData.find(myUserId , NUM, 0);
		bindShareViews();
	}

	@Override
	protected void onDestroy() {
		// Cancels the dialog so it is not left attached to a finished activity.
		progressDialogCancel();
		super.onDestroy();
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Consts.Action.USER_INFO);
		intentFilter.addAction(Consts.Action.SHARE_OF_USER);
		intentFilter.addAction(Consts.Action.BPUPLOAD_UPDATE);

		registerReceiver(dataReceiver, intentFilter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	private DataReceiver dataReceiver;

	/**
	 * 设置个性签名
	 * 
	 * */
	public void onSignatureClick(View v) {
		Intent intent = new Intent(this, SignatureActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 账号绑定
	 * 
	 * */
	public void onAccountBindClick(View v) {
		Intent intent = new Intent(this, AccountBindActivity.class);
		startActivity(intent);
	}

	/**
	 * 设置
	 * 
	 * */
	public void onSettingClick(View v) {
		// Settings need the loaded profile; without it, any open dialog is closed, a new one is
		// opened and a sync is requested instead.
		if (userInfo == null) {
			this.progressDialogCancel();
			this.creatProgressDialog(R.string.get_myinfo, R.string.myinfo_load_fail);
			ShareOperate.ownInfoSync(this);
			return;
		}
		Intent intent = new Intent(this, UserSettingActivity.class);
		startActivity(intent);
	}

	/**
	 * 发布实现
	 * 
	 * */
	public void onPublishRealizeClick(View v){
		createAlertDialog();
	}

	// 更多实现
	public void onMoreRealizeClick(View v) {
		Intent intent = new Intent(this, ShareOfUserActivity.class);
		intent.putExtra("user_id", myUserId);
		startActivity(intent);
	}

	// 实现管理
	public void onRealizeManagerBtnClick(View v) {
		Intent intent = new Intent(this, ShareManagerActivity.class);
		startActivity(intent);
	}

	/**
	 * Item index 0 starts the camera, 1 opens the photo picker and 2 opens video recording; cancel
	 * only closes the list.
	 */
	private void createAlertDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,5);  
		builder.setItems(new String[] {"拍摄照片", "手机相册", "录制视频" }, new DialogInterface.OnClickListener() {  
			public void onClick(DialogInterface dialog, int which) {  
				switch (which) {  
				case 0:  
					onTakePhotoClick();  
					break;  
				case 1:  
					startActivity(new Intent(PersonalInfoActivity.this, PhotoChooseActivity.class));// 手机相册  
					break;  
				case 2:  
					startActivity(new Intent(PersonalInfoActivity.this, VideoRecordingActivity.class));  
					break;  
				default:  
					break;  
				}  
			}  
		}).setNegativeButton("取消",null).show();
	}

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int GET_CAMERA_IMAGE = 1;
	private static final int GET_FILE_IMAGE = 2;
	private void onTakePhotoClick() {
		File file = new File(FileManager.getSharePhotoTmpPath());
		file.getParentFile().mkdirs();

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri photoUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
			photoUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", file);
		} else {
			photoUri = Uri.fromFile(file);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		startActivityForResult(intent, GET_CAMERA_IMAGE);
	}

	/**
	 * Picture source for previewPicture: isLocalImage picks localImageName, a picked URI string,
	 * over the camera's temporary path.
	 */
	private String localImageName;
	private boolean isLocalImage;

	/**
	 * The edit screen's result comes back with RETURN_SHARE_VIDEO_ACTIVITY and is handled by
	 * returnShareContent.
	 */
	public void previewPicture() {
		Intent intent = new Intent(this, PictureHandleActivity.class);
		intent.putExtra("entry", 1);//进入特效页面
		intent.putExtra("picture_path", (isLocalImage ? localImageName : FileManager.getSharePhotoTmpPath()));
		intent.putExtra("picture_type", isLocalImage);
		intent.putExtra("flag", true);

		startActivityForResult(intent, RETURN_SHARE_VIDEO_ACTIVITY);
	}

	private final int RETURN_SHARE_VIDEO_ACTIVITY = 105;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result returns before any branch runs.
		if (resultCode == RESULT_CANCELED) {
			return;
		}

		// Exceptions from any branch are logged and not rethrown, so a failed result does not
		// crash the screen.
		try {
			if (requestCode == GET_CAMERA_IMAGE) {
				isLocalImage = false;
				previewPicture();
			} else if (requestCode == GET_FILE_IMAGE) {
				if (null == data || null == data.getData()) {
					return;
				}
				// The picked content URI is kept as a string and passed on as the picture path.
				localImageName = data.getData().toString();
				isLocalImage = true;
				previewPicture();
			}else if (requestCode == RETURN_SHARE_VIDEO_ACTIVITY){
				returnShareContent(data);
			}

		} catch (Exception e) {
			LogUtil.e("set avatar:" + e.getMessage());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Maps the returned picture_url to its cache file and opens the share editor with that single
	 * photo, type 1 and time 0; an empty path opens nothing.
	 */
	private void returnShareContent(final Intent data){
		final String path = data.getStringExtra("picture_url");
		if(!StringUtils.isEmpty(path)) {
			Intent intent = new Intent(this, VideoShareActivity.class);
			ArrayList<String> picList = new ArrayList<String>();
			picList.add(FileManager2.getCacheImageFile(path).getAbsolutePath());
			intent.putStringArrayListExtra("selphotos", picList);
			intent.putExtra("type", (byte)1);
			intent.putExtra("time", 0);
			startActivity(intent);
		}
	}

	/**
	 * The dial button starts a direct CALL intent to a fixed number; the other button only closes
	 * the dialog.
	 */
	private void showWithdrawDialog(){
		LayoutInflater factory = LayoutInflater.from(this);
		View view = factory.inflate(R.layout.withdraw_dialog_view, null);			
		AlertDialog dialog = new AlertDialog.Builder(this,5)
		.setTitle(R.string.progress_tip)
		.setView(view)
		.setPositiveButton("拨号", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.CALL");
				intent.setData(Uri.parse("tel:05550100000"));
				startActivity(intent);
			}
		})
		.setNegativeButton(R.string.know, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create(); 
		dialog.show();
	}
	
	private void setNewSettngs(){
	}
}
