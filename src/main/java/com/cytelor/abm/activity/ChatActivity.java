/*
 * Runs a single conversation screen, either with one user or, when the "msgtype" extra is anything
 * other than 1, with a room, and sends text, voice, picture, short-video and share messages. Each
 * outgoing message is first stored and appended to the in-memory list by addSmsData, which returns
 * its row id; sendSmsData then broadcasts a command 101 intent carrying that id to the app's
 * service action. Results come back as broadcasts to DataReceiver, registered from onStart to
 * onStop, which mostly forwards them to MHandler so list changes run on the main looper. The data
 * list is shared by the adapter, paging, status updates and the context menu, and its reverse
 * scans assume row ids ascend from top to bottom. onCreate must read the intent and build the
 * providers before onResume loads rows through bindViews.
 */
package com.cytelor.abm.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.google.gson.Gson;
import com.syrario.core.AndroidVideoApi5JniWrapper;
import com.syrario.core.AndroidVideoWindowImpl;
import com.syrario.core.PacketDigest;
import com.syrario.core.RecordManager;
import com.syrario.core.VideoRecordManager;
import com.syrario.core.VideoShortChatManager;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseGiftActivity;
import com.cytelor.abm.activity.call.BellPlayOver;
import com.cytelor.abm.activity.call.MyMediaPlayerComplationListener;
import com.cytelor.abm.activity.setting.GroupSettingActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.adapter.ChatAdapter;
import com.cytelor.abm.adapter.SmileAdapter;
import com.cytelor.abm.codec.DigestUtils;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.file.UploadProgressObserver;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.pojo.Chat;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.RecomentFriend;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.util.bitmap.PathUrlToUri;
import com.cytelor.abm.util.easypermission.EasyPermission;
import com.cytelor.abm.util.easypermission.GrantResult;
import com.cytelor.abm.util.easypermission.PermissionRequestListener;
import com.cytelor.abm.util.natification.MyNotificationManager;
import com.cytelor.abm.widget.CustomDialog;
import com.cytelor.abm.widget.GiftView;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.MyScrollLayout;
import com.cytelor.abm.widget.SmilesManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own listener for list paging, row clicks and long clicks, touches that close
 * panels, upload progress, and the voice and video recording timeouts.
 */
