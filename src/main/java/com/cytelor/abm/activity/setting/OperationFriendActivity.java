/*
 * Shows one friend's profile and handles actions on it: editing the remark, ending the friendship,
 * adding or removing a blacklist entry, reporting the user and recommending them to others. Each
 * action shows a shared progress dialog and sends a command through ShareOperate. The outcome
 * comes back as a broadcast to DataReceiver, which is registered from onStart to onStop.
 * DataReceiver posts codes to MHandler, which closes the dialog, refreshes the view, resets the
 * switch or finishes the activity. The profile is reloaded in onResume and again after a matching
 * USER_INFO broadcast.
 */
package com.cytelor.abm.activity.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.google.gson.Gson;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.RecomendFriendSelectActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.RecomentFriend;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.OnSwitchListener;
import com.cytelor.abm.widget.WiperSwitch;

import java.lang.ref.WeakReference;

public class OperationFriendActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	/**
	 * Message codes that DataReceiver posts to MHandler, which maps each one to a method on the
	 * activity.
	 */
	private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 2;
	private static final int FRIEND_INFO_HANDLER_ID = 3;
	private static final int FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID = 4;
	private static final int FRIEND_DELETE_SUCCESS_HANDLER_ID = 5;//删除好友成功
	private static final int BLACKLIST_ADD_SUCCESS_HANDLER_ID = 6;
	private static final int BLACKLIST_REMOVE_SUCCESS_HANDLER_ID = 7;

	private LinearLayout ll_recomend_to_friend;
	private LinearLayout ll_complain;
	private MsgDataProvider msgDataProvider;
	private BlacklistDataProvider blacklistData;
	private FriendDataProvider friendData;
	private UserDataProvider userData;
	private UserInfo userInfo;
	private MyProgressDialog progressDialog;
	private DataReceiver dataReceiver;
	
	private long startId=0;
	private int userId;
	private TextView et_remark;
	
	private ImageView imgUserAvatar;
	private ImageView imgUserSex;
	private TextView txtUserName;
	private TextView txtUserMeritValue;
	private TextView txtAcount;
	private TextView modify_remark;
	
	private WiperSwitch mwiperSwitch;
	private ScrollView scrollview;
	private Button btnAttention;
	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity.
	 */
	private Handler handler = new MHandler(this);
	/**
	 * Holds the last non-empty remark shown, so the edit dialog can skip sending a remark that has
	 * not changed.
	 */
	private String last_remark;
	/**
	 * findviews must run before initCommon, because changeBtnBlack reads mwiperSwitch. initCommon
	 * runs before getParams_2, so its switch update sees userId 0; onResume sets the switch again
	 * once userId is read.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.operation_friend_activity);
		findviews();
		initCommon();
		getParams_2();
		addListener();
	}
	
	private void addListener() {
		modify_remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {		
				String displayText =CommonUtil.displayName(txtUserName.getText().toString(), et_remark.getText().toString());
		    	createInputDialog(displayText, R.string.friend_remark);
			}
		});
		
		btnAttention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelAttentionDialog();
			}
		});
		mwiperSwitch.setOnSwitchListener(new OnSwitchListener() {
			public void onSwitchChange() {
				aaBlackList();
			}
		});
		
		ll_complain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report();
			}
		});
		ll_recomend_to_friend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recomendToFriend();
			}
		});
	}
	/**
	 * Returns early until the profile has loaded. Otherwise it builds a RecomentFriend from the
	 * friend's fields, serialises it with Gson and passes the JSON string as the "recomend_friend"
	 * extra. The sender is this device's own user id, converted to a string.
	 */
	private void recomendToFriend(){
		if (userInfo == null) {
			return;
		}
		UserInfo ownUser = userData.getOwnInfo();
		RecomentFriend recomendfriend = new RecomentFriend();

		recomendfriend.setAcount(userInfo.getUserId());
		recomendfriend.setName(CommonUtil.displayName(userInfo.getName(), userInfo.getUserId()));
		recomendfriend.setAvatar(userInfo.getAvatar());
		recomendfriend.setIntroduce(userInfo.getSignature());
		recomendfriend.setSex(userInfo.getSex());
		recomendfriend.setSendName(String.valueOf(ownUser.getUserId()));

		String recomendstr = new Gson().toJson(recomendfriend);
		Intent intent = new Intent(OperationFriendActivity.this, RecomendFriendSelectActivity.class);
		intent.putExtra("recomend_friend", recomendstr);
		startActivity(intent);
	}
	
	/**
	 * The EditText is prefilled with the given text and the cursor is placed at its end, so typing
	 * appends to the current name.
	 */
	private void createInputDialog(String name, int hintId){
		final EditText inputServer = new EditText(this);
		inputServer.setText(name);
		Editable etext = inputServer.getText();
		Selection.setSelection(etext, etext.length());
		attachEditEvents(inputServer);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder.setTitle(hintId).setIcon(android.R.drawable.ic_dialog_info).setView(inputServer)
				.setNegativeButton(R.string.cancel,new DialogInterface.OnClickListener() {
			     @Override
					public void onClick(DialogInterface dialog, int which) {
			    	 dialog.dismiss();
			     }
		 });
		
		// This button does not close the dialog itself; the builder's default button handling does
		// that.
		builder.setPositiveButton(R.string.ensure,new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String newRemark = inputServer.getText().toString();
				// An empty entry or one equal to last_remark sends nothing. For example, if
				// last_remark is "Tom" and the user confirms "Tom", no request or progress dialog
				// appears. A new value shows progress until a broadcast reaches DataReceiver.
				if (!TextUtils.isEmpty(newRemark) && !newRemark.equals(last_remark)) {
					showProgress(R.string.modify_remark_during);
					ShareOperate.sendFriendRemarkModifyCmd(OperationFriendActivity.this, userId, newRemark);	
				}
			}
		});
	
		// The dialog can't be dismissed by touching outside it, so only Cancel or OK close it.
		AlertDialog dialog = builder.show();
		dialog.setCanceledOnTouchOutside(false);
		
	}
	
	// Limits the input length; longer text is reverted to the previous value
	private void attachEditEvents(final EditText edit) {
		// beforeName holds the text from before each edit. If the edited text measures over 14 by
		// StringUtils.strLen and is longer than the previous text, the previous text is restored and
		// the cursor moved to the end. The restored text is shorter than the text it replaces, so
		// the nested change it fires does not revert again.
		edit.addTextChangedListener(new TextWatcher() {
			String beforeName;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				int length = StringUtils.strLen(s.toString());
				if (length > 14 && length > StringUtils.strLen(beforeName)) {
					edit.setText(beforeName);
					Editable etext = edit.getText();
					Selection.setSelection(etext, etext.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				beforeName = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
					
			}
			
		});
	}
	
	/**
	 * Asks for confirmation first. Only the positive button shows progress and sends the cancel
	 * command; the negative button does nothing beyond closing the dialog.
	 */
	private void cancelAttentionDialog(){
		if (userInfo == null) {
			return;
		}
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		builder2.setTitle("提示")
				.setMessage("确定解除与" + CommonUtil.displayName(userInfo) + "的好友关系？")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgress(R.string.requesting);
						ShareOperate.sendCancleAttentionCmd(OperationFriendActivity.this, userId);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create().show();
	}
	
	/**
	 * The provider is created only once across restarts. A fresh DataReceiver is registered on
	 * every start and paired with the unregister in onStop.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if (msgDataProvider == null) {
			msgDataProvider = new MsgDataProvider(this);
		}
		registerDataReceiver();
		
	}
	
	/**
	 * Reloads the profile and the blacklist switch every time the activity comes to the
	 * foreground, so edits made elsewhere show up.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		setCurrentActivity(14, userId);
		loadAndShowUserInfo();
		intiBtnImage();
	}
	
	/**
	 * Unregisters before super.onStop, so broadcasts sent while the activity is stopped are not
	 * received.
	 */
	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}
	
	/**
	 * A missing "user_id" extra leaves userId at 0; loadAndShowUserInfo then finishes the activity
	 * if CommonUtil.isNotUserId rejects that value.
	 */
	private void getParams_2(){
		userId = getIntent().getIntExtra("user_id", 0);
	}
	
	private void findviews() {
		modify_remark = (TextView) findViewById(R.id.modify_remark);
		et_remark = (TextView) findViewById(R.id.et_remark);
		btnAttention = (Button) findViewById(R.id.btnAttention);
		
		imgUserAvatar = (ImageView) findViewById(R.id.imgAvatar);
		imgUserSex = (ImageView) findViewById(R.id.imgSex);
		scrollview=(ScrollView) findViewById(R.id.scrollviewUser);
		txtUserName = (TextView) findViewById(R.id.txtName);
		txtUserMeritValue = (TextView) findViewById(R.id.txtMeritValue);
		txtAcount = (TextView) findViewById(R.id.txtAcount);
		
		mwiperSwitch = (WiperSwitch)findViewById(R.id.wiperSwitch);
		
		
		ll_complain = (LinearLayout) findViewById(R.id.ll_complain);
		ll_recomend_to_friend = (LinearLayout) findViewById(R.id.ll_recomend_to_friend);
	}
	
	private void initCommon() {
		friendData = new FriendDataProvider(this);
		userData = new UserDataProvider(this);
		blacklistData = new BlacklistDataProvider(this);
		// Needs mwiperSwitch and blacklistData to be set already, which the order in onCreate
		// guarantees.
		changeBtnBlack();
	}
	
	/**
	 * Runs on broadcast delivery and hands all UI changes to handler as message codes.
	 */
	class DataReceiver extends BroadcastReceiver {

		private void showTip(int resId) {
			ToastUtils.show(resId);
		}

		/**
		 * Broadcasts carry the target in "user_id"; results for other users are ignored by the
		 * handlers that check this.
		 */
		private boolean isNotCurrentUserId(Intent intent) {
			return !isCurrentUserId(intent);
		}

		private boolean isCurrentUserId(Intent intent) {
			return intent.getIntExtra("user_id", 0) == userId;
		}
		

		/**
		 * A result of 0 puts the switch back to the stored state and shows a failure toast. A
		 * result of 1 posts a message that refreshes the switch. A missing "result" extra defaults
		 * to 1 and is treated as success.
		 */
		private void addBlackResult(Intent intent) {
			if (isNotCurrentUserId(intent))
				return;

			int result = intent.getByteExtra("result", (byte) 1);
			switch (result) {
			case 0:
				showTip(R.string.add_black_fail);
				changeBtnBlack();
				break;
			case 1:
				handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
				showTip(R.string.add_black_success);
				break;
			default:
				break;
			}
		}

		/**
		 * Posts the new remark inside a Bundle under "remark", so MHandler can read it from the
		 * message data.
		 */
		private void modifyFriendRemarkResult(Intent intent) {
			int result = intent.getByteExtra("result", (byte) 1);
			String remark = intent.getStringExtra("remark");
			switch (result) {
			case 0:
				showTip(R.string.modify_remark_fail);
				break;
			case 1:
				Message handlerMsg = Message.obtain();
				handlerMsg.what = FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID;
				Bundle data = new Bundle();
				data.putString("remark", remark);
				handlerMsg.setData(data);
				handler.sendMessage(handlerMsg);
				showTip(R.string.modify_remark_success);
				break;
			default:
				break;
			}
		}

		private void removeBlackResult(Intent intent) {
			if (isNotCurrentUserId(intent))
				return;

			int result = intent.getByteExtra("result", (byte) 1);
			switch (result) {
			case 0:
				showTip(R.string.remove_black_fail);
				changeBtnBlack();
				break;
			case 1:
				handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID); 
				showTip(R.string.remove_black_success);
				break;
			default:
				break;
			}
		}

		/**
		 * Unlike the blacklist results, a missing "result" here defaults to 0 and shows the
		 * failure toast. Success finishes the activity through MHandler.
		 */
		private void deleteFriendResult(Intent intent) {
			if (isNotCurrentUserId(intent))
				return;

			int result = intent.getByteExtra("result", (byte) 0);
			switch (result) {
			case 0:
				showTip(R.string.delete_friend_fail);
				break;
			case 1:
				handler.sendEmptyMessage(FRIEND_DELETE_SUCCESS_HANDLER_ID);
				showTip(R.string.delete_friend_success);
				break;
			default:
				break;
			}
		}

		/**
		 * The progress dialog is cancelled first for every action in the filter, before any
		 * user_id check. A broadcast about another user therefore also hides the dialog.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			String action = intent.getAction();
			if (action.equals(Consts.Action.ADD_BLACKLIST)) {
				addBlackResult(intent);
			} else if (action.equals(Consts.Action.REMOVE_BLACKLIST)) {
				removeBlackResult(intent);
			} else if (action.equals(Consts.Action.DELETE_FRIEND)) {
				deleteFriendResult(intent);
			} else if (action.equals(Consts.Action.FRIEND_REMARK_MODIFY)) {
				modifyFriendRemarkResult(intent);
			} else if (action.equals(Consts.Action.USER_INFO)) {
				// The profile is reloaded only when the broadcast is for this friend and its
				// "status" is 1; any other status leaves the progress dialog closed with no
				// reload.
				if (isCurrentUserId(intent) && intent.getByteExtra("status", (byte) 0) == 1) {
					handler.sendEmptyMessage(FRIEND_INFO_HANDLER_ID);
				}
			}
		}
	}

	/**
	 * Holds the activity only through a WeakReference, so a queued message does not keep it
	 * reachable. Once the activity has been collected, messages are dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<OperationFriendActivity> outerClass;

		MHandler(OperationFriendActivity activity) {
			outerClass = new WeakReference<OperationFriendActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			OperationFriendActivity activity = outerClass.get();
			if (activity == null) {
				return;
			}

			if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
				activity.cancelProgressDialog();
			} else if (msg.what == FRIEND_INFO_HANDLER_ID) {
				activity.refreshFriendInfo();
			} else if (msg.what == BLACKLIST_ADD_SUCCESS_HANDLER_ID) {
				activity.changeBtnBlack();
			} else if (msg.what == BLACKLIST_REMOVE_SUCCESS_HANDLER_ID) {
				activity.changeBtnBlack();
			} else if (msg.what == FRIEND_DELETE_SUCCESS_HANDLER_ID) {
				activity.finish();
			} else if (msg.what == FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID) {
				String remark = msg.getData().getString("remark");
				activity.changeRemark(remark);
			}
		}
	}
	
	/**
	 * Reloads the whole profile instead of writing the text directly, so the remark shown is
	 * whatever loadUserInfo now returns.
	 */
	private void changeRemark(String remark){
		loadAndShowUserInfo();
	}

	private void refreshFriendInfo() {
		loadAndShowUserInfo();
	}
	
	private void intiBtnImage(){
		changeBtnBlack();
	}
	
	/**
	 * The switch always mirrors the stored blacklist state for userId, not the last position the
	 * user dragged it to.
	 */
	protected void changeBtnBlack(){
		mwiperSwitch.setStatus(blacklistData.isBlackList(userId));
	}
	
	/**
	 * When loadUserInfo returns null, the progress dialog stays up until a USER_INFO broadcast
	 * with status 1 for this user leads back here through refreshFriendInfo.
	 */
	private void loadAndShowUserInfo() {
		if (CommonUtil.isNotUserId(userId)) {
			finish();
			return;
		} 
		
		userInfo = ShareOperate.loadUserInfo(OperationFriendActivity.this, userData, userId, (byte) 1);
		if (userInfo == null) {
			showProgress(R.string.get_userinfo);
		} else {
			showUserInfo();
		}
	}
	
	private void showUserInfo() {
		showRemark();
		showUserAvatar();
		showUserNameOrId();
		showUserMeritValue();
		showUserSex();
		showUserAcount();
	}
	
	private void showUserAcount() {
		txtAcount.setText(getResources().getString(R.string.friend_add_hint) + ":" + userId);
	}
	
	/**
	 * This line is visible only when a remark exists and then shows the nickname. With no remark
	 * it is INVISIBLE, which keeps its space in the layout.
	 */
	private void showUserMeritValue() {
		if (!TextUtils.isEmpty(userInfo.getRemark())) {
			txtUserMeritValue.setVisibility(View.VISIBLE);
			String namename = CommonUtil.displayName(userInfo.getName(), userInfo.getUserId());
			txtUserMeritValue.setText("昵称：" + namename);
		}else{
			txtUserMeritValue.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * An empty remark leaves both et_remark and last_remark unchanged, so a remark cleared on the
	 * server still shows its old text.
	 */
	private void showRemark() {
		String remark=userInfo.getRemark();
		if (!TextUtils.isEmpty(remark)) {
			et_remark.setText(remark); 
			last_remark = remark;
		}
	}
	
	/**
	 * The click listener is reset on every refresh and reads userInfo when clicked, so it always
	 * opens the big version of the current avatar.
	 */
	private void showUserAvatar() {
		ImageLoader.instance().showImageAsyn(imgUserAvatar, userInfo.getAvatar(),BitmapManager.getDefaultUserAvatar(this, userInfo.getUserId(), userInfo.getSex()), 14400);
		imgUserAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OperationFriendActivity.this, PictureHandleActivity.class);
				intent.putExtra("picture_url",FileManager2.getBigAvatarUrl(userInfo.getAvatar()));
				intent.putExtra("entry", 2);
				startActivity(intent);
			}
		});
	}

	private void showUserNameOrId() {
		String namename = CommonUtil.displayName(userInfo);
		txtUserName.setText(namename);
	}

	/**
	 * Any sex value other than SexTypes.Male, including unset, gets the female image.
	 */
	private void showUserSex() {
		if (userInfo.getSex() == SexTypes.Male.getValue()) {
			imgUserSex.setBackgroundResource(R.drawable.male_img);
		} else {
			imgUserSex.setBackgroundResource(R.drawable.female_img);
		}
	}
	
	/**
	 * Cancels the dialog so it is not left showing after the activity ends.
	 */
	protected void onDestroy() {
		cancelProgressDialog();
		super.onDestroy();
	}
	
	/**
	 * One dialog is reused for the life of the activity; later calls only change its message
	 * before showing it again.
	 */
	private void showProgress(int resId) {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 30000, getString(R.string.net_instability), getString(R.string.progress_tip), getString(resId));
		} else {
			progressDialog.setMessage(getString(resId));
		}
		progressDialog.show();
	}
	
	private void cancelProgressDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		Intent intent = new Intent(OperationFriendActivity.this, ShareOfUserActivity.class);
		intent.putExtra("user_id", userId);
		startActivity(intent);
	}
	
	/**
	 * The command depends on the stored state, not on the switch: a blacklisted user gets removed
	 * and any other user gets added. The switch is corrected when the result broadcast arrives.
	 */
	private void aaBlackList() {
		showProgress(R.string.requesting);
		if(blacklistData.isBlackList(userId)){
			ShareOperate.removeBlack(this, userId);
		}else{
			ShareOperate.addBlack(this, userId);
		}
	}
	
	public void onReturnBtnClick(View view) {
		finish();
	}
	
	public void report(){
		if (userInfo == null) {
			return;
		}
		Intent intent = new Intent(OperationFriendActivity.this, ReportActivity.class);
		intent.putExtra("name", CommonUtil.displayName(userInfo));
		startActivity(intent);
	}
	
	/**
	 * Listens for the five result actions that onReceive dispatches; results broadcast before
	 * onStart or after onStop are not received.
	 */
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.ADD_BLACKLIST);
		filter.addAction(Consts.Action.REMOVE_BLACKLIST);
		filter.addAction(Consts.Action.DELETE_FRIEND);
		filter.addAction(Consts.Action.USER_INFO);
		filter.addAction(Consts.Action.FRIEND_REMARK_MODIFY);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

}
