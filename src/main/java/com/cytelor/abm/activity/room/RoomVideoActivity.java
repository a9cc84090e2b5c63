/*
 * Runs a live room screen: it shows the room's name and description, plays the host's live stream
 * on a SurfaceView, and keeps a chat list capped at 100 entries, with an emoticon picker, gift
 * animations and a title drop-down menu. Room events arrive as broadcasts on a DataReceiver, which
 * is registered in onStart and unregistered in onStop. The receiver hands UI changes to the
 * weak-referenced MHandler by message id. Gifts wait in a locked FIFO list and play one at a time
 * on the large or the small GiftView. Leaving the screen stops the video, and destroying it clears
 * the room's stored members.
 */
package com.cytelor.abm.activity.room;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.Hacks;
import com.syrario.core.PacketDigest;
import com.syrario.core.RoomVideoHandler;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseGiftActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.adapter.SmileAdapter;
import com.cytelor.abm.adapter.VideoWordChatAdapter;
import com.cytelor.abm.call.SpeakerphoneManager;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.data.provider.RoomMemberDataProvider;
import com.cytelor.abm.data.provider.ShareOfUsreDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.GiftStatusInfo;
import com.cytelor.abm.pojo.RoomChat;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.GiftPlayOver;
import com.cytelor.abm.widget.GiftView;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.MyScrollLayout;
import com.cytelor.abm.widget.SmilesManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * The handler-leak warning is suppressed because RefreshHandler is an inner Handler; MHandler
 * avoids the leak by holding the activity only weakly.
 */
