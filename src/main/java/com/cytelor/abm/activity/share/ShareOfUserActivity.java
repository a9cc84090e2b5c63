/*
 * Shows one user's shares as a list grouped into per-day sections, loading them twelve at a time.
 * onResume rebuilds the list from the local provider and, when the cursor is zero, asks for the
 * first page. A receiver, live between onStart and onStop, takes paged id lists and delete
 * results, stores ids through the provider, merges rows into the shared data list and posts to the
 * handler to refresh the adapter. Adding a share goes from camera or picker to preview to the
 * publish screen, whose return restarts paging at zero.
 */
package com.cytelor.abm.activity.share;

import android.annotation.SuppressLint;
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
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.ShareOfUserAdapter;
import com.cytelor.abm.data.provider.ShareOfUsreDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The suppression covers the anonymous Handler field below, which holds an implicit reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class ShareOfUserActivity extends BaseActivity
				    					implements AbsListView.OnScrollListener,View.OnTouchListener{
	
	/**
	 * Message codes for the handler; they share values with the request codes below but travel on
	 * a separate channel, so they never clash.
	 */
	private static final int SHARE_OF_USER_LIST_HANDLER_ID = 1;
	
	private static final int SHARE_DELETE_SUCCESS_HANDLER_ID = 2;
	
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 3;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult.
	 */
	private static final int GET_CAMERA_IMAGE = 1; 
	
	private static final int GET_FILE_IMAGE = 2; 
	
	private static final String MIME_TYPE_IMAGE_JPEG = "image/*";
	
	private int userId;
	
	private ListView listView;
	
	private ShareOfUserAdapter shareOfUserAdapter;
	
	private ShareOfUsreDataProvider shareOfUserDataProvider;
	
	private UserDataProvider userData;
	
	private View loadingView;
	
	private TextView txtName;
	
	/**
	 * Each inner list holds the shares of one calendar day, as built by mergeData; the adapter
	 * gets this same outer list, so edits show once notifyDataSetChanged runs.
	 */
	private List<List<ShareInfo>> data; 
	
	private MyProgressDialog progressDialog;
	
	/**
	 * Index of the last visible row, including the footer, updated on every onScroll call.
	 */
	private int lastItem = 0;
	
	/**
	 * Set once a page returns fewer than 12 rows; it blocks further scroll requests until a
	 * first-page reply resets it.
	 */
	private boolean isloadOver = false;
	
	/**
	 * Paging cursor sent with each request; 0 means the first page, and replies move it forward
	 * through their start_id extra.
	 */
	private long startId = 0;
	
	private DataReceiver dataReceiver;
	
	private final int RETURN_SHARE_VIDEO_ACTIVITY = 105;
	
	private final int PUB_OR_MANAGER_ACTIVITY = 106;
	
	private boolean isLocalImage;		//是否是本地图片
	
	private String localImageName;	//local photo name
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: initCommon creates the list and providers that later steps use, and
		// findViews and getParams_2 must run before loadAndShowUserInfo reads txtName and userId.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_of_user);
		initCommon();
		findViews();
		getParams_2();
		loadAndShowUserInfo();
		addListFooter();
		registerScrollListener();
	}
	
	@Override
	protected void onStart() {
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onResume() {
		setCurrentActivity(19);
		// Resetting startId to 0 is what makes bindData send a fresh first-page request on every
		// return to this screen.
		if (data.size() > 0) {
			data.clear();
			startId = 0;
		}
		bindData();
		super.onResume();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (data != null) {
			data.clear();
		}
		cancelProgressDialog();
		super.onDestroy();
	}

	private void findViews(){
		listView = (ListView) findViewById(R.id.list);
		txtName = (TextView)findViewById(R.id.txtName);
	}
	
	private void initCommon(){
		data = new ArrayList<List<ShareInfo>>();
		shareOfUserDataProvider = new ShareOfUsreDataProvider(this);
		shareOfUserAdapter = new ShareOfUserAdapter(this);
		userData = new UserDataProvider(this);
	}
	
	private void getParams_2(){
		userId = getIntent().getIntExtra("user_id", 0);
	}
	
	private void loadAndShowUserInfo(){
		if(CommonUtil.isNotUserId(userId)){
			finish();
			return;
		}
		// When no user info comes back, a progress dialog is shown; the receiver cancels it as
		// soon as any broadcast arrives.
		UserInfo userInfo =  ShareOperate.loadUserInfo(this, userData, userId, (byte) 0);
		if(userInfo != null){
			String name = CommonUtil.displayName(userInfo);
			txtName.setText(name+"\u7684\u968f\u624b\u62cd");
		}else{
			showProgress(R.string.get_userinfo);
		}
	}

	private void showProgress(int msgRes){
		// The dialog is built once and reused, only its message changing on later calls.
		if(progressDialog == null){
			progressDialog = new MyProgressDialog(this, 
					30000, 
					getString(R.string.net_instability), 
					getString(R.string.progress_tip), getString(msgRes));
		}else{
			progressDialog.setMessage(getString(msgRes));
		}
		progressDialog.show();
	}
	
	private void cancelProgressDialog(){
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}
	
	private void  bindData(){
		listView.setAdapter(shareOfUserAdapter);
		// Shows up to 12 cached rows from the provider right away, then asks the server only when
		// the cursor is at the first page.
		mergeData(shareOfUserDataProvider.find(userId, 
												12, 
												0));
		bindViews();
		if(startId == 0){
			ShareOperate.sendShareOfUserCmd(this, userId, startId, 12);
		}
	}
	
	private void bindViews(){
		shareOfUserAdapter.setData(data);
		shareOfUserAdapter.notifyDataSetChanged();
	}
	
	private void registerScrollListener(){
		listView.setOnScrollListener(this);
	}
	
	private void addListFooter(){
		if(loadingView == null){
			loadingView = LayoutInflater.from(this).inflate(R.layout.list_item_loading, null);
			listView.addFooterView(loadingView);
		}
	}
	
	private void removeListFooter(int num){
		// A page shorter than 12 means the end was reached, e.g. 7 rows removes the footer;
		// isloadOver makes this run once, and addListFooter can restore it later.
		if(num < 12 && !isloadOver){
			isloadOver = true;
			if(loadingView != null){
				listView.removeFooterView(loadingView);
				loadingView = null;
			}
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With no headers, the footer's position equals the adapter's count, e.g. count 5 and
		// footer at index 5, so this fires when the footer is visible and scrolling has stopped.
		if(lastItem == shareOfUserAdapter.getCount() && 
				(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) && (!isloadOver)){
			ShareOperate.sendShareOfUserCmd(this, userId, startId, 12);
		}
	}
	
	private void mergeData(List<ShareInfo> shareInfoList){
		// Null or empty input leaves data unchanged.
		if (shareInfoList != null && shareInfoList.size() > 0) {
			long time = 0;
			List<ShareInfo> listData = null;
			// Starts from the day of the last existing section so rows of that same day are
			// appended to it instead of starting a new section.
			if (data.size() > 0) {
				listData = data.get(data.size() - 1);
				if (listData != null && listData.size() > 0) {
					time = CommonUtil.getZeroAM(listData.get(0).getTime());
				}
			}
			// Example: data [[Mon a]] and input [Mon b, Tue c] gives [[Mon a, b], [Tue c]]; the
			// contains checks stop the reused Mon list being added twice.
			for (int i = 0; i < shareInfoList.size(); i++) {
				ShareInfo shareInfo = shareInfoList.get(i);
				long t = CommonUtil.getZeroAM(shareInfo.getTime());
				if (t != time) {
					if (listData != null && !data.contains(listData)) {
						data.add(listData);
					}
					time = t;
					listData = new ArrayList<ShareInfo>();
				}
				listData.add(shareInfo);
				// Sections are added only on a day change, so the last one must be added here
				// after the final row.
				if (i == shareInfoList.size() - 1 && listData != null && !data.contains(listData)) {
					data.add(listData);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount -1;
	}
	
	/**
	 * Registered without a handler, so onReceive runs on the main thread and can touch data
	 * directly.
	 */
	class DataReceiver extends BroadcastReceiver{

		private void showTip(int tip) {
			ToastUtils.show(tip);
		}
		
		private void deleteFriendResult(Intent intent) {
			byte result = intent.getByteExtra("result", (byte) 0);
			// Result 0 shows a failure tip and 1 removes the share; any other value does nothing.
			switch (result) {
			case 0:
				showTip(R.string.share_delete_fail);
				break;
			case 1:
				int shareId = intent.getIntExtra("share_id", 0);
				boolean isFind  = false;
				// Removes the share with the given id and drops its day section once it becomes
				// empty, so no blank day header stays in the list.
				Iterator<List<ShareInfo>> iterator = data.iterator();
				while (iterator.hasNext()) {
					List<ShareInfo>  list = iterator.next();
					Iterator<ShareInfo> iteratorList = list.iterator();
					while (iteratorList.hasNext()) {
						ShareInfo shareInfo = iteratorList.next();
						if(shareId == (shareInfo.getShareId())){
							iteratorList.remove();
							isFind = true;
							break;
						}
					}
					if(isFind && (list.size() == 0)){
						iterator.remove();
						break;
					}
				}
				if(isFind){
					handler.sendEmptyMessage(SHARE_DELETE_SUCCESS_HANDLER_ID);
					showTip(R.string.share_delete_success);
				}
				break;
			}
			
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast received, even one for another user, cancels the progress dialog.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			
			String action = intent.getAction();
			
			if(action.equals(Consts.Action.SHARE_OF_USER)){
				int userId = intent.getIntExtra("user_id", 0);
				if(userId != ShareOfUserActivity.this.userId){
					return;
				}
				int[] array = intent.getIntArrayExtra("id");
				long lastId = startId;
				long newStartId = intent.getLongExtra("start_id", -1);
				// A reply that brings ids but whose start_id is not beyond the current cursor is
				// ignored, e.g. cursor 40 and reply 40; a missing start_id reads as -1 and leaves
				// the cursor unchanged.
				if(lastId >= newStartId && 
						array != null && array.length > 0){
					return;
				}
				if(newStartId > -1){
					startId = newStartId;
				}
				List<ShareInfo> shareInfoList = null; 
				if(array != null && array.length > 0){
					// A first-page reply replaces this user's stored ids, clears the list,
					// restores the footer and rereads the first 12 rows; later pages read only the
					// ids returned.
					if(lastId == 0){
						shareOfUserDataProvider.deleteOfUser(ShareOfUserActivity.this.userId);
						for (int id : array) {
							shareOfUserDataProvider.insert(ShareOfUserActivity.this.userId, id);
						}
						data.clear();
						isloadOver = false;
						addListFooter();
						shareInfoList = shareOfUserDataProvider.find(ShareOfUserActivity.this.userId, 
								12, 
								0);
					}else{
						shareInfoList = shareOfUserDataProvider.find(array);
					}
					mergeData(shareInfoList);
					removeListFooter(shareInfoList != null?shareInfoList.size():0);
				}else{
					// An empty reply ends paging by passing 0 rows.
					removeListFooter(0);
				}
				handler.obtainMessage(SHARE_OF_USER_LIST_HANDLER_ID).sendToTarget();
			}else if(action.equals(Consts.Action.SHARE_DELETE)){
				deleteFriendResult(intent);
			}
		}
	}
	
	private void registerDataReceiver(){
		dataReceiver = new DataReceiver();
		
		IntentFilter filter = new IntentFilter();
		
		filter.addAction(Consts.Action.SHARE_OF_USER);
		filter.addAction(Consts.Action.SHARE_DELETE);
		
		// From API 33 a receiver must state whether it is exported; RECEIVER_NOT_EXPORTED keeps
		// broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dataReceiver, filter);
		}
	}
	
	private void unregisterDataReceiver(){
		// Paired with the registration in onStart; a new receiver is made on each start.
		unregisterReceiver(dataReceiver);
	}
	
	/**
	 * Created on the main thread with the default constructor, so messages are handled on the main
	 * looper.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == SHARE_OF_USER_LIST_HANDLER_ID){
				bindViews();
			}else if(msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID){
				cancelProgressDialog();
			}else if(msg.what == SHARE_DELETE_SUCCESS_HANDLER_ID){
				shareOfUserAdapter.notifyDataSetChanged();
			}
		}
	};
	public void onReturnBtnClick(View view){
		finish();
	}
	
	/** 弹出添加图片选择框 
	 * 
	 */
	private void  createAlertDialog(){
		// Item 0 launches the camera for a result; item 1 opens the photo chooser screen without
		// waiting for a result, and cancel just closes the dialog.
		new AlertDialog.Builder(
				this,
				AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setItems(
						new String[]{
									"\u62cd\u6444\u7167\u7247",
									"\u624b\u673a\u76f8\u518c"},
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								switch (which) {
								case 0:	//拍摄照片
									onTakePhotoClick();
									break;
								case 1: //手机相册 
									startActivity(new Intent(ShareOfUserActivity.this,
											PhotoChooseActivity.class));
									
									break;
								}
							}
					
				}).setNegativeButton(
						"\u53d6\u6d88",
						null).show();
	}
	/** 选择本地图片
	 * 
	 */
	private void onLocalPictureClick()
	{
		// The picked image comes back in onActivityResult under GET_FILE_IMAGE.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		
		intent.setType(MIME_TYPE_IMAGE_JPEG);
		
		startActivityForResult(intent, GET_FILE_IMAGE);
	}
	
	private void onTakePhotoClick(){
		File cameraFile = new File(FileManager.getSharePhotoTmpPath());
		
		// The camera app writes the photo to this path, so its directory must exist first.
		cameraFile.getParentFile().mkdirs();
		
		Intent cameraIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		
		Uri photoUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
			photoUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", cameraFile);
		} else {
			photoUri = Uri.fromFile(cameraFile);
		}
		cameraIntent.putExtra(
				android.provider.MediaStore.EXTRA_OUTPUT,
				photoUri);
		
		startActivityForResult(cameraIntent, GET_CAMERA_IMAGE);
	}
	
	/** 预览图片
	 * 
	 */
	public void previewPicture() {
		Intent intent = new Intent(this, PictureHandleActivity.class);

		intent.putExtra("entry", 1);
		
		// Passes the picked content URI string or the camera temp file path, and picture_type
		// tells the preview which one it got.
		intent.putExtra(
				"picture_path",
				isLocalImage ? localImageName :
					FileManager.getSharePhotoTmpPath());
		
		intent.putExtra("picture_type", isLocalImage);
		
		intent.putExtra("flag", true);

		startActivityForResult(intent, RETURN_SHARE_VIDEO_ACTIVITY);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results are dropped except from the publish screen, so the list still
		// refreshes when the user backs out of publishing.
		if (resultCode == RESULT_CANCELED
				&& requestCode != PUB_OR_MANAGER_ACTIVITY) {
			return;
		}
		// Any failure is only logged, and super.onActivityResult still runs.
		try {
			if (requestCode == GET_CAMERA_IMAGE) {
				isLocalImage = false;
				previewPicture();
			} else if (requestCode == GET_FILE_IMAGE) {
				if (data == null || data.getData() == null) {
					return;
				}
				Uri originalUri = data.getData();
				
				localImageName = originalUri.toString();
				isLocalImage = true;
				
				//选择图片后，预览图片
				previewPicture();
				
			} else if(requestCode == RETURN_SHARE_VIDEO_ACTIVITY){
				returnShareContent(data);
			}else if(requestCode == PUB_OR_MANAGER_ACTIVITY) {
				// The assignment inside the call resets the cursor to 0 before sending, so the
				// reply is handled as a first page and rebuilds the list.
				ShareOperate.sendShareOfUserCmd(
						this, 
						userId, startId = 0,
						12);
			}
		} catch (Exception e) {
			LogUtil.e("set avatar:" + e.getMessage());
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void returnShareContent(Intent data){
		// The returned picture name is resolved to a cache file path; an empty name stops the flow
		// before the publish screen opens.
		String photoName = data.getStringExtra("picture_url");
		if(StringUtils.isEmpty(photoName)){
			return;
		}
		
		Intent intent = new Intent(this, VideoShareActivity.class);
		ArrayList<String> photoPaths = new ArrayList<String>();
		photoPaths.add(FileManager2.getCacheImageFile(photoName).getAbsolutePath());
		intent.putStringArrayListExtra("selphotos", photoPaths);
		intent.putExtra("type", (byte) 1);
		intent.putExtra("time", 0);
		startActivityForResult(intent, PUB_OR_MANAGER_ACTIVITY);
	}
	
	public void onShareAddBtnClick(View view){
		createAlertDialog();
	}
	
	/**
	 * The delete command is sent only after the user confirms; cancel does nothing.
	 */
	public void deleteDialog(final int shareId) {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(R.string.progress_tip)
				.setMessage(R.string.ensure_delete_share)
				.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						sendDeleteShareCmd(shareId);
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create().show();
		
	}
	
	private void sendDeleteShareCmd(int shareId) {
		// The progress dialog stays up until a broadcast arrives, such as the delete result that
		// the receiver handles.
		showProgress(R.string.requesting);
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1305);
		intent.putExtra("share_id", shareId);
		sendBroadcast(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets touch events continue to the view's normal handling.
		return false;
	}
}