public class ChatActivity extends BaseGiftActivity implements AbsListView.OnScrollListener
                                            ,AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnTouchListener, UploadProgressObserver 
                                            ,RecordManager.RecordTimeoutListener,VideoShortChatManager.RecordTimeoutListener{
	
	/**
	 * Values of Message.what handled in MHandler.handleMessage; they must stay distinct from one
	 * another.
	 */
	private static final int CHAT_HANDLER_ID  = 1;
	private static final int CHAT_RECEIVE_HANDLER_ID = 2;
	private static final int CHAT_UPLOAD_PROGRESS_HANDLER_ID = 3;
	private static final int PLAY_GIFT_HANDLER_ID = 4;
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 5;
	private static final int RECORD_TIMEOUT_HANDLER_ID = 6;
	private static final int RECORD_REFRESH_HANDLER_ID = 7;
	private static final int FRIEND_ADD_SUCCESS_HANDLER_ID = 8;
	private static final int FRIEND_DELETE_SUCCESS_HANDLER_ID = 9;
	private static final int APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID = 10;
	private static final int VIDEO_RECORD_TIMEOUT_HANDLER_ID = 11;
	private static final int BLACKLIST_REFUSE = 12;
	
	/**
	 * Context menu item ids; each item's order field carries the list row position, and
	 * onContextItemSelected reads it back with getOrder.
	 */
	private static final int DELETE_CHAT = 1;
	private static final int COPY_CHAT = 2;
	private static final int AGAIN_SEND = 3;
	private static final int SAVEPICTURE = 4;
	private static final int FORWARD_SEND = 5;
	private static final int OPEN_SHARE = 6;
	private static final int FAVORITE_SHARE = 7;
	
	/**
	 * Parsed from the platform SDK string and passed to the video JNI wrapper in startCamera.
	 */
	private static final int buildVersion =Integer.parseInt(Build.VERSION.SDK);
	
	/**
	 * Values of the "recomend_friend_flag" extra; 0, the default, means the screen was opened
	 * without a card to forward.
	 */
	private interface ChatFromTypes{
		byte RecomentFriend = 1;		
		byte Share = 2;		
		
	}
	/**
	 * Request code that getPicturePath treats as a comma-separated list of picked images; any
	 * other code treats the path as one picture that is already saved.
	 */
	private final int GET_FILE_IMAGE = 102;  //本地选择照片
	
	/**
	 * Voice recording needs storage and microphone access; the short-video button requests this
	 * set together with the camera set.
	 */
	private static String[] PERMISSIONS_RECORD = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.RECORD_AUDIO,
	};
	private static String[] PERMISSIONS_CAMERA = {
			Manifest.permission.READ_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.CAMERA,
	};
	private RelativeLayout layoutEditText;
	private RelativeLayout layoutFunction;
	private RelativeLayout layoutFace;
	private RelativeLayout layoutRecord;
	private RelativeLayout layoutSupport;
	private RelativeLayout layoutTitleBar;
	private RelativeLayout layoutVideoShort;
	private RelativeLayout layoutVideoButton;
	private LinearLayout layoutVideoContainer;
	private ListView listview;
	private View loadingView;
	private Button btnSend;
	private Button btnRecord;
	private ImageButton imgbtnRecomend;
	private ImageButton imgbtnAttention;
	private ImageButton imgbtnFont;
	private ImageButton btnStartRecord;
	private ImageButton btnStopRecord;
	private EditText etxtChat;
	private ImageView imgPageNumber;
	private ImageButton imgbtnCameraCut;
	private TextView txtFriendName;
	private ImageView gcSetting;
	private TextView chat_num;
	private TextView txtRecordTime;
	private MyScrollLayout mScrollLayout;
	private ProgressBar progressBarVideo;
	private ProgressBar giftLoadingPlay;
	
	private ChatDataProvider chatDataProvider;
	private DataReceiver dataReceiver;
	private FriendDataProvider friendData;
	private UserDataProvider userData;
	private MsgDataProvider msgData;
	private GiftStatusInfoDataProvider giftStatusData;
	/**
	 * Rows shown by chatAdapter, oldest first; list positions are shifted by the loading header
	 * while it is present.
	 */
	private List<Chat> data;
	private ChatAdapter chatAdapter;
	private MyProgressDialog progressDialog;
	private GiftView gifView;
	private InputMethodManager inputMethodManager;
	/**
	 * Key of the last picture saved in getPicturePath, used as the content of the category 2
	 * message that follows.
	 */
	private String pictureUrl;
	/**
	 * Peer user id for a one-to-one chat, or the room id when isRoom is true.
	 */
	private int userId;
	private boolean isRoom = false;
	/**
	 * Set once a page returns fewer than 50 rows; the loading header is then gone and scrolling to
	 * the top loads nothing more.
	 */
	private boolean isloadOver = false;
	private byte type;
	/**
	 * First visible list position as last reported by onScroll; 0 means the header or first row is
	 * in view.
	 */
	private int firstItem;
	private int screenWidth;
	private int myuserId;
	private String friendName;
	private UserInfo userInfo = null;
	private MediaPlayer bell = null;
	/**
	 * File name of the voice clip being recorded; read again when the recording stops.
	 */
	private String recordName = "";
	private byte chatTyprFlag;
	/**
	 * Draft text from the intent, shown on the first onResume and then cleared.
	 */
	private String content;
	private GroupChatInfo gcRoomInfo = null;
	private String serviceAdapterUrl;
	private int serviceAdapterUid;
	private String serviceAdapterName;
	/**
	 * Video and cover file names are chosen in startCamera and read by videoFileSend when
	 * recording ends.
	 */
	private String recordVideoName = ""; 
	private String videoCoverName = ""; 
	private int recordVideoTime = 0; 
	private long time;
	private FileManager fileManager = FileManager.getInstance();
	private String productInfo;
	/**
	 * Limits the product card to one insertion per activity instance.
	 */
	private boolean productFlag = true;
	private Bitmap mOriginalBitmap;
	private String blog;
	/**
	 * Ensures the forwarded or recommended card is sent only once, on the first window focus.
	 */
	private boolean firstOpen = true;
	/**
	 * JSON payload from the intent, sent as the body of the forwarded card.
	 */
	String toJson;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initCommon creates data and chatAdapter, which onResume needs; the header is added here,
		// before bindViews sets the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		
		getParams_2();
		findViews();
		attachEvents();
		initCommon();	
		registerScrollListener();
		addListFooter();

		// Restores the per-conversation choice between keyboard input and hold-to-talk.
		if (Config.EditStatus.isInput(this, userId)) {
			inputStatus();
		} else {
			recordStatus();
		}
		
		//保持屏幕常亮
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
        // On the first focus with a card flag set, stores and sends the card, then the optional
        // "blog" text as an ordinary category 1 message. For example, flag 2 gives category 27 and
        // flag 1 gives 26. firstOpen is cleared only in this branch, but with no flag set nothing
        // is sent anyway.
        if (firstOpen && hasFocus) {
            if (chatTyprFlag > 0) {
                byte chatCategory = 0;
                if (chatTyprFlag == ChatFromTypes.Share) {
                    chatCategory = (byte) 27;
                } else {
                    chatCategory = (byte) 26;
                }

                long id = addSmsData(chatCategory, 0, toJson);
                sendSmsData(chatCategory, 0, toJson, id);
                if (!TextUtils.isEmpty(blog)) {
                    long blogId = addSmsData((byte) 1, 0, blog);
                    sendSmsData((byte) 1, 0, blog, blogId);
                }

                firstOpen = false;
            }

        }
        super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Upload updates are observed only while the screen is visible; user info is loaded before
		// it is shown; bindViews either loads the first page or appends rows stored while the
		// screen was away.
		setCurrentActivity(2, userId);
		hideKeyboard();
		UploadProgress.attachObserver(this);
		resetNotification();
		loadUserInfo();	
		showUserInfo();	
		initAttention();
		bindViews();

		// An intent-supplied draft wins over the saved one. It is shown once and then cleared, so
		// later resumes show the saved draft.
		if (StringUtils.isNotEmpty(content)) {
			etxtChat.setText(content);
			content = null;
		}else{
			etxtChat.setText(Config.EditStatus.getContent(this, userId));
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Stops gift playback, voice playback and video recording, and saves the draft under this
		// conversation's id so onResume can restore it.
		UploadProgress.dettachObserver(this);
		gifView.stopPlay();
		RecordManager.stopPlayRecord(this);
		String content = etxtChat.getText().toString();
		Config.EditStatus.saveContent(this, userId, content);
		VideoShortChatManager.instance().stopRecordVideo();
	}
	
	
	@Override
	protected void onStop() {
		super.onStop();
		// Broadcasts sent while stopped are not received; rows stored in that time are picked up
		// by bindNewItems on the next resume.
		unregisterDataReceiver();
	}
	
	@Override
	protected void onDestroy() {
		// Releases the sent-message sound so the MediaPlayer does not outlive the screen;
		// startBell recreates it if it is needed again.
		cancelProgressDialog();    //取消进度条
		if(bell != null){
			bell.release();
			bell = null;
		}
		super.onDestroy();
	}

	/**
	 * get the parameter from intent
	 */
	private void getParams_2() {
		// With no "msgtype" extra, type defaults to 1, a one-to-one chat. "time" is read as an int
		// and widened into the long field.
		userId =  getIntent().getIntExtra("user_id", 0);
		type = getIntent().getByteExtra("msgtype", (byte) 1);
		time = getIntent().getIntExtra("time",0);
		serviceAdapterUrl = getIntent().getStringExtra("url");
		serviceAdapterUid = getIntent().getIntExtra("company", 0);
		serviceAdapterName = getIntent().getStringExtra("name");
		productInfo = getIntent().getStringExtra("product");
		chatTyprFlag = getIntent().getByteExtra("recomend_friend_flag", (byte) 0);

		// Only the two known card flags load a payload; any other value leaves toJson and blog
		// null.
		if(chatTyprFlag == ChatFromTypes.RecomentFriend){
			blog = getIntent().getStringExtra("blog");
			toJson = getIntent().getStringExtra("recomend_friend");
		}else if(chatTyprFlag == ChatFromTypes.Share){
			toJson = getIntent().getStringExtra("share_id");
			blog = getIntent().getStringExtra("blog");
		}

		// Any msgtype other than 1 is a room, and a room-info sync is requested at once so
		// loadUserInfo can find it later.
		isRoom = type != 1;	
		if(isRoom){
			ShareOperate.gcroomInfoSync(this, userId, (short)0, (byte) 1);
		}
		content = getIntent().getStringExtra("content");
		myuserId = PacketDigest.instance().getUserId();
	}
	
	
	//获取控件对象
	private void findViews(){
		etxtChat = (EditText) findViewById(R.id.etxtContent);
		txtFriendName = (TextView) findViewById(R.id.txtChatName);
		layoutEditText = (RelativeLayout) findViewById(R.id.layoutEditText);
		layoutFunction = (RelativeLayout) findViewById(R.id.layoutFunction);
		btnSend = (Button) findViewById(R.id.btnSend);
		imgbtnFont = (ImageButton) findViewById(R.id.imgbtnFont);
		layoutFace = (RelativeLayout) findViewById(R.id.layoutFace);
		mScrollLayout = (MyScrollLayout) findViewById(R.id.scrollLayout);
		imgPageNumber = (ImageView) findViewById(R.id.imgPage);
		btnRecord = (Button) findViewById(R.id.btnPressRecord);
		layoutRecord = (RelativeLayout) findViewById(R.id.layoutRecord);
		gifView = (GiftView)findViewById(R.id.giftPlay);
		listview = (ListView) findViewById(R.id.list);
		layoutSupport = (RelativeLayout) findViewById(R.id.layoutSupport);
		layoutTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
		imgbtnRecomend = (ImageButton) findViewById(R.id.imgbtnRecomend);
		imgbtnAttention = (ImageButton) findViewById(R.id.imgbtnAttention);
		giftLoadingPlay = (ProgressBar) findViewById(R.id.progressBarGiftPlay);
		layoutVideoShort = (RelativeLayout) findViewById(R.id.layoutVideoShort);
		btnStartRecord = (ImageButton) findViewById(R.id.imgbtnStartRecord);
		btnStopRecord = (ImageButton) findViewById(R.id.imgbtnStopRecord);
		layoutVideoContainer = (LinearLayout) findViewById(R.id.layoutVideoContainer);
		layoutVideoButton = (RelativeLayout) findViewById(R.id.layoutVideoButton);
		progressBarVideo = (ProgressBar) findViewById(R.id.progressVideo);
		txtRecordTime = (TextView) findViewById(R.id.txtRecordTime);
		imgbtnCameraCut = (ImageButton) findViewById(R.id.imgbtnCameraCut);
		gcSetting = (ImageView) findViewById(R.id.chatSetGroup);
		chat_num = (TextView) findViewById(R.id.chat_num);
	}
	
	//给控件添加事件处理
	private void attachEvents(){
		// Touching the text box closes the face, function and gift panels; returning false lets
		// the EditText still take focus and handle the touch.
		etxtChat.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				faceGiftGone();
				return false;
			}
		});
		
		// Hold-to-talk button. Without permission, the request is made and, once granted, the
		// captured event is passed to recordGet. Returning false leaves normal button handling in
		// place.
		btnRecord.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, final MotionEvent event) {
				if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_RECORD)){
					recordGet(event);
				}else{
					EasyPermission.with(ChatActivity.this)
							.addPermissions(PERMISSIONS_RECORD)
							.request(new PermissionRequestListener() {
								@Override
								public void onGrant(Map<String, GrantResult> map) {

									if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_RECORD)){
										recordGet(event);
									}
								}

								@Override
								public void onCancel(String deniedList) {
									ToastUtils.show("录音权限未开启应用无法正常使用录音功能");
									EasyPermission.openSettingPage(ChatActivity.this);
								}
							});
				}

				return false;
			}
		});

	}

	/**
	 * Press starts recording to a file named from the peer id and the current millisecond, for
	 * example user 42 at time 123 gives "42123.flv". Release stops and sends only if the recorder
	 * reports it is still busy. Other actions such as move or cancel are ignored.
	 */
	private void recordGet(MotionEvent event) {
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				layoutRecord.setVisibility(View.VISIBLE);
				recordName = String.valueOf(userId)+String.valueOf(System.currentTimeMillis())+".flv";
				RecordManager.startRecord(ChatActivity.this, FileManager2.getRecordPath(recordName));
				break;
			case MotionEvent.ACTION_UP:
				if(RecordManager.isOccupation()){
					stopRecordAndAddRecord();
				}
				layoutRecord.setVisibility(View.GONE);
				break;
		}
	}

	//初始化关注按钮
	private void initAttention(){
		if(!isRoom){
			if(friendData.isFriend(userId)){
				imgbtnAttention.setVisibility(View.GONE); 
				imgbtnRecomend.setVisibility(View.VISIBLE);
			}else{		
				imgbtnAttention.setVisibility(View.VISIBLE); 

			}
		}else{
			imgbtnAttention.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Clears friendStatus on every loaded row so the adapter stops offering add-friend actions,
	 * then redraws.
	 */
	private void hideAddFriendBtn(){
		if(data != null){
			for(Chat chat : data){
				chat.setFriendStatus((byte) 0);
			}
		}
		chatAdapter.notifyDataSetChanged();
	}

	/**
	 * Sets chatAsk to 1 on every loaded row with this id; does nothing to the list when data is
	 * null or has no match.
	 */
	public void hideChatAskBtn(long id) {
		if (data != null) {
			for (int i = 0; i < data.size(); i++) {
				if (data.get(i).getId() == id) {
					data.get(i).setChatAsk((byte) 1);
				}
			}
		}
		chatAdapter.notifyDataSetChanged();
	}
	//录音的添加
	private void stopRecordAndAddRecord(){
		layoutRecord.setVisibility(View.GONE);
		int time = RecordManager.stopRecord();
		if(time < 1){
			ToastUtils.show("录音时间太短");
			return;
		}
		File file = new File(FileManager2.getRecordPath(recordName));
		if(file.exists() && file.length() >= 1){
			long id = addSmsData((byte) 3, time, recordName);
			sendSmsData((byte) 3, time, recordName , id);
		}else{
			ToastUtils.show("录音出现错误");
		}
	}

	//初始化全局数据
	private void initCommon(){
		userData = new UserDataProvider(this);
		chatDataProvider = new ChatDataProvider(this);
		chatAdapter = new ChatAdapter(this);
		friendData = new FriendDataProvider(this);
		msgData = new MsgDataProvider(this);
		giftStatusData = new GiftStatusInfoDataProvider(this);
		listview.setOnTouchListener(this);
		layoutTitleBar.setOnTouchListener(this);
		listview.setOnItemClickListener(this);
		listview.setOnItemLongClickListener(this);
		data = new ArrayList<Chat>();
		bell = MediaPlayer.create(ChatActivity.this, R.raw.sent_message);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mScrollLayout.setPageImgBut(imgPageNumber, "face");
		showFace(1);
	}

	//展示表情	
	private void showFace(int index){
		if(mScrollLayout.getChildCount()!= 0){
			mScrollLayout.removeAllViews();
		}

		int pages = SmilesManager.getInstance(this).getFacePage(index);
		for (int i = 0; i < pages; i++) {
			GridView gridview = new GridView(this);
			gridview.setAdapter(new SmileAdapter(this, i, index));
			gridview.setGravity(Gravity.CENTER); 
			gridview.setNumColumns(8);
			gridview.setOnItemClickListener(listener);
			mScrollLayout.addView(gridview);
		}
		
		mScrollLayout.setToScreen(0);
		mScrollLayout.invalidate();
	}
	
	/**
	 * Closes the panel and inserts a space plus the face phrase at the cursor, but only when more
	 * than 5 characters remain before MAX_INPUT_NUM, counting from the cursor position. For
	 * example, with a limit of 140 and the cursor at 136, 4 remain and nothing is inserted.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			layoutFace.setVisibility(View.GONE);
			SmileAdapter.ViewHolder viewHolder = (SmileAdapter.ViewHolder) view.getTag();
			String phrase = (String) (viewHolder.smiles.getTag());
			int selection = etxtChat.getSelectionStart();
			
			int remaining = Consts.MAX_INPUT_NUM - selection;
			if(remaining > 5){
				etxtChat.getText().insert(selection, " " + phrase);
			}
		}
	};
	
	//创建进度条
	private void createProgressDialog(){
		// Reuses one dialog, set to a 30-second timeout, and only resets its message on later
		// calls.
		if(progressDialog == null){
			progressDialog = new MyProgressDialog(this, 30 * 1000,
					getString(R.string.net_instability),
					getString(R.string.progress_tip), getString(R.string.requesting));
		}else{
			progressDialog.setMessage(getString(R.string.requesting));
		}
		progressDialog.show();
	}
	//取消进度条
	private void cancelProgressDialog(){
		if(progressDialog != null){
			progressDialog.cancel();
		}
	}	
	
	private void registerScrollListener(){
		listview.setOnScrollListener(this);
	}
	
	//重置通知
	private void resetNotification(){
		msgData.readed(userId);
		MyNotificationManager.cancelMessageNotification(this);
	}
	
	/**
	 * Id 10000 gets a local placeholder named as system messages, with no add button. Other ids
	 * are loaded, and a missing result falls back to a placeholder named by the id's digits, so
	 * userInfo is never null for a one-to-one chat afterwards. gcRoomInfo may stay null for a
	 * room.
	 */
	private void loadUserInfo(){	
	    if(!isRoom){
	    	if(userId == 10000){
	    		userInfo = mockUser(userId, "系统消息");
	    		imgbtnAttention.setVisibility(View.GONE);
	    	}else{
	    		userInfo = ShareOperate.loadUserInfo(this,userId,(byte)0);
	    	}
			if(userInfo == null){
				userInfo = mockUser(userId, String.valueOf(userId));
			}
	    }else{
			gcRoomInfo = ShareOperate.loadGcRoomInfo(this, userId,(byte)1);
		}
	}
	
	//展示聊天对象名称与群聊人数
	private void showUserInfo(){
		if(!isRoom){
			friendName = CommonUtil.displayName(userInfo);
			txtFriendName.setText(friendName);
			chatAdapter.setUserInfo(userInfo);
			chatAdapter.notifyDataSetChanged();
		}else{
			if(gcRoomInfo == null){
				friendName = CommonUtil.displayName(null, userId);
				txtFriendName.setText("聊天室"+friendName);
			}else{
				if(gcRoomInfo.getRoomName().contains("群聊")){
					String master = gcRoomInfo.getMasterId();
					if(StringUtils.isEmpty(master)){
						txtFriendName.setText(gcRoomInfo.getRoomName());
					}else{
						// Each entry must parse as an integer or parseInt throws. Names are joined
						// with "、" and the trailing separator is removed, so members A and B give
						// "A、B", with the user's own name appended directly after. The loop reuses
						// the userInfo field, leaving it set to the last member found.
						String[] members = master.split(",");
						StringBuffer sb = new StringBuffer();
						for(int j = 0; j < members.length; j++){
							userInfo = ShareOperate.loadUserInfo(this, Integer.parseInt(members[j]), (byte)0);
							if(userInfo != null){
								sb.append(CommonUtil.displayName(userInfo) + "、");
							}
						}
							if(sb.length() > 0){
								sb.setLength(sb.length()-1);
							}
							UserInfo myInfo = ShareOperate.loadUserInfo(this,myuserId,(byte)0);
							if(myInfo != null){
								sb.append(myInfo.getName());
							}
							txtFriendName.setText(sb);	
					}
				}else{
					txtFriendName.setText(gcRoomInfo.getRoomName());
				}
				String inNum = "("+gcRoomInfo.getInNum()+")";
				chat_num.setText(inNum);
			}
		}
	}

	private UserInfo mockUser(int userId, String name){
		UserInfo userInfo = new UserInfo();
		userInfo.setUserId(userId);
		userInfo.setName(name);
		return userInfo;
	}
	
	/**
	 * On the first call, with data empty, the adapter is set and the first page of up to 50 rows
	 * is loaded, followed by the service hint and the product card. Fewer than 50 rows removes the
	 * loading header. Later calls only append rows newer than the last loaded one. An empty first
	 * load leaves data empty, so the next call takes the first branch again.
	 */
	private void bindViews(){
		if(data == null || data.size() <= 0){				
			listview.setAdapter(chatAdapter);
			List<Chat> chatNum = chatDataProvider.list(userId, isRoom ? 2 : 1, 50);

			int num = 0;
			if(chatNum != null){
				data.addAll(0, chatNum);
				insertTopTalk();
				insertProView();
				chatAdapter.setData(data);
				scrollToEnd();
				num = chatNum.size();
			}
			removeListFooter(num);
		}else{
			bindNewItems();
		}
	}

	//添加“您正在与**聊天”提示
	private void insertTopTalk(){
		if(StringUtils.isNotEmpty(serviceAdapterName)){
			if(data != null && data.size() > 0){
				int number = data.size();
				Chat chat = data.get(number - 1);
				if(chat.getChatCategory() != 22){
					addSmsData((byte) 22,0,"您正在与" + serviceAdapterName + "聊天");
				}
			}else{
				addSmsData((byte) 22,0,"您正在与" + serviceAdapterName + "聊天");
			}
			serviceAdapterName = "";
		}
	}

	//产品信息逻辑判断
	private void insertProView(){
		if(StringUtils.isNotEmpty(productInfo) && productFlag == true){
			productFlag = false;
			Chat chat = new Chat();
			if (data.size() != 0){
				chat.setId(data.get(data.size()-1).getId());
			}
			chat.setChatCategory((byte) 24);
			chat.setCreateTime(System.currentTimeMillis());
			chat.setContent(productInfo);
			data.add(chat);
		}
	}


	/**
	 * Needs at least one row in data, because it reads the last row's id as the lower bound; new
	 * rows are appended at the bottom and the view jumps to the end.
	 */
	private void bindNewItems(){
		List<Chat> chatNum = chatDataProvider.list(userId, isRoom ? 2 : 1, data.get(data.size()-1).getId(),50,true);
		if(chatNum != null && chatNum.size() > 0){
			data.addAll(chatNum);
			chatAdapter.notifyDataSetChanged();
			scrollToEnd();
		}		
	}

	//添加列表顶部加载项
	private void addListFooter(){
		if(loadingView == null){
			loadingView = LayoutInflater.from(this).inflate(R.layout.list_item_loading, null);
			listview.addHeaderView(loadingView);
		}
	}
	//去除列表顶部加载项
	private void removeListFooter(int num){
		if(num < 50 && isloadOver == false){
			isloadOver = true;
			listview.removeHeaderView(loadingView);
			loadingView = null;
		}
	}
	//滑块滑动状态改变
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(firstItem == 0 && scrollState == 0){	
			if(!isloadOver){	
				List<Chat> chatNum = chatDataProvider.list(userId, isRoom ? 2 : 1, data.get(0).getId(), 50);
				int number = 0;
				if(chatNum != null){
					data.addAll(0,chatNum);	
					number = chatNum.size();
				}

				removeListFooter(number);
				chatAdapter.notifyDataSetChanged();
				// Keeps the view near where the user was by moving past the rows that were just
				// added.
				int showNum = number;
				listview.setSelection(showNum);
			}
		}
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only the first visible position is kept; onScrollStateChanged uses it to detect the top.
		firstItem = firstVisibleItem;
	}
	//录音时长时间控制
	private void recordTimout() {
		stopRecordAndAddRecord();
		ToastUtils.show("60秒时间已到");
	}
	
	private void refreshView(){
		chatAdapter.notifyDataSetChanged();
		scrollToEnd();
	}
	
	//滑到聊天底端
	private void scrollToEnd(){
		listview.setSelection(data.size());
	}
	//清除输入框中文字
	private void clearInput(){
		etxtChat.setText("");
	}
	
	//注册广播接收者
	private void registerDataReceiver(){
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.SMS);
		filter.addAction(Consts.Action.BLACKLIST_REFUSE);
		filter.addAction(Consts.Action.CHAT_SEND_SUCCESS);
		filter.addAction(Consts.Action.UPLOAD_FAIL);
		filter.addAction(Consts.Action.USER_INFO);
		filter.addAction(Consts.Action.GIFT_SEND_STATUS);
		filter.addAction(Consts.Action.GIFT_SMS);
		filter.addAction(Consts.Action.RECEIVE_GIFT);
		filter.addAction(Consts.Action.DELETE_FRIEND);
		filter.addAction(Consts.Action.ADD_FRIENDS);
		filter.addAction(Consts.Action.TCP_NET_ERROR);
		filter.addAction(Consts.Action.TCP_SEND_FAIL);
		filter.addAction(Consts.Action.BUMP_INTERCEPT);
		filter.addAction(Consts.Action.GIFT_LIST);
		filter.addAction(Consts.Action.FRIEND_ADD_PASSED);
		filter.addAction(Consts.Action.CHATROOM_ADDTO);
		filter.addAction(Consts.Action.PRODUCT_INFO);
		filter.addAction(Consts.Action.FAVORITE_WEB_SHARE);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dataReceiver, filter);
		}
	}
	//注销广播接收者
	private void unregisterDataReceiver(){
		unregisterReceiver(dataReceiver);
	}
	
	//发送给客服消息
	private void SendServiceAdaptMsg(){
		if(StringUtils.isNotEmpty(serviceAdapterUrl) && serviceAdapterUid > 0){
			sendSmsData((byte) 21, serviceAdapterUid, serviceAdapterUrl, 1);
			serviceAdapterUrl = null;
			serviceAdapterUid = 0;
		}
	}
	
	/**
	 * Receives the app's chat broadcasts on the main thread and mostly converts them into handler
	 * messages; every broadcast first cancels any progress dialog.
	 */
	class DataReceiver extends BroadcastReceiver {	
		
		/**
		 * Copies the extras into a message. The handler treats "category_id" as the row id and
		 * "status" as that row's new send status.
		 */
		private void blackListRefuse(Intent intent){
			Message msg = new Message();
			msg.what = BLACKLIST_REFUSE;
			Bundle bundle = new Bundle();
			bundle.putInt("id", intent.getIntExtra("id", 0));
			bundle.putByte("status", intent.getByteExtra("status", (byte)0));
			bundle.putLong("category_id", intent.getLongExtra("category_id", 0l));
			msg.setData(bundle);		
			handler.sendMessage(msg);
		}
		
		/**
		 * Ordinary incoming messages are recorded with action 2.
		 */
		private void recieveSms(Intent intent){
			recieveSms(intent, (byte) 2);
		}
		
		/**
		 * Only broadcasts whose "msg_id" equals this conversation's id are appended. If the sender
		 * is the logged-in user, the row gets action 1, like rows sent from this screen; otherwise
		 * it gets the action passed in (1 for gift messages, 2 otherwise). A missing content
		 * becomes an empty string so the JSON step below does not see null.
		 */
		private void recieveSms(Intent intent, byte action){
			long id = intent.getLongExtra("id", 0);
			int msgId = intent.getIntExtra("msg_id", 0);
			int userId = intent.getIntExtra("user_id", 0);
			int time = intent.getIntExtra("play_time", 0);
			long createTime = intent.getLongExtra("time", 0);
			byte type = intent.getByteExtra("type", (byte)0);
			byte msgType = intent.getByteExtra("msgtype", (byte) 1);
			byte chatStyle = intent.getByteExtra("style", (byte)0);
			int friendStatus = intent.getIntExtra("friend_status", 0);
			String content = intent.getStringExtra("content");
			if(content == null){
				content = "";
			}
			if(msgId == ChatActivity.this.userId){
				if(PacketDigest.instance().getUserId() == userId){
					refreshData(id, userId, type, msgType, chatStyle, (byte) 1, time, content, createTime, (byte) 0, friendStatus);
				}else{
					refreshData(id, userId, type, msgType, chatStyle, action, time, content, createTime, (byte) 0, friendStatus);
				}
				Message msg = new Message();
				msg.what = CHAT_RECEIVE_HANDLER_ID;
				handler.sendMessage(msg);
			}
			
			// Type 14 content is parsed as JSON for this conversation. An "action" of 3 refreshes
			// the add-friend state, and content that does not parse is only logged.
			try {
				if(type == 14 && msgId == ChatActivity.this.userId){
					JSONObject object = new JSONObject(content);
					int action0 = object.getInt("action");
					if(action0 == 3){
						handler.sendEmptyMessage(APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * arg1 carries the row id cast to int, and arg2 the send status; ids beyond the int range
		 * would wrap in the cast.
		 */
		private void sendSmsSuccess(Intent intent){
			Message msg = new Message();
			msg.what = CHAT_HANDLER_ID;
			msg.arg1 = (int)intent.getLongExtra("id", 0);
			msg.arg2 = intent.getByteExtra("status", (byte)0);
			handler.sendMessage(msg);
		}
		
		//更新朋友信息
		private void updateFriendInfoResult(Intent intent){
			int userId = intent.getIntExtra("user_id", 0);
			if(userId == ChatActivity.this.userId){
				loadUserInfo();
				showUserInfo();
			}
		}
		
		private boolean isNotCurrentUserId(Intent intent){
			int userId = intent.getIntExtra("user_id", 0);
			return userId != ChatActivity.this.userId;
		}
		
		//播放礼物
		private void playGift(Intent intent){
			if(isNotCurrentUserId(intent)){
				return;
			}

			String pictureUrl = intent.getStringExtra("picture_url");
			if(StringUtils.isEmpty(pictureUrl)){
				return;
			}
			
			int price = intent.getIntExtra("price", 0);
			gifView.showCoin(price);
			
			Message msg = new Message();
			msg.what = PLAY_GIFT_HANDLER_ID;
			Bundle bundle = new Bundle();
			bundle.putString("picture_url", pictureUrl);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
		
		/**
		 * The gift panel is hidden for every status broadcast, even for other conversations;
		 * status values not listed show no toast.
		 */
		private void giftSendStatus(Intent intent){
			layoutSupport.setVisibility(View.GONE);
			if(isNotCurrentUserId(intent)){
				return;
			}
			byte status = intent.getByteExtra("status", (byte)0);
			switch(status){
				case 1:
					showTip(R.string.send_gift_success);
					startSupportBell();
					break;
				case 0:
					showTip(R.string.send_gift_fail);
					break;
				case 5:
					showTip(R.string.not_gifts);
					break;
				case 2:
					showTip(R.string.gift_not_exits);
					break;
				case 3:
					showTip(R.string.user_not_exits);
					break;
			}
		}
		
		/**
		 * The request counter and last-request time are kept per peer id. On success the counter
		 * is incremented. Within FRIEND_ADD_TIME of the last request, a count above
		 * FRIEND_ADD_MAX_NUM shows the limit toast and returns without saving; otherwise the
		 * window restarts at 1. For example, with a maximum of 3 and 3 earlier requests in the
		 * window, the fourth gives 4 and is refused.
		 */
		private void addFriendResult(Intent intent){
			int friendAddNum = Config.Global.getFriendAddNum(ChatActivity.this, userId);
			long friendAddLastestTime = Config.Global.getFriendAddLastestTime(ChatActivity.this, userId);
			if(isNotCurrentUserId(intent)){
				return;
			}
			byte status = intent.getByteExtra("status", (byte)0);
			switch(status){
				case 0:
					showTip(R.string.apply_add_friend_fail);
					break;
				case 1:
					friendAddNum++;
					// 一天内最多申请 3 次
					if(System.currentTimeMillis() - friendAddLastestTime < Consts.FRIEND_ADD_TIME){
						if (friendAddNum > Consts.FRIEND_ADD_MAX_NUM) {
							showTip(R.string.apply_add_friend_num_fail);
							return;
						}
					} else {
						friendAddNum = 1;
					}
					handler.sendEmptyMessage(APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID);
					showTip(R.string.apply_add_friend_success);
					Config.Global.setFriendAddNum(ChatActivity.this, userId, friendAddNum);
					Config.Global.setFriendAddLastestTime(ChatActivity.this, userId, System.currentTimeMillis());
					break;
				case 2:
					showTip(R.string.user_not_exits);
					break;
			}
		}
		
		/**
		 * Status 1 means the add was accepted: the handler refreshes the attention buttons and
		 * clears add-friend actions on the rows.
		 */
		private void addFriendPassedResult(Intent intent){
			if(isNotCurrentUserId(intent)){
				return;
			}
			byte status = intent.getByteExtra("status", (byte)0);
			switch(status){
				case 0:
					showTip(R.string.add_friend_error);
					break;
				case 1:
					handler.sendEmptyMessage(FRIEND_ADD_SUCCESS_HANDLER_ID);
					showTip(R.string.add_friend_success);
					break;
				case 2:
					showTip(R.string.user_not_exits);
					break;
			}
		}
		
		private void showTip(int stringId){
			ToastUtils.show(stringId);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			String action = intent.getAction();
			if(action.equals(Consts.Action.SMS)){
				recieveSms(intent);
			}else if(action.equals(Consts.Action.CHAT_SEND_SUCCESS)){
				SendServiceAdaptMsg();
				sendSmsSuccess(intent);
			}else if(action.equals(Consts.Action.USER_INFO)){
				updateFriendInfoResult(intent);
			}else if(action.equals(Consts.Action.GIFT_SEND_STATUS)){
				giftSendStatus(intent);
			}else if(action.equals(Consts.Action.GIFT_SMS)){
				recieveSms(intent, (byte) 1);
			}else if(action.equals(Consts.Action.RECEIVE_GIFT)){
				recieveSms(intent);
				playGift(intent);
			}else if(action.equals(Consts.Action.ADD_FRIENDS)){
				addFriendResult(intent);
			}else if(action.equals(Consts.Action.FRIEND_ADD_PASSED)){
				addFriendPassedResult(intent);
			}else if(action.equals(Consts.Action.TCP_NET_ERROR) || action.equals(Consts.Action.TCP_SEND_FAIL)){
				showTip(R.string.net_error);
			}else if(action.equals(Consts.Action.UPLOAD_FAIL)){
				showTip(R.string.image_send_fail);
			}else if (action.equals(Consts.Action.BLACKLIST_REFUSE)){
				blackListRefuse(intent);
			}else if(action.equals(Consts.Action.CHATROOM_ADDTO)){
				byte status = intent.getByteExtra("status", (byte)0);
				String id = intent.getStringExtra("id");
				if(status == 1){
					if(userId == StringUtils.chatroomToId(id)){
						handler.sendEmptyMessage(APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID);
					}
				}
			}else if(action.equals(Consts.Action.FAVORITE_WEB_SHARE)){
				byte status = intent.getByteExtra("status", (byte)0);
				if(status == 1){
					showTip(R.string.favorite_success);
				}else{
					ToastUtils.show("收藏失败");
				}
			}
		}
	}
	
	//刷新消息发送状态
	private void refreshIconView(long id, int status){
		for(int i = data.size()-1; i >= 0; i--){
			long _id = data.get(i).getId();
			if(_id ==  id){
				data.get(i).setStatus((byte)status);
				startBell();
			}else if(_id < id){
				return;
			}
		}
	}
	//刷新录音控件
	private void refreshRecordView(long id, int status){
		for(int i = data.size()-1; i >= 0; i--){
			long _id = data.get(i).getId();
			if(_id ==  id){
				data.get(i).setPlayStatus((byte)status);
				chatAdapter.notifyDataSetChanged();
			}else if(_id < id){
				return;
			}
		}
	}
	
	/**
	 * Plays from the cached file when present; otherwise it shows the loading spinner and
	 * downloads, and the callback plays from the cache.
	 */
	private void playGiftView(String giftUrl){
		if(StringUtils.isEmpty(giftUrl)){
			return;
		}
		
		if(playLocalGift(giftUrl)){
			return;
		}else{
			giftLoadingPlayShow();
			ImageLoader.instance().loadImageAsyn(giftUrl, 0, getImageCallback(giftUrl));
		}
	}
	
	private boolean playLocalGift(String giftUrl){
		File file = FileManager2.getCacheImageFile(giftUrl);
		if(file.exists()){
			gifView.playJifImage(file.toString(),3, false);
			return true;
		}
		return false;
	}
	
	/**
	 * The callback hides the spinner and plays from the cache file only. The decoded bitmap is
	 * recycled because the animation reads the file; if the file is still missing, nothing plays.
	 */
	private ImageLoader.ImageCallback getImageCallback(final String giftUrl){
		return new ImageLoader.ImageCallback() {					
			@Override
			public void loadImage(String url, Bitmap bitmap) {
				giftLoadingPlayHide();
				playLocalGift(giftUrl);
				if(bitmap != null){
					if(!bitmap.isRecycled()){
						bitmap.recycle();
					}
				}
			}
		};
	}
	
	/**
	 * Uses the ring stream for volume keys, recreates the player if onDestroy released it, rewinds
	 * so repeated sends replay from the start, and redraws the list when playback completes.
	 */
	private void startBell(){
		setVolumeControlStream(AudioManager.STREAM_RING);
		if(bell == null){
			bell = MediaPlayer.create(ChatActivity.this, R.raw.sent_message);
		}

		if(bell != null){
			bell.seekTo(0);
			bell.setWakeMode(ChatActivity.this, PowerManager.FULL_WAKE_LOCK);
			bell.start();
			bell.setOnCompletionListener(new MyMediaPlayerComplationListener(1, bell, new BellPlayOver(){
					@Override
					public void run() {
						refreshView();
					}
				}));
		}
	}
	//刷新上传进度条
	private void refreshUploadProgressView(int progress){		
		for(int i = data.size()-1; i >= 0; i--){
			long _id = data.get(i).getId();
			if(_id == progress){
				chatAdapter.notifyDataSetChanged();
				return;
			}else if(_id < progress){
				return;
			}
		}
	}
	//返回按钮的响应
	public void onReturnBtnClick(View v){
		finish();
	}
	
	/**
	 * Clears focus as well, so the keyboard does not reopen at once on resume.
	 */
	private void hideKeyboard(){
		etxtChat.clearFocus();		
		inputMethodManager.hideSoftInputFromWindow(etxtChat.getWindowToken(), 0);
	}
	
	/**
	 * The toggle button's background shows the mode the next tap switches to: in input mode it
	 * shows the record icon.
	 */
	private void inputStatus(){
		imgbtnFont.setBackgroundResource(R.drawable.chat_record_btn);
		btnRecord.setVisibility(View.GONE);
		layoutEditText.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.VISIBLE);
	}
	
	private void recordStatus(){
		imgbtnFont.setBackgroundResource(R.drawable.chat_font_btn);
		btnRecord.setVisibility(View.VISIBLE);
		layoutEditText.setVisibility(View.GONE);
		btnSend.setVisibility(View.GONE);
	}

	/**
	 * Toggles the function panel; opening it closes the face and gift panels so only one panel
	 * shows at a time.
	 */
	public void onFunctionClick(View v){
		hideKeyboard();
		if(layoutFunction.getVisibility() == View.VISIBLE){
			layoutFunction.setVisibility(View.GONE);
		}else{
			layoutFunction.setVisibility(View.VISIBLE);
			layoutFace.setVisibility(View.GONE);
			layoutSupport.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Toggles between keyboard and hold-to-talk and saves the choice per conversation for onCreate
	 * to restore.
	 */
	public void onFontClick(View v){
		if (btnRecord.getVisibility() == View.GONE) {
			recordStatus();
			Config.EditStatus.record(this, userId);
		} else {
			inputStatus();
			Config.EditStatus.input(this, userId);
		}
	}
	
	//选择图片
	public void onPictureClick(View v){
		// Opens the picker only with camera and storage permission. A denial shows a toast and
		// opens the system settings page.
		if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_CAMERA)) {
			onLocalPictureClick(ChatActivity.this);
		}else{
			EasyPermission.with(ChatActivity.this)
					.addPermissions(PERMISSIONS_CAMERA)
					.request(new PermissionRequestListener() {
						@Override
						public void onGrant(Map<String, GrantResult> map) {

							if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_CAMERA)) {
								onLocalPictureClick(ChatActivity.this);
							}
						}

						@Override
						public void onCancel(String deniedList) {
							ToastUtils.show("相机权限未开启应用无法正常使用相机功能");
							EasyPermission.openSettingPage(ChatActivity.this);
						}
					});
		}

	}
	
	//拍照
	public void onTakePhotoClick(View v){
		// Delegates to the inherited no-argument overload once the camera permission set is
		// granted.
		if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_CAMERA)) {
			onTakePhotoClick();
		}else{
			EasyPermission.with(ChatActivity.this)
					.addPermissions(PERMISSIONS_CAMERA)
					.request(new PermissionRequestListener() {
						@Override
						public void onGrant(Map<String, GrantResult> map) {
							if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_CAMERA)) {
								onTakePhotoClick();
							}
						}

						@Override
						public void onCancel(String deniedList) {
							ToastUtils.show("相机权限未开启应用无法正常使用相机功能");
							EasyPermission.openSettingPage(ChatActivity.this);
						}
					});
		}
	}
	
	/**
	 * Shows the peer's avatar and name in a dialog; "send" dismisses it and sends the add-friend
	 * command with the trimmed remark. userInfo is non-null here for one-to-one chats because
	 * loadUserInfo falls back to a placeholder.
	 */
	public void onAttentionClick(View v){
		LinearLayout layout = (LinearLayout) LinearLayout.inflate(
				ChatActivity.this, R.layout.add_friend_dialog, null);
		final EditText et_remark = (EditText) layout
				.findViewById(R.id.et_remark);
		ImageView imageView = (ImageView) layout
				.findViewById(R.id.iv_avatar);
		TextView nameView = (TextView) layout.findViewById(R.id.tv_name);

		ImageLoader.instance().showImageAsyn(imageView, userInfo.getAvatar(),BitmapManager.getDefaultUserAvatar(this,userInfo.getUserId(),userInfo.getSex()),14400);
		nameView.setText(userInfo.getName());

		CustomDialog.Builder builder = new CustomDialog.Builder(
				ChatActivity.this);
		builder.setContentView(layout);
		builder.setTitle("添加好友：");
		builder.setPositiveButton("发送",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
						String remark = et_remark.getText().toString()
								.trim();
						ShareOperate.sendAddAttentionCmd(
								ChatActivity.this, userId, remark);
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}
	
	/**
	 * Serializes the peer as a RecomentFriend, with the own user id as sender, under the same
	 * extra name getParams_2 reads, and opens the selection screen.
	 */
	public void onRecomendClick(View v){
		UserInfo userInfo2 = userData.getOwnInfo();
		RecomentFriend recomentFriend = new RecomentFriend();
		recomentFriend.setAcount(userInfo.getUserId());
		recomentFriend.setName(CommonUtil.displayName(userInfo.getName(),userInfo.getUserId()));
		recomentFriend.setAvatar(userInfo.getAvatar());
		recomentFriend.setIntroduce(userInfo.getSignature());
		recomentFriend.setSex(userInfo.getSex());
		recomentFriend.setSendName(String.valueOf(userInfo2.getUserId()));
		Gson gson = new Gson();
		Intent intent = new Intent(this,RecomendFriendSelectActivity.class);
		intent.putExtra("recomend_friend",gson.toJson(recomentFriend));
		startActivity(intent);

	}
	
	//显示表情面板
	public void onFaceClick(View v){
		hideKeyboard();
		inputStatus();
		showFace(1);
		layoutFace.setVisibility(View.VISIBLE);
		layoutFunction.setVisibility(View.GONE);
	}
	
	//切换前后摄像头
	public void onCameraCutClick(View v){
		// Switching needs at least two cameras; with one or none the tap is ignored.
		if (Camera.getNumberOfCameras() < 2){
			return;
		}
		VideoRecordManager.instance().switchCapture();
	}
	
	/**
	 * Leaves without sending: stops recording and tears down the preview surface so startCamera
	 * can add a fresh one next time.
	 */
	public void onVideoCancelClick(View v){
		videoStopRecordUi();
		VideoShortChatManager.instance().stopRecordVideo();
		if(mVideoWindow != null){
			mVideoWindow.stop();
		}
		if(videoWindow != null){
			videoWindow.setVisibility(View.GONE);
		}
		layoutVideoContainer.removeAllViews();	
	}
	
	public void onStartRecordClick(View v){
		videoStartRecordUi();
		VideoShortChatManager.instance().startRecordVideo(this, txtRecordTime);
	}
	
	/**
	 * videoFileSend sets recordVideoTime, so the too-short toast reflects the duration of the
	 * recording just stopped.
	 */
	public void onStopRecordClick(View v){
		videoFileSend();
		if(recordVideoTime < 1){
			ToastUtils.show("录制时间太短");
			return;
		}
	}
	
	/**
	 * Reached through the handler when the recorder's time limit is hit; sends what was recorded
	 * and shows the timeout notice.
	 */
	private void videoRecordTimout(){
		videoFileSend();
		ToastUtils.show(R.string.chat_record_video_timeout);
	}
	
	/**
	 * Stops recording and removes the preview. A duration under 1 is discarded silently. Both the
	 * cover and video files must exist; otherwise an error toast is shown. Any exception while
	 * writing the cache file aborts before anything is stored.
	 */
	private void videoFileSend(){

		videoStopRecordUi();
		recordVideoTime = VideoShortChatManager.instance().stopRecordVideo();
		if(mVideoWindow != null){
			mVideoWindow.stop();
		}
		if(videoWindow != null){
			videoWindow.setVisibility(View.GONE);
		}
		layoutVideoContainer.removeAllViews();
		if(recordVideoTime < 1){
			return;
		}
		File fileAttach = new File(FileManager2.getVideoCoverPath(videoCoverName));
		File filePaper = new File(FileManager2.getVideoPath(recordVideoName));

		if (fileAttach.exists() && filePaper.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(FileManager2.getVideoCoverPath(videoCoverName));
			// Message body "duration|width|height|cover|video"; for example
			// "7|480|640|42123.jpg|42123.flv". onItemClick splits on "|" and reads fields 0, 1, 2
			// and 4, so the field order must not change.
			String videoMsg = recordVideoTime + "|" + bitmap.getWidth() + "|" + bitmap.getHeight() + "|" + videoCoverName + "|" + recordVideoName;

			// 缓存文件格式：时长、宽、高、封面长度+封面数据、视频长度+视频数据
			File file = FileManager2.getCacheVedioFile(videoMsg);
			InputStream inputStreamAttach = null;
			InputStream inputStreamPaper = null;
			OutputStream ostream = null;
			try {
				inputStreamAttach = new FileInputStream(fileAttach);
				inputStreamPaper = new FileInputStream(filePaper);
				ostream = new FileOutputStream(file);

				// Each int is written through ByteConvert as a fixed-size header before the two
				// length-prefixed blocks.
				ostream.write(ByteConvert.intToByteArray(recordVideoTime));
				ostream.write(ByteConvert.intToByteArray(bitmap.getWidth()));
				ostream.write(ByteConvert.intToByteArray(bitmap.getHeight()));
				
				// For a local FileInputStream that has not been read yet, available() gives the
				// remaining bytes, which serves as the length prefix for the copy that follows.
				ostream.write(ByteConvert.intToByteArray(inputStreamAttach.available()));
				int length = 0;
				byte[] bytes = new byte[256];
				while ((length = inputStreamAttach.read(bytes)) != -1) {
					ostream.write(bytes, 0, length);
				}

				ostream.write(ByteConvert.intToByteArray(inputStreamPaper.available()));
				int len = 0;
				byte[] byt = new byte[256];
				while ((len = inputStreamPaper.read(byt)) != -1) {
					ostream.write(byt, 0, len);
				}	
			} catch (Exception e) {
				ToastUtils.show("录制视频发生错误!");
				return;
			} finally {
				if (ostream != null) {
					try {
						ostream.close();
					} catch (Exception e) {
					}
				}
				if (inputStreamAttach != null) {
					try {
						inputStreamAttach.close();
					} catch (Exception e) {
					}
				}
				if (inputStreamPaper != null) {
					try {
						inputStreamPaper.close();
					} catch (Exception e) {
					}
				}
			}
			long id = addSmsData((byte) 18, 0, videoMsg);
			sendSmsData((byte) 18, 0, videoMsg, id);
		}else{
			ToastUtils.show("录制视频发生错误");
		}

	}
	
	/**
	 * Swaps start for stop, shows progress and elapsed time, and hides camera switching while
	 * recording.
	 */
	private void videoStartRecordUi(){
		btnStartRecord.setVisibility(View.GONE);
		btnStopRecord.setVisibility(View.VISIBLE);
		progressBarVideo.setVisibility(View.VISIBLE);
		txtRecordTime.setVisibility(View.VISIBLE);
		imgbtnCameraCut.setVisibility(View.GONE);
	}
	
	/**
	 * Also hides the whole short-video panel, so both cancel and send end on the chat view.
	 */
	private void videoStopRecordUi(){
		layoutVideoShort.setVisibility(View.GONE);
		btnStartRecord.setVisibility(View.VISIBLE);
		btnStopRecord.setVisibility(View.GONE);
		progressBarVideo.setVisibility(View.GONE);
		txtRecordTime.setVisibility(View.GONE);
		imgbtnCameraCut.setVisibility(View.VISIBLE);
	}
	
	//拍摄视频
	private void startCamera(){
		VideoShortChatManager.instance().startPrview();
		videoWindow = new SurfaceView(this);
		Rect rectangle = new Rect();
		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
		int statusBarHeight = rectangle.top;
		
		FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams)layoutVideoContainer.getLayoutParams();
		int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);

		layoutVideoButton.measure(w, h);
		int bottomHeight = layoutVideoButton.getMeasuredHeight();
		videoParams.width = AndroidUtil.getDisplayMetricsWith(ChatActivity.this);
		videoParams.height =AndroidUtil.getDisplayMetricsHeight(ChatActivity.this) - bottomHeight - statusBarHeight;			
		videoWindow.setLayoutParams(videoParams);
		layoutVideoContainer.addView(videoWindow);
		recordVideoName = String.valueOf(userId)+String.valueOf(System.currentTimeMillis())+".flv";
		videoCoverName = String.valueOf(userId)+String.valueOf(System.currentTimeMillis())+".jpg";

		videoWindow.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mVideoWindow = new AndroidVideoWindowImpl(null, videoWindow);// 初始化预览surface
		
		AndroidVideoApi5JniWrapper.setAndroidSdkVersion(buildVersion);	
		mVideoWindow.setListener(new AndroidVideoWindowImpl.VideoWindowListener(){
			@Override
			public void surfaceCreated(SurfaceHolder holder) {
			}
			
			@Override
			public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw){
			}
			
			@Override
			public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw,
					SurfaceView surface) {
			}
			
			@Override
			public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw,
					SurfaceView surface) {
				// The native recorder needs the preview surface before it can capture.
				PacketDigest.instance().setVideoPreviewWindowId(surface);
			}
			
			@Override
			public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw){
			}
		 });
		mVideoWindow.init();
		PacketDigest.instance().openAVSingleRecord(FileManager2.getVideoPath(recordVideoName), FileManager2.getVideoCoverPath(videoCoverName));
	}
		
	/**
	 * Posted to the handler so the stop-and-send work runs on the main looper.
	 */
	@Override
	public void videoRecordTimeout() {
		handler.sendEmptyMessage(VIDEO_RECORD_TIMEOUT_HANDLER_ID);	
	}

	//发送信息
	public void onSendClick(View v){
		String content = etxtChat.getText().toString();
		if(content.length() == 0){
			ToastUtils.show(R.string.sms_content_empty);
			return;
		}		
		long id = addSmsData((byte) 1, 0, content);
		sendSmsData((byte) 1, 0, content, id);
	}
	//添加本地聊天记录
	private long addSmsData(byte type, int time, String content){	
		long id = MessageUtil.addChatData(this, userId, isRoom ? (byte) 2 : (byte) 1, (byte) 1
		,isRoom ? myuserId : userId, type, time, content, (byte) 1, System.currentTimeMillis());			
		refreshData(id, isRoom ? myuserId : userId, type, isRoom ? (byte) 2 : (byte) 1, (byte) 1, time, content, System.currentTimeMillis(), (byte) 1);	
		refreshView();
		if(type == 1){
			clearInput();
		}
		return id;
	}
	//发送广播
	private void sendSmsData(byte type, int time, String content, long id){
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 101);
		intent.putExtra("user_id", userId);
		intent.putExtra("id", id);
		intent.putExtra("msgtype", isRoom);
		intent.putExtra("type", type);
		intent.putExtra("play_time", time);
		intent.putExtra("content", content);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
		refreshView();
	}
	
	/**
	 * Overload for locally created rows, with style 0 and friend status 0.
	 */
	private void refreshData(long id, int userId, byte type, byte msgType, byte action, int time, String content, long createTime, byte status) {
		refreshData(id, userId, type, msgType, (byte)0, action, time, content, createTime, status, 0);
	}
	
	/**
	 * Only appends; it never checks for a duplicate id, and callers redraw the adapter themselves.
	 * chatId is always this conversation's id, whatever the sender.
	 */
	private void refreshData(long id, int userId, byte type, byte msgType, byte chatStyle, byte action, int time, String content, long createTime, byte status, int friendStatus){
		Chat chat = new Chat();
		chat.setId(id);
		chat.setStyle(chatStyle);
		chat.setChatId(this.userId);
		chat.setUserId(userId);
		chat.setChatCategory(type);
		chat.setChatType(msgType);
		chat.setChatAction(action);
		chat.setPlayTime(time);
		chat.setContent(content);
		chat.setCreateTime(createTime);
		chat.setStatus(status);
		chat.setFriendStatus((byte) friendStatus);
		data.add(chat);
	}

    /**
     * Resets isloadOver before calling bindViews; with rows already loaded, bindViews only appends
     * newer ones.
     */
    public void updateUI(){
    	isloadOver = false;
        bindViews();
        chatAdapter.notifyDataSetChanged();
    }

	//每个项的点击事件的监听
	@Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(position < listview.getHeaderViewsCount()){
			return;
		}
		Chat chat = chatAdapter.getItem(position - listview.getHeaderViewsCount());
		byte type = chat.getChatCategory();
		if(type == 2 && UploadProgress.getChatUploadProgress(chat.getId()) == null){
			Intent intent = new Intent(this, PictureHandleActivity.class);
			intent.putExtra("picture_url",FileManager.getInstance().getBigPictureUrl(chat.getContent()));
			intent.putExtra("entry", 2);
			intent.putExtra("flag", true);
			startActivity(intent);
		}else if(type == 8){   //礼物的点击事件
			playGiftView(giftStatusData.getGiftStatus(chat.getContent()).getGiftUrl());
		}else if(type == 3 && UploadProgress.getChatUploadProgress(chat.getId()) == null && FileManager2.getCacheReocrd(chat.getContent())){
			RecordManager.playRecord(this, FileManager2.getCacheRecordFile(chat.getContent()).toString(), chat.getPlayTime(), chat.getId());
		}else if(type == 18 && UploadProgress.getChatUploadProgress(chat.getId()) == null ){
			String [] video = chat.getContent().split("\\|");
			int videoTime = Integer.parseInt(video[0]);
			int videoWidth = Integer.parseInt(video[1]);
			int videoHeight = Integer.parseInt(video[2]);
			Intent intent = new Intent(this,ChatVideoPlayActivity.class);
			intent.putExtra("video_url", video[4]);
			intent.putExtra("time", videoTime);
			intent.putExtra("width", videoWidth);
			intent.putExtra("height", videoHeight);
			startActivity(intent);
		}else if(type == 27){
			BaseShare baseShare = BaseShare.GetObj(chat.getContent());
			if(baseShare == null)
				return ;
			Intent i = new Intent(this,WebXxActivity.class);
			i.putExtra("url", baseShare.getUrl());
			startActivity(i);
		}
	}

	//项的长按点击事件
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		if(position < listview.getHeaderViewsCount()){
			return true;
		}
		listview.setTag(position - listview.getHeaderViewsCount());
		registerForContextMenu(listview);
		return false;
	}
	//创建上下文菜单
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		int position = (Integer)v.getTag();
		Chat chat = data.get(position);
		byte type = chat.getChatCategory();
		if(type == 8 || type == 22){
			menu.add(Menu.NONE, DELETE_CHAT, position, "删除该条记录");
		}else if(type == 18){
			menu.add(Menu.NONE, DELETE_CHAT, position, "删除短视频");
		}else if(type == 27){
			menu.add(Menu.NONE, OPEN_SHARE, position, "打开");
			menu.add(Menu.NONE, FORWARD_SEND, position, "转发");
            // Share cards whose content contains "/offer_tender/" are not offered for favoriting.
            if(chat.getContent().indexOf("/offer_tender/") < 0) {
                menu.add(Menu.NONE, FAVORITE_SHARE, position, "收藏");
            }
			menu.add(Menu.NONE, DELETE_CHAT, position, "删除该条记录");
		}else {
	        switch(chat.getChatCategory()) {
	            case 1:
	            case 4:
	            case 5:
	            case 6:
	            	menu.add(Menu.NONE, DELETE_CHAT, position, "删除信息");
	            	menu.add(Menu.NONE, COPY_CHAT, position, "复制信息");
	                break;
	            case 2:
	            	menu.add(Menu.NONE, DELETE_CHAT, position, "删除图片");
	            	menu.add(Menu.NONE, SAVEPICTURE, position, "保存图片");
	                break;
	            case 3:
	            	menu.add(Menu.NONE, DELETE_CHAT, position, "删除语音");
	                break;
	            default:
	                super.onCreateContextMenu(menu, v, menuInfo);
	                break;
	        }
		}
		
		if (isNotSendStatus(chat) && chat.getChatCategory() != 22) {
			menu.add(Menu.NONE, AGAIN_SEND, position, "重新发送");
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	//判断消息是否是发送失败的消息
	private boolean isNotSendStatus(Chat chat){
		return chat.getStatus() == 1 && chat.getChatAction() == 1;
	}
	//处理菜单选项
	@Override
	public boolean onContextItemSelected (MenuItem item){
		int id = item.getItemId();
		int position = item.getOrder();
		switch (id) {
			case DELETE_CHAT:
				deleteMessage(position);
				break;
			case COPY_CHAT:
				copyMessage(position);
				break;
			case AGAIN_SEND:
				againSend(position);
                deleteMessage(position);
				break;
			case SAVEPICTURE:
				if (savePictureToLocalAlbum(position)) {
					ToastUtils.show("保存到相册");
				} else {
					ToastUtils.show("保存失败");
				}
				break;
			case FORWARD_SEND:
				forwardMessage(position);
				break;
			case OPEN_SHARE:
				openShareMessage(position);
				break;
			case FAVORITE_SHARE:
				favoriteMessage(position);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Does nothing if the row is missing or its content does not parse as a BaseShare.
	 */
	private void openShareMessage(int position){
		Chat chat = chatAdapter.getItem(position);
		if(chat == null)
			return;

		BaseShare baseShare = BaseShare.GetObj(chat.getContent());
		if(baseShare == null)
			return ;
		Intent i = new Intent(this,WebXxActivity.class);
		i.putExtra("url",baseShare.getUrl());
		startActivity(i);
	}

	/**
	 * Passes the raw share JSON to the chat picker under "share_id", the same extra getParams_2
	 * reads for flag 2.
	 */
	private void forwardMessage(int position){
		Chat chat = chatAdapter.getItem(position);
		if(chat == null)
			return;
		
		BaseShare baseShare = BaseShare.GetObj(chat.getContent());
		if(baseShare == null)
			return ;
		Intent intent = new Intent(this, ChatSelectActivity.class);
		intent.putExtra("share_id", chat.getContent());
		startActivity(intent);
	}
	
	/**
	 * Sends the raw share content with command 1655 to the service action; unparseable content is
	 * dropped first.
	 */
	private void favoriteMessage(int position){
		Chat chat = chatAdapter.getItem(position);
		if(chat == null)
			return;
		
		BaseShare baseShare = BaseShare.GetObj(chat.getContent());
		if(baseShare == null)
			return ;
		
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1655);
		intent.putExtra("content", chat.getContent());
		sendBroadcast(intent);
	}

	/**
	 * Pictures keep their stored key as row content but broadcast the cache file path, as
	 * getPicturePath does; video resends the same body; other categories replay their play time.
	 */
	private void againSend(int position){
		Chat chat = chatAdapter.getItem(position);
		String content = chat.getContent();
		if(chat.getChatCategory() == 2){
			long id = addSmsData((byte) 2, 0, content);		
			sendSmsData((byte) 2, 0, FileManager2.getCacheImagePath(content) , id);
		}else if(chat.getChatCategory() == 18){   //发送视频
			long id = addSmsData((byte) 18, 0, content);
			sendSmsData((byte) 18, 0, content, id);
		}else{
			long id = addSmsData(chat.getChatCategory(), chat.getPlayTime(), content);
			sendSmsData(chat.getChatCategory(), chat.getPlayTime(), content, id);
		}
	}
	
	//删除信息
	private void deleteMessage(int position){
		Chat chat = chatAdapter.getItem(position);
		if(chat == null){
			return;
		}
		chatDataProvider.deleteMessage(chat.getId());		
		int chatId = chat.getChatId();		
		if (data.size() == 1) {
			msgData.update(chatId, chatId, (byte) 1, "",chat.getCreateTime());
		} else if(data.size() > 0){
			if (position == (data.size()-1)) {
				Chat newChat = data.get(position - 1);
				String str = MessageUtil.getMsgContent(newChat.getContent(), newChat.getChatCategory(), newChat.getStyle());
				msgData.update(chatId, chatId, newChat.getChatCategory(),
						str, newChat.getCreateTime());
			}
		}
		data.remove(position);
		chatAdapter.notifyDataSetChanged();
	}
	//拷贝信息
	private void copyMessage(int position){
		Chat chat = chatAdapter.getItem(position);
		ClipboardManager cmb = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		cmb.setText(chat.getContent());
	}
	//监听键盘事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0){
			if(layoutFunction.getVisibility() == View.VISIBLE){
				layoutFunction.setVisibility(View.GONE);
				return true;
			}else if(layoutFace.getVisibility() == View.VISIBLE){
				layoutFace.setVisibility(View.GONE);
				return true;
			}else{
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	//更新上传进度
	@Override
	public void updateUploadProgress(int type, long id, boolean failed) {
		if(type == 101){
			if(id < 1){
				return;
			}
			Message msg = new Message();
			msg.what = CHAT_UPLOAD_PROGRESS_HANDLER_ID;
			msg.arg1 = (int)id;
			handler.sendMessage(msg);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		inputGone();
		faceGiftGone();
		return false;
	}
	
	private void inputGone() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(etxtChat.getWindowToken(),
				0);

	}

	private void faceGiftGone() {
		if (layoutFunction.getVisibility() == View.VISIBLE
				|| layoutFace.getVisibility() == View.VISIBLE
				|| layoutSupport.getVisibility() == View.VISIBLE) {
			layoutFunction.setVisibility(View.GONE);
			layoutFace.setVisibility(View.GONE);
			layoutSupport.setVisibility(View.GONE);
		}

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		inputGone();
		return super.onTouchEvent(event);
    }

	//获得图片的路径
	@Override
	public void getPicturePath(String path, int from, int requestCode) {
		// onFunctionClick toggles the function panel, so this call flips its visibility. Empty
		// paths stop here.
		onFunctionClick(null);//PS:调用相册返回 进行一次函数的调用
		if (StringUtils.isEmpty(path)) {
			return;
		}

		if (requestCode == GET_FILE_IMAGE) {
			ContentResolver cr = ChatActivity.this.getContentResolver();
			// Each picked image is hashed over its contents to get a local picture key, then saved
			// scaled to the screen height and rotated by its EXIF degree. Any failure skips that
			// image only; each saved one becomes its own category 2 message.
			String[] list = path.split(",");
			DisplayMetrics dm = AndroidUtil.getDisplayMetrics(this);
			int height = dm.heightPixels;
			for (String string : list) {
				InputStream is;
				try {
					Uri uri = PathUrlToUri.getImageUri(this, string);
					is = cr.openInputStream(Uri.parse(uri.toString()));
					String hex;
					try {
						hex = DigestUtils.md5Hex(is);
					} finally {
						is.close();
					}
					String curpath = queryPathWithUri(uri.toString());
					int degree = AndroidUtil.readPictureDegree(curpath);
					pictureUrl = fileManager.getLocalPictureUrl(hex);
					fileManager.savePicture(cr, Uri.parse(uri.toString()), pictureUrl,
							height, degree, from);
				} catch (Exception e) {
					LogUtil.e("loadTmpPicture " + e.getMessage());
					continue;
				}
				MyNotificationManager.cancelMessageNotification(this);
				updateUI();
				long id = addSmsData((byte) 2, 0, pictureUrl);
				sendSmsData((byte) 2, 0, FileManager2.getCacheImagePath(pictureUrl), id);
			}
		} else {
			// Other request codes pass the already-saved picture key directly as the path.
			MyNotificationManager.cancelMessageNotification(this);
			updateUI();
			long id = addSmsData((byte) 2, 0, path);
			sendSmsData((byte) 2, 0, FileManager2.getCacheImagePath(path), id);
		}
	}

	/**
	 * Voice-recorder timeout callback; the stop-and-send runs through the handler on the main
	 * looper.
	 */
	@Override
	public void recordTimeout() {
		handler.sendEmptyMessage(RECORD_TIMEOUT_HANDLER_ID); 
	}

	/**
	 * Carries the voice row id and play status to refreshRecordView through the handler.
	 */
	@Override
	public void recordRefreshView(long id, int Status) {
		Message msg = new Message();
		msg.what = RECORD_REFRESH_HANDLER_ID;
		msg.arg1 = (int)id;
		msg.arg2 = Status;
		handler.sendMessage(msg);	
	}
	
	private void giftLoadingPlayShow(){
		if(giftLoadingPlay == null)
			return ;
		giftLoadingPlay.setVisibility(View.VISIBLE);
	}

	private void giftLoadingPlayHide(){
		if(giftLoadingPlay == null)
			return ;
		giftLoadingPlay.setVisibility(View.GONE);
	}
	
	/**
	 * Rooms open group settings with the room id, or the conversation id if no room info is
	 * loaded. One-to-one chats open friend settings and finish this screen.
	 */
	public void onSettingGroup(View v){
		if(isRoom){
			Intent intent = new Intent(this,GroupSettingActivity.class);
			intent.putExtra("room_id",gcRoomInfo == null ? userId : gcRoomInfo.getRoomId());
			startActivity(intent);
		}else{
			ShareOperate.jumpFriendSettingActivity(this, userId, type);
			finish();
		}
	}
	
	/**
	 * A non-null bitmap returned by loadImageAsyn is saved at once. A null return reports failure
	 * to the caller now, while the callback may still save the image when it arrives, replacing
	 * and recycling any earlier bitmap.
	 */
	private boolean savePictureToLocalAlbum(int position){
		Chat chat = chatAdapter.getItem(position);
		if (chat == null) {
			return false;
		}
		String urlpath = chat.getContent();
		if (urlpath.isEmpty()) {
			return false;
		}

		final boolean[] bool = new boolean[1];

		mOriginalBitmap = ImageLoader.instance().loadImageAsyn(urlpath, 0, new ImageLoader.ImageCallback() {
			@Override
			public void loadImage(String url, Bitmap bitmap) {
				if (bitmap == null) {
					return;
				}
				if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
					mOriginalBitmap.recycle();
				}
				mOriginalBitmap = bitmap;
				handler.sendEmptyMessage(0);
				bool[0] = saveImage();
			}
		});
		if (mOriginalBitmap == null) {
			return false;
		} else {
			return saveImage();
		}
	}

	private boolean saveImage() {
		String insertImage = MediaStore.Images.Media.insertImage(getContentResolver(), mOriginalBitmap, null, null);
		if (StringUtils.isEmpty(insertImage)) {
			return false;
		}
		String insertPath = queryPathWithUri(insertImage);
		if (StringUtils.isEmpty(insertPath)) {
			return false;
		}
		// Notify media store the custom picture file
		File file = new File(insertPath);
		Uri contentUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			contentUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", file);
			
		}else{
			contentUri = Uri.fromFile(file);
			
		}
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
		return true;
	}
	
	//发送产品咨询
	public void sendSmsProductAsk(int position) {
		data.remove(chatAdapter.getItem(position));
		long id = addSmsData((byte) 23, 0, productInfo);		
		sendSmsData((byte) 23, 0, productInfo, id);
		SendServiceAdaptMsg();
	}

	/**
	 * Short video needs both the camera and the record permission sets; the panel opens and the
	 * preview starts only once both are granted.
	 */
	public void onShootClick(View v){
		if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_CAMERA) && EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_RECORD)) {
			layoutVideoShort.setVisibility(View.VISIBLE);
			startCamera();
		}else{
			EasyPermission.with(ChatActivity.this)
					.addPermissions(PERMISSIONS_CAMERA)
					.addPermissions(PERMISSIONS_RECORD)
					.request(new PermissionRequestListener() {
						@Override
						public void onGrant(Map<String, GrantResult> map) {
							if (EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_CAMERA) && EasyPermission.isPermissionGrant(ChatActivity.this, PERMISSIONS_RECORD)) {
								layoutVideoShort.setVisibility(View.VISIBLE);
								startCamera();
							}
						}

						@Override
						public void onCancel(String deniedList) {
							ToastUtils.show("相机或录音权限未开启应用无法正常使用小视频功能");
							EasyPermission.openSettingPage(ChatActivity.this);
						}
					});
		}
	}

	/**
	 * Toggles the gift panel; opening it closes the function panel and loads the gift list for
	 * this peer.
	 */
	public void onSupportClick(View v) {
		if(layoutSupport.getVisibility() == View.VISIBLE){
			layoutSupport.setVisibility(View.GONE);
		}else{
			layoutSupport.setVisibility(View.VISIBLE);
			layoutFunction.setVisibility(View.GONE);
			showGiftView(userId, GiftSendType.Personal, friendName);
		}
	}

	/**
	 * Holds the activity weakly so queued messages don't keep a finished screen alive; messages
	 * that arrive after it is collected are dropped.
	 */
	private static class MHandler extends Handler {

		WeakReference<ChatActivity> outerClass;

		MHandler(ChatActivity activity) {
			outerClass = new WeakReference<ChatActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ChatActivity activity = outerClass.get();
			if (activity == null) {
				return;
			}

			switch(msg.what){
				case CHAT_HANDLER_ID:
					activity.refreshIconView(msg.arg1, msg.arg2);
					activity.refreshView();
					break;
				case CHAT_UPLOAD_PROGRESS_HANDLER_ID:
					activity.refreshUploadProgressView(msg.arg1);
					break;
				case CHAT_RECEIVE_HANDLER_ID:
					activity.refreshView();
					break;
				case PLAY_GIFT_HANDLER_ID:
					// The spinner is shown and hidden at once; playGiftView shows it again only if
					// a download is needed.
					activity.giftLoadingPlayShow();
					activity.giftLoadingPlayHide();
					activity.playGiftView(msg.getData().getString("picture_url"));	
					break;
				case CANCLEL_PROGRESSDIALOG_HANDLER_ID:
					activity.cancelProgressDialog();
					break;
				case RECORD_TIMEOUT_HANDLER_ID:
					activity.recordTimout();
					break;
				case RECORD_REFRESH_HANDLER_ID:
					activity.refreshRecordView(msg.arg1, msg.arg2);		
					break;
				case FRIEND_ADD_SUCCESS_HANDLER_ID:
					activity.initAttention();
					activity.hideAddFriendBtn();
					break;
				case FRIEND_DELETE_SUCCESS_HANDLER_ID:
					activity.initAttention();
					break;
				case APPLY_ADD_FRIEND_SUCCESS_HANDLER_ID:
					activity.initAttention();
					activity.hideAddFriendBtn();
					break;
				case BLACKLIST_REFUSE:
					Bundle bundle = msg.getData();
					int id = bundle.getInt("id", 0);
					byte status = bundle.getByte("status", (byte)0);
					// The row id comes from "category_id"; the row's status becomes the refusal
					// status before the redraw.
					activity.refreshIconView(bundle.getLong("category_id", 0l), status);
					activity.refreshView();
					break;
				case VIDEO_RECORD_TIMEOUT_HANDLER_ID:
					activity.videoRecordTimout();
					break;
			}

		}
	};

	/**
	 * Created during field initialization, on the thread that builds the activity, so posted work
	 * runs on that looper; DataReceiver and the recorder callbacks post through it.
	 */
	private Handler handler = new MHandler(this);

	/**
	 * Preview surface added by startCamera; null until the first recording and hidden on cancel or
	 * send.
	 */
	SurfaceView videoWindow = null;
    private AndroidVideoWindowImpl mVideoWindow;
}