@SuppressLint("HandlerLeak")
public class RoomVideoActivity extends BaseGiftActivity implements
		View.OnTouchListener {
	/**
	 * Message ids for MHandler; a receiver or callback posts one, and handleMessage switches on it
	 * on the main thread.
	 */
	private static final int ROOM_INFO_HANDLER_ID = 1;
	private static final int GIFT_NUM_HANDLER_ID = 2;
	private static final int ROOM_SMS_RECEIVE_HANDLER_ID = 3;
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 4;
	private static final int FRIEND_ADD_SUCCESS_HANDLER_ID = 5;
	private static final int ROOM_SHARE_UPDATE_HANDLER_ID = 6;

	/**
	 * Read from the "room_id" extra; broadcasts for any other room are dropped by
	 * DataReceiver.isCurrentRoomId.
	 */
	private int currentRoomId;

	private TextView txtName, txtDescription;
	private ListView listView;
	private EditText etxtContent;
	private Button btnSetting;
	private PopupWindow popupWindow;
	private GiftView gifView, giftSmallView;
	/**
	 * Chat rows backing textAdapter; both refreshData and addSmsData drop the oldest row once
	 * there are more than 100.
	 */
	private List<RoomChat> data;
	private VideoWordChatAdapter textAdapter;
	private MyScrollLayout mScrollLayout;
	private ImageView imgPageNumber;
	private InputMethodManager inputMethodManager;
	private UserInfo actorInfo;
	private String actorName;
	private int actorId;
	private RoomInfo roomInfo;
	private RoomDataProvider roomData;
	/**
	 * FIFO of gift broadcasts waiting to animate, guarded by synchronized blocks on the list
	 * itself.
	 */
	private List<Intent> giftList;
	private SurfaceView videoAnchorman;
	private DataReceiver dataReceiver;
	private int myUserId;
	private UserDataProvider userData;
	private GiftStatusInfoDataProvider giftStatusData;
	private FriendDataProvider friendData;
	private MyProgressDialog progressDialog;
	private RefreshHandler refreshHandler;
	private RelativeLayout layoutSupport, layoutFace, layoutTitleBar;
	private ImageView imgAnchorPhoto;
	private String[] photos;
	/**
	 * Live state from the launch intent or a ROOM_INFO broadcast; startPlay plays liveUrl only
	 * when this is 1, otherwise it shows the empty-room background.
	 */
	private byte actStatus;
	private View contentView, systemTipView;
	private List<ShareInfo> dataShare;
	private ShareOfUsreDataProvider shareOfUserDataProvider;
	/**
	 * Set by the first SHARE_OF_USER reply for the host; later replies are ignored.
	 */
	private boolean isSyncShare = false;
	/**
	 * Set once the screen has redirected to ShareOfUserActivity, so showShare starts that activity
	 * at most once.
	 */
	private boolean isRedirect = false;
	private String liveUrl;
	private AudioManager audioManager = null;
	/**
	 * Index into photos advanced by RefreshHandler; it wraps to 0 after the last photo.
	 */
	private int photoIndex = 0;
	/**
	 * Last "state" extra seen by the receiver, starting at 1; a broadcast without that extra keeps
	 * the previous value.
	 */
	private int earState = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be found before listeners are attached, initCommon must
		// create textAdapter before showRoomInfo uses it, and loadExtra must set currentRoomId and
		// the live state before the room info is shown.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.room_video);
		findviews();
		giftViewplayed();
		attachEvents();
		initCommon();
		loadExtra();
		showRoomInfo();
		// 界面保持在-开
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registering here pairs with unregistering in onStop, so the receiver is live only while
		// the screen is visible, and playback restarts on every return to the foreground.
		registerDataReceiver();
		startPlay();

	}

	@Override
	protected void onResume() {
		super.onResume();
		setCurrentActivity(13, currentRoomId);
		RoomManager.setRoomId(currentRoomId);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
		clearGiftList();
		stopGiftViewPlay();
		// The pending gift queue is cleared and both animations stop, so gifts received while the
		// screen is hidden are never replayed.
		RoomVideoHandler.instance().stopRoomVideo();
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy: it deletes the stored member rows for this room and exits
		// the room, then empties the chat rows and closes any progress dialog.
		new RoomMemberDataProvider(this).delete(currentRoomId);
		RoomManager.exitRoom();
		if (data != null) {
			data.clear();
		}
		cancelProgressDialog();
		super.onDestroy();
	}

	private void stopGiftViewPlay() {
		gifView.stopPlay();
		giftSmallView.stopPlay();
	}

	private void findviews() {
		txtName = (TextView) findViewById(R.id.txtAnchormanName);
		videoAnchorman = (SurfaceView) findViewById(R.id.videoAnchorman);
		etxtContent = (EditText) findViewById(R.id.etxtContent);
		layoutFace = (RelativeLayout) findViewById(R.id.layoutFace);
		mScrollLayout = (MyScrollLayout) findViewById(R.id.scrollLayout);
		imgPageNumber = (ImageView) findViewById(R.id.imgPage);
		gifView = (GiftView) findViewById(R.id.giftPlay);
		giftSmallView = (GiftView) findViewById(R.id.giftSmallPlay);
		listView = (ListView) findViewById(R.id.list);
		layoutSupport = (RelativeLayout) findViewById(R.id.layoutSupport);
		layoutTitleBar = (RelativeLayout) findViewById(R.id.title_bar);
		imgAnchorPhoto = (ImageView) findViewById(R.id.imgAnchorPhoto);
	}

	private void giftViewplayed() {
		// Each finished animation posts the value of GIFT_NUM_HANDLER_ID, which pulls the next
		// queued gift, so the queue drains one gift per animation.
		gifView.setGiftPlayOver(new GiftPlayOver() {
			@Override
			public void played() {
				handler.sendEmptyMessage(2);
			}
		});
		giftSmallView.setGiftPlayOver(new GiftPlayOver() {
			@Override
			public void played() {
				handler.sendEmptyMessage(2);
			}
		});
	}

	private void attachEvents() {
		// Touching the input box hides the emoticon and gift panels; returning false lets the
		// EditText still take focus and place the cursor.
		etxtContent.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				faceGiftGone();
				return false;
			}
		});
	}

	private void createProgressDialog() {
		if (progressDialog == null) {
			// Created lazily with a 30000 timeout argument and then reused; a later call only
			// resets the message before showing it again.
			progressDialog = new MyProgressDialog(this,
					30000,
					getString(R.string.net_instability),
					getString(R.string.progress_tip),
					getString(R.string.requesting));
		} else {
			progressDialog.setMessage(getString(R.string.requesting));
		}
		progressDialog.show();
	}

	private void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	private void initCommon() {
		// The menu content view is inflated once and reused by every popup created in
		// createPopupWindow.
		contentView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.room_title_menu, null);
		btnSetting = (Button) contentView.findViewById(R.id.btnSetting);
		inputMethodManager = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		systemTipView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.system_tip, null);
		txtDescription = (TextView) systemTipView.findViewById(R.id.txtRoomDes);
		data = new LinkedList<RoomChat>();

		textAdapter = new VideoWordChatAdapter(this, data);
		// The system tip view sits at list position 0, so chat row i is shown at position i + 1.
		listView.addHeaderView(systemTipView, null, true);
		listView.setAdapter(textAdapter);
		listView.setOnTouchListener(this);
		videoAnchorman.setOnTouchListener(this);
		layoutTitleBar.setOnTouchListener(this);

		// 表情
		mScrollLayout.setPageImgBut(imgPageNumber, "face");
		showFace(1);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		giftStatusData = new GiftStatusInfoDataProvider(this);
		roomData = new RoomDataProvider(this);
		giftList = new LinkedList<Intent>();
		myUserId = PacketDigest.instance().getUserId();
		userData = new UserDataProvider(this);
		friendData = new FriendDataProvider(this);
		refreshHandler = new RefreshHandler();
		shareOfUserDataProvider = new ShareOfUsreDataProvider(this);
	}

	/**
	 * Emoticon tap: the emoticon code is stored as the tag of the grid cell's image. It is
	 * inserted with a leading space only when more than 5 characters of room remain; for example,
	 * if MAX_INPUT_NUM were 60, a cursor at 55 leaves 5 and inserts nothing.
	 */
	public AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			layoutFace.setVisibility(View.GONE);
			SmileAdapter.ViewHolder viewHolder = (SmileAdapter.ViewHolder) view
					.getTag();
			String imageInfo = (String) viewHolder.smiles.getTag();
			int selectionStart = etxtContent.getSelectionStart();
			int remaining = Consts.MAX_INPUT_NUM - selectionStart;
			if (remaining > 5) {
				etxtContent.getText().insert(selectionStart, " " + imageInfo);
			}
		}
	};

	private Handler handler = new MHandler(this);

	/**
	 * Static handler holding the activity weakly, so queued messages neither keep a finished
	 * activity alive nor touch it after it is collected.
	 */
	private static class MHandler extends Handler {
		WeakReference<RoomVideoActivity> outerClass;

		MHandler(RoomVideoActivity activity) {
			outerClass = new WeakReference<RoomVideoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RoomVideoActivity activity = outerClass.get();
			if (activity == null)
				return;
			if (msg.what == ROOM_INFO_HANDLER_ID) {
				// String.valueOf turns a null URL into "null", so two nulls count as unchanged.
				// The video restarts only when the status or the URL differs, for example a status
				// going from 2 to 1 with the same URL.
				boolean changed = activity.actStatus != (byte) msg.arg1
						|| !String.valueOf(msg.obj).equals(String.valueOf(activity.liveUrl));
				activity.actStatus = (byte) msg.arg1;
				activity.liveUrl = (String) msg.obj;
				activity.showRoomInfo();
				if (changed) {
					RoomVideoHandler.instance().stopRoomVideo();
					activity.startPlay();
				}
			} else if (msg.what == GIFT_NUM_HANDLER_ID) {
				// 不是列表显示礼物
				if (activity.gifView.isPlaying() || activity.giftSmallView.isPlaying()) {
					return;
				}
				Intent intent = activity.getGiftFromList();
				if (intent != null) {
					String name = intent
							.getStringExtra("name");
					String giftName = intent
							.getStringExtra("content");
					int userId = intent.getIntExtra(
							"user_id", 0);
					// The gift appears in the chat as a row of type 8 before its animation starts.
					activity.addSmsData(CommonUtil.displayName(name, userId),
							userId, (byte) 8, giftName);
					activity.playGiftView(
							intent.getStringExtra("picture_url"),
							intent.getIntExtra("price", 0));
				}
			} else if (msg.what == ROOM_SMS_RECEIVE_HANDLER_ID) {
				activity.refreshView();
			} else if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
				activity.cancelProgressDialog();
			} else if (msg.what == FRIEND_ADD_SUCCESS_HANDLER_ID) {
				activity.isFriend();
			} else if(msg.what == ROOM_SHARE_UPDATE_HANDLER_ID) {
				activity.showShare(false);
			}
		}
	}
	
	/**
	 * Start id from the first accepted SHARE_OF_USER reply; a non-zero value blocks later replies.
	 * When the extra is missing it becomes -1, which also blocks them.
	 */
	long shareStartId  = 0;
	
	/**
	 * 显示分享
	 */ 
	private void showShare(boolean isUser) {
		// Reads the stored shares for the host with arguments 36 and 0. If any exist, the screen
		// switches to ShareOfUserActivity and finishes itself. When none exist and isUser is true,
		// it asks for the host's shares with a start id of 0.
		dataShare = shareOfUserDataProvider.find(actorId, 36, 0);
		if (dataShare != null && !dataShare.isEmpty()) {
			if(!isRedirect) {
				isRedirect = true;
				Intent intent = new Intent(this, ShareOfUserActivity.class);
				intent.putExtra("user_id", actorId);
				startActivity(intent);
				finish();
			}
		//自动同步
		} else if(isUser) {
			ShareOperate.sendShareOfUserCmd(this, actorId, 0L, 36);
			actorSilder();
		}
	}
	
	private void showRoomInfo() {
		// When nothing can be loaded, a RoomInfo carrying only the room id is used, so the fields
		// below still have an object to read.
		roomInfo = ShareOperate.loadRoomInfo(this, roomData, currentRoomId, (byte) 0);
		if (roomInfo == null) {
			roomInfo = new RoomInfo();
			roomInfo.setRoomId(currentRoomId);
		}
		txtName.setText(CommonUtil.displayName(roomInfo.getRoomName(), currentRoomId));
		// 描述
		txtDescription.setText(roomInfo.getDescription());
		// The actor id read here decides whose messages the adapter marks as the host's and whose
		// profile actorSilder loads.
		actorId = roomInfo.getActorId();
		textAdapter.setActId(actorId);
		textAdapter.setActorName(roomInfo.getRoomName());
		actorSilder();
	}

	private void actorSilder() {
		// Does nothing for an id that CommonUtil rejects as a user id. Otherwise the host's name
		// is used for gift sending, falling back to the numeric id when no user info is loaded.
		if (CommonUtil.isNotUserId(actorId))
			return;
		actorInfo = ShareOperate.loadUserInfo(this, userData, actorId, (byte) 0);
		if (actorInfo != null) {
			actorName = actorInfo.getName();
		} else {
			actorName = String.valueOf(actorId);
		}
	}

	private void startPlay() {
		if (actStatus != 1) {
			videoAnchorman.setVisibility(View.VISIBLE);
			imgAnchorPhoto.setVisibility(View.GONE);
			videoAnchorman.setBackgroundResource(R.drawable.room_empty_bg);
		} else {
			if (StringUtils.isNotEmpty(liveUrl)) {
				LogUtil.v("liveUrl::::" + liveUrl);
				videoAnchorman.setVisibility(View.VISIBLE);
				imgAnchorPhoto.setVisibility(View.GONE);
				RoomVideoHandler.instance().startRoomVideo(videoAnchorman, liveUrl, getResources(), null);
				// When Hacks.isGT_N7000() is true, the music stream is set to half of its maximum
				// (for example 15 becomes 7) before the speakerphone is switched on.
				if (Hacks.isGT_N7000()) {
					int currVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2;
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currVolume, 0);
				}
				SpeakerphoneManager.changeMobileAudio(audioManager, true);
			}
		}
	}

	private void playPhotos(int position) {
		// Reschedules itself every 4000 ms through RefreshHandler and shows the large-picture URL
		// of photos[position], capped at 288000 by setDrawable.
		photos = actorInfo.getPhoto().split(";");

		refreshHandler.sleep(4000L);
		setDrawable(FileManager.getInstance().getBigPictureUrl(photos[position]), 
				R.drawable.default_picture, 288000);
	}

	private void showFace(int mode) {
		mScrollLayout = (MyScrollLayout) this.findViewById(R.id.scrollLayout);
		// Rebuilds the pages each time, so repeated calls never stack old grids; each page is an
		// 8-column grid sharing the same tap listener.
		if (mScrollLayout.getChildCount() != 0) {
			mScrollLayout.removeAllViews();
		}
		SmilesManager smilesManager = SmilesManager.getInstance(this);
		int pageCount = smilesManager.getFacePage(mode);
		for (int i = 0; i < pageCount; i++) {
			GridView gridView = new GridView(this);
			SmileAdapter smileAdapter = new SmileAdapter(this, i, mode);
			gridView.setAdapter(smileAdapter);
			gridView.setGravity(Gravity.CENTER);
			gridView.setNumColumns(8);
			gridView.setOnItemClickListener(this.listener);
			mScrollLayout.addView(gridView);
		}
		mScrollLayout.invalidate();
	}

	private void sendExitRoomCmd() {
		// Requests are sent to the service as broadcasts carrying a numeric command and the room
		// id.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 703);
		intent.putExtra("room_id", currentRoomId);
		sendBroadcast(intent);
	}

	private void sendVideoSmsData(byte cmd, String textContent, long index) {
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 704);
		intent.putExtra("room_id", currentRoomId);
		// The row index returned by addSmsData travels with the message as "id".
		intent.putExtra("id", index);
		intent.putExtra("type", cmd);
		intent.putExtra("content", textContent);
		sendBroadcast(intent);
		refreshView();
	}

	class DataReceiver extends BroadcastReceiver {
		/**
		 * A missing "room_id" reads as 0, which matches only when currentRoomId is also 0.
		 */
		private boolean isCurrentRoomId(Intent intent) {
			int roomId = intent.getIntExtra("room_id", 0);
			return currentRoomId == roomId;
		}

		private boolean isNotCurrentRoomId(Intent intent) {
			return !isCurrentRoomId(intent);
		}

		private void receiveMsg(Intent intent) {
			if (isNotCurrentRoomId(intent))
				return;
			// Incoming text is appended on the receiver, and the list refresh is posted through
			// the handler.
			refreshData(intent.getIntExtra("user_id", 0),
					intent.getStringExtra("content"),
					intent.getStringExtra("message_srcname"));
			Message message = new Message();
			message.what = ROOM_SMS_RECEIVE_HANDLER_ID;
			handler.sendMessage(message);
		}

		private void refreshData(int userId, String textContent,
				String userName) {
			RoomChat model = new RoomChat();
			model.setUserId(userId);
			model.setContent(textContent);
			model.setName(userName);
			data.add(model);
			if (data.size() > 100) {
				data.remove(0);
			}
		}

		private void receiveGiftMsg(Intent intent) {
			addGiftToList(intent);
			handler.sendEmptyMessage(GIFT_NUM_HANDLER_ID);
		}

		private void giftSendStatus(Intent intent) {
			layoutSupport.setVisibility(View.GONE);
			// A missing status reads as 0 and shows the failure tip. On success, the stored gift
			// status looked up by the "id" extra supplies the animation URL, total price and chat
			// text.
			switch (intent.getByteExtra("status", (byte) 0)) {
			case 0:
				showTip(R.string.send_gift_fail);
				break;
			case 1:
				showTip(R.string.send_gift_success);
				startSupportBell();
				String giftStatusId = intent.getStringExtra("id");
				GiftStatusInfo model = giftStatusData.getGiftStatus(giftStatusId);
				playGiftView(model.getGiftUrl(), model.getGiftTotalprice());
				String giftName = "给活动供养了" + model.getGiftNum()
						+ CommonUtil.displayGiftUnitName(model.getGiftUnit())
						+ "\"" + model.getGiftName() + "\"";
				addSmsData(getString(R.string.me), PacketDigest.instance()
						.getUserId(), (byte) 8, giftName);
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
			default:
				break;
			}
		}

		private void kickOut(Intent intent) {
			if (isNotCurrentRoomId(intent))
				return;
			showTip(intent.getStringExtra("name")
					+ getString(R.string.room_kick_out));
			finish();
		}

		private void addFriendResult(Intent intent) {
			// Friend requests to the host are rate-limited using a count and a last time kept in
			// Config. For example, with 2 stored and the last request inside FRIEND_ADD_TIME,
			// success makes 3; if that passes FRIEND_ADD_MAX_NUM, the failure tip shows and
			// nothing is saved. A request outside the window resets the count to 1.
			int count = Config.Global.getFriendAddNum(RoomVideoActivity.this, actorId);
			long lastestTime = Config.Global.getFriendAddLastestTime(RoomVideoActivity.this, actorId);
			switch (intent.getByteExtra("status", (byte) 0)) {
			case 1:
				count = count + 1;
				if (System.currentTimeMillis() - lastestTime < Consts.FRIEND_ADD_TIME) {
					if (count > Consts.FRIEND_ADD_MAX_NUM) {
						showTip(R.string.apply_add_friend_num_fail);
						return ;
					}
				} else {
					count = 1;
				}
				showTip(R.string.apply_add_friend_success);
				Config.Global.setFriendAddNum(RoomVideoActivity.this, actorId, count);
				Config.Global.setFriendAddLastestTime(RoomVideoActivity.this, actorId, System.currentTimeMillis());
				break;
			case 2:
				showTip(R.string.user_not_exits);
				break;
			case 0:
				showTip(R.string.apply_add_friend_fail);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast, including headset plug events, closes the progress dialog first.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			String action = intent.getAction();
			if (action.equals(Consts.Action.TCP_NET_ERROR)
					|| action.equals(Consts.Action.TCP_SEND_FAIL)) {
				showTip(R.string.net_error);
				RoomVideoActivity.this.finish();
			} else if (action.equals(Consts.Action.ROOM_SMS)) {
				receiveMsg(intent);
			} else if (action.equals(Consts.Action.ROOM_GIFT_SEND_STATUS)) {
				giftSendStatus(intent);
			} else if (action.equals(Consts.Action.ROOM_INFO)) {
				// 处理，刷新
				if (isCurrentRoomId(intent)) {
					// Fields are copied into the message so that the state change and any video
					// restart happen in MHandler.handleMessage.
					Message msg = Message.obtain();
					msg.what = ROOM_INFO_HANDLER_ID;
					msg.arg1 = intent.getByteExtra(
							"act_status", (byte) 0);
					msg.obj = intent.getStringExtra(
							"stream_url_live");
					handler.sendMessage(msg);
				}
			} else if (action.equals(Consts.Action.ADD_FRIENDS)) {
				// 添加好友
				addFriendResult(intent);
			} else if (action.equals(Consts.Action.ROOM_GIFT_SMS)) {
				receiveGiftMsg(intent);
			} else if (action.equals(Consts.Action.ROOM_KICK_OUT)) {
				kickOut(intent);
			} else if (action.equals(Consts.Action.USER_INFO)) {
				if (actorId == intent.getIntExtra("user_id", 0))
					actorSilder();
			} else if (intent.getAction().equals(Consts.Action.SHARE_OF_USER)) {
				int shareUserId = intent.getIntExtra("user_id", 0);
				// Only the first reply for the current host is taken, and only before any
				// redirect. An empty id array just reloads the host's info; otherwise the ids are
				// stored and showShare(false) runs on the handler.
				if (shareStartId != 0 || shareUserId != actorId 
						|| isSyncShare || isRedirect)
					return ;
				isSyncShare = true;
				int[] ids = intent.getIntArrayExtra("id");
				if (ids == null || ids.length == 0) {
					actorSilder();
					return;
				}
				for (int id : ids) {
					shareOfUserDataProvider.insert(actorId, id);
				}
				shareStartId = intent.getLongExtra("start_id", -1);
				handler.obtainMessage(ROOM_SHARE_UPDATE_HANDLER_ID).sendToTarget();
			}
			// ACTION_HEADSET_PLUG carries "state" as 1 when a headset is plugged in. State 1 turns
			// the speakerphone off and any other value turns it on. This runs after every action,
			// reusing earState when the extra is absent.
			earState = intent.getIntExtra("state", earState);
			if(earState == 1) {
				SpeakerphoneManager.changeMobileAudio(audioManager, false);
			} else {
				SpeakerphoneManager.changeMobileAudio(audioManager, true);
			}
		}
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Consts.Action.ROOM_GIFT_SEND_STATUS);
		intentFilter.addAction(Consts.Action.ROOM_GIFT_SMS);
		intentFilter.addAction(Consts.Action.TCP_SEND_FAIL);
		intentFilter.addAction(Consts.Action.TCP_NET_ERROR);
		intentFilter.addAction(Consts.Action.ROOM_SMS);
		intentFilter.addAction(Consts.Action.ROOM_INFO);
		intentFilter.addAction(Consts.Action.ROOM_KICK_OUT);
		intentFilter.addAction(Consts.Action.USER_INFO);
		intentFilter.addAction(Consts.Action.ADD_FRIENDS);
		intentFilter.addAction(Consts.Action.SHARE_OF_USER);
		// The system headset plug action is added so that earState follows the headset.
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(dataReceiver, intentFilter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	private void addGiftToList(Intent intent) {
		synchronized (giftList) {
			giftList.add(intent);
		}
	}

	private Intent getGiftFromList() {
		synchronized (giftList) {
			// Removes and returns the oldest queued gift, or null when the queue is empty.
			if (giftList == null || giftList.size() == 0)
				return null;
			Intent intent = giftList.get(0);
			giftList.remove(0);
			return intent;
		}
	}

	private void clearGiftList() {
		synchronized (giftList) {
			giftList.clear();
		}
	}

	private void loadExtra() {
		Intent intent = getIntent();
		// Defaults: a missing room id reads as 0, and a missing live status reads as 2, which
		// startPlay treats as not live.
		currentRoomId = intent.getIntExtra("room_id", 0);
		if (CommonUtil.isNotRoomId(currentRoomId)) {
			this.finish();
		}

		actStatus = getIntent().getByteExtra(
				"act_status",
				(byte) 2);
		liveUrl = getIntent().getStringExtra(
				"stream_url_live");
	}

	private void playGiftView(String pictureUrl, int totalPrice) {
		if (StringUtils.isEmpty(pictureUrl))
			return;
		// A gift already in the file cache plays at once. Otherwise the image is fetched
		// asynchronously and the callback tries the cache again.
		boolean load = playLocalGift(pictureUrl, totalPrice, false);
		if (!load) {
			ImageLoader.instance().loadImageAsyn(pictureUrl, 
					0,  getImageCallback(pictureUrl, totalPrice));
		}
	}

	private boolean playLocalGift(String pictureUrl, int totalPrice,
			boolean isNetwork) {
		File file = FileManager2.getCacheImageFile(pictureUrl);
		if (file.exists()) {
			// Gifts with a total price over 1000 use the large view, and all others use the small
			// one; both play the file with arguments 3 and true.
			if (totalPrice > 1000) {
				gifView.playJifImage(file.toString(), 3, true);
			} else {
				giftSmallView.playJifImage(file.toString(), 3, true);
			}
			return true;
		} else {
			// When the file is still missing after a network load, the next gift is requested so
			// that one failed download does not stall the queue.
			if (isNetwork) {
				handler.sendEmptyMessage(2);
			}
		}
		return false;
	}

	private ImageLoader.ImageCallback getImageCallback(final String imageUrl,
			final int totalPrice) {
		return new ImageLoader.ImageCallback() {

			@Override
			public void loadImage(String url, Bitmap bitmap) {
				// The callback plays the gift from the cache file, not from the bitmap, so the
				// bitmap is recycled once it is no longer needed.
				playLocalGift(imageUrl, totalPrice, true);
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		};
	}

	private void showTip(int id) {
		ToastUtils.show(id);
	}

	private void showTip(String msg) {
		ToastUtils.show(msg);
	}

	private void exitDialog() {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
				.setTitle(R.string.progress_tip)
				.setMessage(R.string.room_exit)
				.setPositiveButton(R.string.ensure,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming sends the exit-room command to the service before the
								// activity finishes; cancelling does nothing.
								sendExitRoomCmd();
								finish();
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create().show();
	}

	public void onSendClick(View v) {
		String content = etxtContent.getText().toString();

		if (content.length() == 0) {
			ToastUtils.show(R.string.sms_content_empty);
		} else {
			// The returned row index is sent with the message, and type 1 also clears the input
			// box in addSmsData.
			long index = addSmsData(getString(R.string.me), myUserId,
					(byte) 1, content);
			sendVideoSmsData((byte) 1, content, index);
			hideKeyboard();
		}
	}

	private long addSmsData(String name, int id, byte cmd, String textContent) {
		RoomChat model = new RoomChat();
		model.setUserId(id);
		model.setName(name);
		model.setContent(textContent);
		data.add(model);
		// The index is read after trimming: with 100 rows, adding one makes 101, the oldest is
		// removed, and the new row sits at 99.
		if (data.size() > 100) {
			data.remove(0);
		}
		long index = data.indexOf(model);
		refreshView();
		if (cmd == 1)
			clearInput();
		return index;
	}

	private void refreshView() {
		textAdapter.notifyDataSetChanged();
		scrollToEnd();
	}

	private void scrollToEnd() {
		// Because of the header at position 0, data.size() is the position of the last chat row.
		listView.setSelection(data.size());
	}

	private void clearInput() {
		etxtContent.setText("");
	}

	private void hideKeyboard() {
		etxtContent.clearFocus();
		inputMethodManager.hideSoftInputFromWindow(etxtContent.getWindowToken(), 0);
	}

	public void onFaceBtnClick(View v) {
		hideKeyboard();
		showFace(1);
		// The emoticon pages are rebuilt on every tap. The emoticon panel and the gift panel are
		// never shown together.
		if (layoutFace.getVisibility() == View.VISIBLE) {
			layoutFace.setVisibility(View.GONE);
		} else {
			layoutFace.setVisibility(View.VISIBLE);
			layoutSupport.setVisibility(View.GONE);
		}
	}

	public void onSupportBtnClick(View v) {
		hideKeyboard();
		if (layoutSupport.getVisibility() == View.VISIBLE) {
			layoutSupport.setVisibility(View.GONE);
		} else {
			layoutSupport.setVisibility(View.VISIBLE);
			layoutFace.setVisibility(View.GONE);
			// Opening the gift panel shows the gift picker for this room, addressed with
			// actorName.
			showGiftView(currentRoomId, GiftSendType.Room, actorName);
		}
	}

	public void onTitleMenuClick(View v) {
		if (isPopupWindowShow()) {
			popupWindow.dismiss();
			popupWindow = null;
		} else {
			createPopupWindow();
		}
	}

	private boolean isPopupWindowShow() {
		return popupWindow != null && popupWindow.isShowing();
	}

	private void createPopupWindow() {
		// A new popup is built on each open around the shared contentView. The host sees a room
		// settings button; everyone else gets the friend button set up by isFriend.
		popupWindow = new PopupWindow(findViewById(R.id.mainLayout),
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(contentView);
		popupWindow.setFocusable(false);
		popupWindow.showAsDropDown(layoutTitleBar);
		Button btnParticipant = (Button) contentView
				.findViewById(R.id.btnParticipant);
		btnParticipant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				toChannelMemberList();
			}
		});

		Button btnCls = (Button) contentView.findViewById(R.id.btnCls);
		btnCls.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				cls();
			}
		});
		if (roomInfo.getActorId() == PacketDigest.instance().getUserId()) {
			btnSetting.setText(R.string.room_setting);
			btnSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					toSettinRoom();
				}
			});
		} else {
			isFriend();
		}

		Button btnLogout = (Button) contentView.findViewById(R.id.btnLogout);
		btnLogout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				exitDialog();
			}
		});
	}

	private void toChannelMemberList() {
		Intent intent = new Intent(this, RoomMemberActivity.class);
		intent.putExtra("room_id", currentRoomId);
		startActivity(intent);
	}

	private void cls() {
		data.clear();
		textAdapter.notifyDataSetChanged();
	}

	private void toSettinRoom() {
		Intent intent = new Intent(this, RoomInfoSettingActivity.class);
		intent.putExtra("room_id", currentRoomId);
		startActivity(intent);
	}

	private void isFriend() {
		// Both branches show the same label; only the click action differs, either a notice that
		// the host is already a friend or a friend request.
		if (friendData.isFriend(actorId)) {
			btnSetting.setVisibility(View.VISIBLE);
			btnSetting.setText(R.string.friend_attention);
			btnSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					showTip("对方已经是您的好友了！");
				}
			});
		} else {
			btnSetting.setVisibility(View.VISIBLE);
			btnSetting.setText(R.string.friend_attention);
			btnSetting.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					addAttention();
				}
			});
		}
	}

	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Cycles through the host photos, for example with 3 photos index 2 goes to 3, which
			// wraps to 0.
			photoIndex++;
			if (photoIndex == photos.length) {
				photoIndex = 0;
			}
			playPhotos(photoIndex);
		}

		public void sleep(long delayMillis) {
			// Removing pending messages first keeps at most one scheduled photo change.
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}
	}

	private void addAttention() {
		createProgressDialog();
		// A progress dialog is shown until the next broadcast arrives, because onReceive cancels
		// it on any action.
		ShareOperate.sendAddAttentionCmd(this, actorId, "");
	}

	private void dismiss() {
		if ((popupWindow != null) && (popupWindow.isShowing())) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismiss();
		inputGone();
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		dismiss();
		inputGone();
		faceGiftGone();
		return false;
	}

	private void inputGone() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etxtContent.getWindowToken(), 0);
	}

	private void faceGiftGone() {
		if (layoutFace.getVisibility() == View.VISIBLE
				|| layoutSupport.getVisibility() == View.VISIBLE) {
			layoutFace.setVisibility(View.GONE);
			layoutSupport.setVisibility(View.GONE);
		}
	}

	public void onReturnBtnClick(View v) {
		exitDialog();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are always consumed. Only the first key-down event opens the exit dialog,
		// so holding the key does not stack dialogs.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) {
			if (event.getRepeatCount() == 0) {
				onReturnBtnClick(null);
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void setDrawable(String url, int id, int maxSize) {
		if (StringUtils.isEmpty(url)) {
			imgAnchorPhoto.setImageResource(id);
			return;
		}
		// The URL tag lets getImagesCallback drop results that arrive after a newer photo was
		// requested.
		imgAnchorPhoto.setTag(url);
		Bitmap bitmap = ImageLoader.instance().loadImageAsyn(url, maxSize, getImagesCallback(imgAnchorPhoto, id));
		if (bitmap == null) {
			imgAnchorPhoto.setImageResource(id);
		} else {
			int paramsHeight = imgAnchorPhoto.getMeasuredHeight();
			int paramsWidth = imgAnchorPhoto.getMeasuredWidth();
			// When the view has not been measured yet, the empty-room background is shown instead
			// of a scaled bitmap.
			if(paramsHeight == 0 || paramsWidth == 0) {
				imgAnchorPhoto.setImageResource(R.drawable.room_empty_bg);
				return ;
			}
			int w = bitmap.getWidth();
			int h = bitmap.getHeight();
			// Cross products compare aspect ratios. For a 400 wide, 300 high view and an 800 by
			// 800 bitmap, 240000 differs from 320000. The height is cut to 240000/400 = 600,
			// clamped between 1 and the bitmap height, giving 800 by 600.
			int scale1 = paramsHeight * w;
			int scale2 = paramsWidth * h;
			if(scale1 != scale2) {
				// Crop the bitmap height to match the view's aspect ratio
				int reqHeight = (int) (scale1 / (float) paramsWidth);
				reqHeight = reqHeight < 1 ? 1 : reqHeight;
				reqHeight = reqHeight > h ? h : reqHeight;
				Bitmap temp = Bitmap.createBitmap(bitmap, 0, 0, w, reqHeight, null, true);
				imgAnchorPhoto.setImageBitmap(temp);
			} else {
				imgAnchorPhoto.setImageBitmap(bitmap);
			}
		}
		imgAnchorPhoto.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_in));
	}

	private ImageLoader.ImageCallback getImagesCallback(final ImageView imageView, final int id) {
		return new ImageLoader.ImageCallback() {

			@Override
			public void loadImage(String url, Bitmap bitmap) {
				if (imageView == null) {
					return;
				}
				// A result whose URL no longer matches the view's tag is stale and is ignored; a
				// null bitmap shows the fallback resource.
				if (!url.equals(imageView.getTag().toString())) {
					return;
				}
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				} else {
					imageView.setImageResource(id);
				}
			}
		};
	}

	@Override
	public void getPicturePath(String path, int width, int height) {
	}

}
