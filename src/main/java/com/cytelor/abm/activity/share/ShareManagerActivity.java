/*
 * Shows the queue of pending share uploads, lets the user pause, resume, retry-clear or cancel
 * each entry, and starts a new photo share. The queue is loaded from ShareQueueDataProvider into
 * dataLoading and handed to the adapter. Progress callbacks (attached from onResume to onPause)
 * and SHARE_RELEASE broadcasts (registered from onStart to onStop) edit the matching ShareQueue in
 * place, then post a message to the handler, which refreshes the list. A new share runs camera,
 * then PictureHandleActivity, then VideoShareActivity, and reloads the queue when that returns.
 * Each change to the list is announced with a BPUPLOAD_UPDATE broadcast.
 */
package com.cytelor.abm.activity.share;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.ShareUploadingAdapter;
import com.cytelor.abm.data.provider.ShareQueueDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.file.UploadProgressObserver;
import com.cytelor.abm.pojo.ShareQueue;
import com.cytelor.abm.share.ShareUpload;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareManagerActivity extends BaseActivity implements UploadProgressObserver, AdapterView.OnItemLongClickListener{
	/**
	 * Request codes for onActivityResult: 103 returns from PictureHandleActivity, 104 from
	 * VideoShareActivity.
	 */
	private final int RETURN_SHARE_VIDEO_ACTIVITY = 103;
	private final int PUB_OR_MANAGER_ACTIVITY = 104;
	private ListView listLoading; 
    private ShareUploadingAdapter loadingAdapter;
    private List<ShareQueue> dataLoading;
    private ShareQueueDataProvider shQueueData;
    private RelativeLayout layoutNoData;
    /**
     * Chooses which path previewPicture sends: localImageName when true, the camera temp file when
     * false.
     */
    private boolean isLocalImage;
    private String localImageName; 
    private DataReceiver dataReceiver;
    private static final int GET_CAMERA_IMAGE = 101;
    private static final int GET_FILE_IMAGE = 102;
    private static final String MIME_TYPE_IMAGE_JPEG = "image/*";
    
    /**
     * Message ids for MHandler; failure and progress only refresh the list, while success also
     * broadcasts a data change.
     */
    private static final int SHARE_SUCCESS_HANDLER_ID = 1;
	private static final int UPLOAD_PROGRESS_HANDLER_ID = 2;
	private static final int SHARE_FAILURE_HANDLER_ID = 3;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_manager);
		findViews();
		initCommon();
		bindLoadingData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// A new receiver is created on every start and unregistered in onStop, so a stopped screen
		// gets no SHARE_RELEASE results.
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UploadProgress.attachObserver(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		UploadProgress.dettachObserver(this);
	}
	
	@Override
	protected void onStop(){
		// Unregistered before super.onStop so the receiver is gone before the activity is fully
		// stopped.
		unregisterDataReceiver();
		super.onStop();
	}
	
	private void findViews(){
		listLoading = (ListView) findViewById(R.id.listLoading); 
		layoutNoData = (RelativeLayout) findViewById(R.id.no_chat_bg);
	}

	private void initCommon(){
		// Placeholder only; bindLoadingData replaces it with the provider's list.
		dataLoading = new ArrayList<ShareQueue>();
    	loadingAdapter = new ShareUploadingAdapter(this);
		shQueueData = new ShareQueueDataProvider(this);
		listLoading.setOnItemLongClickListener(this);
	}
	
    private void bindLoadingData(){
    	listLoading.setAdapter(loadingAdapter);
    	// A null result from the provider becomes an empty list, so the loops and size checks
    	// elsewhere never see null.
    	dataLoading = shQueueData.list();
    	if (dataLoading == null)
    		dataLoading = new ArrayList<ShareQueue>();
    	loadingAdapter.setData(dataLoading);
    	showNoData();
    	sendDataChange();
    }
	
    /**
     * 是否有新数据
     */
    private void showNoData() {
    	if (dataLoading == null || dataLoading.size() == 0)
    		layoutNoData.setVisibility(View.VISIBLE);
    	else
    		layoutNoData.setVisibility(View.GONE);
    }
	
    private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Consts.Action.SHARE_RELEASE);
		registerReceiver(dataReceiver, intentFilter);
	}
	
	private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }
    
	/**
	 * 返回按钮
	 * @param v
	 */
	public void onReturnBtnClick(View v){
		// Returns RESULT_OK with no data.
		this.setResult(RESULT_OK, null);
		this.finish();
	}
	
	/**
	 * 确定删除
	 * @param position
	 */
	public void cancelLoadDialog(final int position){
		AlertDialog.Builder builder = new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(R.string.progress_tip)
		.setMessage(R.string.ensure_cancel_upload)
		.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelShare(position);
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			// Does nothing; the dialog just closes and the upload continues.
			public void onClick(DialogInterface dialog, int which) {
				
			}
		})
		.create().show();
		
	}
	
	/**
	 * 上传控制
	 * @param position
	 */
	public void uploadControl(int position){
		// Positions at or past the end of the list are ignored, e.g. a stale position after an
		// item was removed.
		if(dataLoading == null || position >= dataLoading.size())
			return;
		ShareQueue shQueue = dataLoading.get(position);
		ShareUpload shUpload = ShareUpload.instance(this);
		// Status 1 becomes 2 and the upload is stopped; status 2 becomes 1 and the item is
		// requeued; status 7 is removed from the list. Other statuses only cause a refresh.
		if(shQueue.getStatus() == 1){
			shQueue.setStatus((byte)2);//点击一次分享暂停
			// The second stop argument is true only for the item currently being transferred.
			if(ShareUpload.currentUploadFileId() == shQueue.getQueueId()){//正在上传
				shUpload.stop(shQueue.getQueueId(), true);//及时停止
			}else{
				shUpload.stop(shQueue.getQueueId(), false);
			}
		}else if(shQueue.getStatus() == 2){//点击一次分享继续发表
			shQueue.setStatus((byte)1);
			shUpload.reloadQueue(shQueue.getQueueId());
		}else if(shQueue.getStatus() == 7){//重试成功，删除重试列表
			dataLoading.remove(position);
			// Example: one item with status 7 is tapped, it is removed, the size drops to 0, and
			// RealizeActivity opens with flag 1 while this screen finishes.
			if(dataLoading.size() == 0){//数据全部情况
				Intent intent = new Intent(this, RealizeActivity.class); 
				intent.putExtra("flag", 1); 
				startActivity(intent);
				this.finish();
			}
		}
		loadingAdapter.notifyDataSetChanged();
		showNoData();
		sendDataChange();
	}
	
	public void cancelShare(int position){
		if(dataLoading == null || position >= dataLoading.size())
			return;
		ShareQueue shQueue = dataLoading.get(position);
		ShareUpload shUpload = ShareUpload.instance(this);
		// The upload is cancelled through ShareUpload first, then dropped from the local list; the
		// dialog's confirm button is the only caller here.
		shUpload.cancel(shQueue.getQueueId());
		dataLoading.remove(position);
		loadingAdapter.notifyDataSetChanged();
		showNoData();
		sendDataChange();
	}
	
	@Override
	public void updateUploadProgress(int type, long id, boolean finish) {
		switch (type) {
			// Only type 1326 is handled; other report types are ignored.
			case 1326://分享上传
				UploadProgress.Progress p = UploadProgress.getBpUploadProgress(id);
				// When finish is true the progress jumps to totalSize even without a Progress
				// record; otherwise the guard makes p non-null.
				if(p != null || finish){
		        	for(ShareQueue q : this.dataLoading){
		        		if(q.getQueueId() == id){
		        			if(finish)
		        				q.setProgress(q.getTotalSize());
		        			else
		        				q.setProgress(p.sendSize);
		        			// The refresh goes through the handler, which was built with the
		        			// activity's thread, so the adapter is notified there. Only the first
		        			// matching queue id is updated.
		        			handler.sendEmptyMessage(UPLOAD_PROGRESS_HANDLER_ID);
		        			break;
		        		}
		        	}
	        	}
				break;
			default:
				break;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		cancelLoadDialog(position);
		// Returning true consumes the long click, so no normal item click follows it.
		return true;
	}
	
	public void onPubBtnClick(View v) {
		createAlertDialog();
	}
	
    private void createAlertDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
    	String[] items = new String[]{"拍摄照片", "手机相册"};

    	builder.setItems(items, new DialogInterface.OnClickListener() {
    	    public void onClick(DialogInterface dialog, int which) {
    	        switch(which){
    	        	case 0:
    	        		// Item 0 takes a photo; item 1 opens PhotoChooseActivity with
    	        		// startActivity, so its outcome never reaches onActivityResult.
    	        		onTakePhotoClick();
    	        		break;
    	        	case 1:
    	        		startActivity(new Intent(ShareManagerActivity.this, PhotoChooseActivity.class));
    	        		break;
    	        	default:
    	        		break;
    	        }
    	    }
    	});
    	builder.setNegativeButton("取消", null);
    	builder.show();
    }
    
    private void onLocalPictureClick(){
    	Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
    	localIntent.addCategory("android.intent.category.OPENABLE");
    	localIntent.setType(MIME_TYPE_IMAGE_JPEG);
    	startActivityForResult(localIntent, GET_FILE_IMAGE);
    }
	
    private void onTakePhotoClick(){
    	//为图像创建临时文件
    	File tmpFile = new File(FileManager.getSharePhotoTmpPath());
    	// The parent folder must exist before the camera app writes the photo to this path.
    	tmpFile.getParentFile().mkdirs();
    	
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        Uri photoUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
            photoUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", tmpFile);
        } else {
            photoUri = Uri.fromFile(tmpFile);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, GET_CAMERA_IMAGE);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Cancelled results are ignored, except from VideoShareActivity, so the queue reloads even
    	// when the user backs out of publishing.
    	if(resultCode == RESULT_CANCELED && requestCode != PUB_OR_MANAGER_ACTIVITY){
    		return;
    	}
    	try{
    		// The camera writes to the temp path given in EXTRA_OUTPUT, so no data Intent is read
    		// here.
    		if(requestCode == GET_CAMERA_IMAGE) {
    			isLocalImage = false;
    			previewPicture();
        	}
        	else if((requestCode == GET_FILE_IMAGE)){
    			if(data == null || data.getData() == null)
    				return;
    			else {
    				localImageName = data.getData().toString();
    				isLocalImage = true;
    				previewPicture();
    			}
        	}else if(requestCode == RETURN_SHARE_VIDEO_ACTIVITY){//返回分享内容
        		returnShareContent(data);
        		
        	}else if(requestCode == PUB_OR_MANAGER_ACTIVITY){
        		bindLoadingData();
        	}
    	}catch(Exception e){
    		LogUtil.e("set avatar:" + e.getMessage());
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * PictureHandleActivity reports back with RETURN_SHARE_VIDEO_ACTIVITY, which leads to
     * returnShareContent.
     */
    public void previewPicture() {
		Intent intent = new Intent(this, PictureHandleActivity.class);
		intent.putExtra("entry", 1);
		intent.putExtra("picture_path", isLocalImage ? localImageName : FileManager.getSharePhotoTmpPath());
		intent.putExtra("picture_type", isLocalImage);
		intent.putExtra("flag", true);
		startActivityForResult(intent, RETURN_SHARE_VIDEO_ACTIVITY);
	} 
    /**
	 * 返回分享内容
	 */ 
    private void returnShareContent(Intent data){
    	// picture_url holds a cache file name; an empty or missing name ends the flow without
    	// publishing.
    	String photoName = data.getStringExtra("picture_url");
   		if(StringUtils.isEmpty(photoName))
   			return;
   		Intent shareVideoIntent = new Intent(ShareManagerActivity.this, VideoShareActivity.class);
    	ArrayList<String> selPhotoNames = new ArrayList<String>();
		// The name is resolved to an absolute cache path and sent as a one-element selphotos list.
		File photoPath = FileManager2.getCacheImageFile(photoName);
		selPhotoNames.add(photoPath.getAbsolutePath());
		shareVideoIntent.putStringArrayListExtra("selphotos", selPhotoNames);
		shareVideoIntent.putExtra("type", (byte)1);
    	shareVideoIntent.putExtra("time", 0);
    	shareVideoIntent.putExtra("flag", 1);
    	startActivityForResult(shareVideoIntent, PUB_OR_MANAGER_ACTIVITY);
    }
    
	private void sendDataChange() {
		// Carries no extras; listeners must reread the queue themselves.
		Intent it = new Intent(Consts.Action.BPUPLOAD_UPDATE);
		sendBroadcast(it);
	}
	
	private static class MHandler extends Handler {	
		/**
		 * A weak reference lets a finished activity be collected while messages are still queued;
		 * handleMessage then does nothing.
		 */
		WeakReference<ShareManagerActivity> activityRef;
		
		MHandler(ShareManagerActivity activity) {
			activityRef = new WeakReference<ShareManagerActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message message) {	
			ShareManagerActivity activity = activityRef.get();
			if (activity == null)
				return;
			switch (message.what) {
				case UPLOAD_PROGRESS_HANDLER_ID:
				case SHARE_FAILURE_HANDLER_ID:
					activity.loadingAdapter.notifyDataSetChanged();
					break;
				case SHARE_SUCCESS_HANDLER_ID:
					activity.loadingAdapter.notifyDataSetChanged();
					activity.sendDataChange();
					break;
			}
		}
	}
	
	/**
	 * Created as a field initializer, so it is bound to the thread that constructs the activity.
	 */
	private Handler handler = new MHandler(this);
	/**
	 * Inner, non-static class, so it can reach dataLoading and handler directly.
	 */
	class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Consts.Action.SHARE_RELEASE)) {
                pubResult(intent);
            }
        }

		private void showTip(int stringId) {
			ToastUtils.show(stringId);
		}
		
		private void pubResult(Intent intent) {
			// A missing result extra defaults to 0 and counts as a failure; a missing id defaults
			// to 0.
			byte result = intent.getByteExtra("result", (byte) 0);
			long id = intent.getLongExtra("id", 0);
			for(ShareQueue s: dataLoading)
				if(s.getQueueId() == id){
					// Example: id 42 with result 1 sets the item with queue id 42 to status 7, so
					// a later tap removes it; result 0 sets status 2 so it can be resumed. Other
					// results leave the item unchanged.
					switch(result){
						case 0: //失败
							s.setStatus((byte)2);
							handler.sendEmptyMessage(SHARE_FAILURE_HANDLER_ID);
							showTip(R.string.share_fail);
							break;
						case 1: //分享成功
							s.setStatus((byte)7);
							handler.sendEmptyMessage(SHARE_SUCCESS_HANDLER_ID);
							ToastUtils.show(R.string.share_success);
							break;
						default:
							break;
					}
					// Stops after the first item whose queue id matches.
					break;
				}
		}
	}
}
