/*
 * Shows the group chat rooms stored on the device in pages of 36, with a search header that
 * filters them by pinyin, pull-down sync, load-more and long-press deletion. bindData loads the
 * first page from GroupChatInfoDataProvider into data, and bindViews hands data to the adapter or
 * shows the empty notice. Sync requests and delete commands go out through ShareOperate and a
 * service broadcast. DataReceiver handles the GROUP_CONTACT_LIST and CHANG_CHATRM_CONTACT
 * broadcasts and posts them to MyHandler, which reloads or trims data on the main thread. The
 * adapter shows either data or searchData, and keyboard-hide detection switches it back to data.
 */
package com.cytelor.abm.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.ChatRminfoAdapter;
import com.cytelor.abm.adapter.MyAdapterListener;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.spell.PinYinUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.widget.ClearEditText;
import com.cytelor.abm.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ChatRoomInfoActivity extends BaseActivity implements MyAdapterListener ,
		AdapterView.OnItemClickListener,PullToRefreshListView.PullToRefreshListViewListener,
		AdapterView.OnItemLongClickListener{
	
	private ClearEditText clearEditText;

	private View mChildOfContent;

	/**
	 * Last visible-frame height seen by possiblyResizeChildOfContent; it starts at 0, so the first
	 * layout pass always counts as a change.
	 */
	private int usableHeightPrevious;
	/**
	 * The full loaded list in page order; searchData is rebuilt from it on every change to the
	 * search text.
	 */
	private List<GroupChatInfo> data;
	private List<GroupChatInfo> searchData;
	private PullToRefreshListView listChatRmInfo;
	private RelativeLayout rl_notice;
	private GroupChatInfoDataProvider groupChatInfoDataProvider;
	/**
	 * Stored time of the last friend refresh; it only labels the list, and only when positive.
	 */
	private long time;
	private ChatRminfoAdapter adapter;
	private DataReceiver dataReceiver;


	/**
	 * Message codes for MyHandler: CHANGE_OK carries the room id in arg1, and
	 * UPDATE_HANDLER_FRIEND_ID carries 1 for reload or 0 for append.
	 */
	private static final int CHANGE_FAIL = 1;
	private static final int CHANGE_OK = 2;
	private static final int UPDATE_HANDLER_FRIEND_ID = 3;

	private UserTypes userType = UserTypes.User;
	private Handler handler = new MyHandler(this);
	/**
	 * Holds the activity through a WeakReference, so a message handled after the activity is
	 * collected stops at the null check.
	 */
	private static class MyHandler extends Handler{
		WeakReference<ChatRoomInfoActivity> friendClass;
		MyHandler(ChatRoomInfoActivity act){
			friendClass = new WeakReference<ChatRoomInfoActivity>(act);
		}
		
		@Override
		public void handleMessage(Message msg) {
			ChatRoomInfoActivity friend = friendClass.get();
			if(friend == null){
				return;
			}
			switch (msg.what) {
			case CHANGE_FAIL:
				ToastUtils.show(R.string.group_change_fail);
				break;
			case CHANGE_OK:
				int roomId = msg.arg1;
				friend.deleteContact(roomId);
				break;
			case UPDATE_HANDLER_FRIEND_ID:
				int flag = msg.arg1; //1 refresh, otherwise loadmore
				friend.refreshData(flag);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.theme_1);
		setContentView(R.layout.chatroominfo_activity);
		getParams_2();
		findviews();
		init();
		bindData();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver exists only between onStart and onStop, so broadcasts sent while the screen
		// is stopped are not seen; each onStart builds a new receiver.
		registerDataReceiver();
	}


	@Override
	protected void onResume() {
		setCurrentActivity(6);
		super.onResume();
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
	}

	/**
	 * 得到传递的参数
	 */
	private void getParams_2() {
		// The type is fixed to User; the starting intent is not read.
		userType = UserTypes.User;
	}
	
	/**
	 * 发现视图
	 */
	private void findviews() {
		 rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		 listChatRmInfo = (PullToRefreshListView) findViewById(R.id.list);
		 listChatRmInfo.setOnItemClickListener(this);
		 listChatRmInfo.setOnItemLongClickListener(this);
		 
		 
	}

	/**
	 * 初始化变量
	 */
	private void init() {
		data = new ArrayList<GroupChatInfo>();
		searchData = new ArrayList<GroupChatInfo>();
		 
		groupChatInfoDataProvider = new GroupChatInfoDataProvider(this);
		adapter = new ChatRminfoAdapter(this);
		
	 View header = getLayoutInflater().inflate(R.layout.search_header, null, false);
	 // The search header sits before the rows, so the click handlers subtract 2 from the list
	 // position to get the adapter index.
	 listChatRmInfo.addHeaderView(header,null , false);
	 clearEditText = (ClearEditText) header.findViewById(R.id.user_name);
     /*
      * 负责编辑框字体的改变
      */
     clearEditText.mEditText.addTextChangedListener(new TextWatcher() {

         public void afterTextChanged(Editable s) {
             clearEditText.refreshClearButtonState();
         }

         public void beforeTextChanged(CharSequence s, int start, int count,
         		int after) {

         }

         public void onTextChanged(CharSequence s, int start, int before,
         		int count) {
        	 // Filters the full data list on each keystroke, never the previous result.
        	 searchContactList(data,clearEditText.mEditText.getText().toString().trim());
         }
     });
	 
	 mChildOfContent = ((FrameLayout) findViewById(android.R.id.content))
			 .getChildAt(0);
	 // Runs on every layout pass of the content view; possiblyResizeChildOfContent ignores passes
	 // where the visible height is unchanged.
	 mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
			 new ViewTreeObserver.OnGlobalLayoutListener() {
				 public void onGlobalLayout() {
					 possiblyResizeChildOfContent();
				 }
			 });
	 listChatRmInfo.setAdapter(adapter);
	 listChatRmInfo.setPullToRefreshListViewListener(this);
	 listChatRmInfo.setPullLoadEnable(true);
	 
	}
	/**
	 * An empty list or a blank key leaves searchData empty, so the list shows nothing. Keys under
	 * 6 characters first match room-name initials by prefix, so those rooms come first, followed
	 * by pinyin and full-spell substring matches. Because searchEase runs on the freshly cleared
	 * list and the other two check indexOf, a room is added at most once.
	 */
	private void searchContactList(List<GroupChatInfo> list,String keyStr) {

	    searchData.clear();
        if (list.size() != 0 && !TextUtils.isEmpty(keyStr)) {

            if (keyStr.length() < 6) {
                searchEase(list, keyStr);

            }

            searchPinYin(list, keyStr);
            searchFullPinYin(list, keyStr);
        }

        adapter.setData(searchData);
        listChatRmInfo.deferNotifyDataSetChanged();
    
	}

	 private void searchPinYin(List<GroupChatInfo> list, String key) {

	        // Pattern.quote makes the converted key a literal, case-insensitive substring anywhere
	        // in the room's converted name.
	        Pattern p = Pattern
	                .compile(Pattern.quote(PinYinUtil.getPingYin(key)), Pattern.CASE_INSENSITIVE);

	        for (int i = 0; i < list.size(); i++) {

	            Matcher m = p.matcher(PinYinUtil.getPingYin(list.get(i).getRoomName()));
	            if (m.find()&& searchData.indexOf(list.get(i)) == -1) {

	                searchData.add(list.get(i));
	            }
	        }

	    }

	    private void searchFullPinYin(List<GroupChatInfo> list, String key) {
	        // The key is converted with getFullSpell, but each room name is still converted with
	        // getPingYin before matching.
	        Pattern p = Pattern
	                .compile(Pattern.quote(PinYinUtil.getFullSpell(key)), Pattern.CASE_INSENSITIVE);

	        for (int i = 0; i < list.size(); i++) {
	            Matcher m = p.matcher(PinYinUtil.getPingYin(list.get(i).getRoomName()));
	            if (m.find()&& searchData.indexOf(list.get(i)) == -1) {
	                searchData.add(list.get(i));
	            }
	        }

	    }

	    private void searchEase(List<GroupChatInfo> list, String key) {

	        for (int i = 0; i < list.size(); i++) {
	            String py = PinYinUtil.getFirstSpell(list.get(i).getRoomName());
	            // The ^ anchor matches only at the start of the initials; for example, key "ab"
	            // matches initials "abc" but not "cab".
	            Pattern p1 = Pattern.compile("^" + Pattern.quote(key), Pattern.CASE_INSENSITIVE);
	            Matcher m1 = p1.matcher(py);
	            if (m1.find()) {
	                searchData.add(list.get(i));

	            }

	        }
	    }
	
	
	/**
	 * 绑定数据
	 */
	private void bindData() {
		time = Config.Friend.getTime(this, userType);
		if(time >0){
			listChatRmInfo.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
		}
		initViewFlow();
		// data is empty right after init, so the offset is 0 and this reads the first 36 rows.
		List<GroupChatInfo> temp = groupChatInfoDataProvider.listContact(1, 36,data.size());
		if(temp !=null && temp.size()>0){
			data.addAll(temp);
		}
		// A first page shorter than 36 means there is nothing more to append, so load-more is
		// turned off.
		if(data == null || data.size() < 36){
			listChatRmInfo.setPullLoadEnable(false);
		}
		bindViews();
		//同步通讯录
		if(Config.Sync.refreshFriendData(this, userType.getValue())){ShareOperate.contactListSync(this);}
	}

	/**
	 * @param flag
	 */
	private void refreshData(int flag) {
		// Clearing the text fires onTextChanged with an empty key, which points the adapter at an
		// empty searchData; bindViews below points it back at data when data has rows.
		clearEditText.mEditText.setText("");
		clearEditText.clearFocus();
		if(flag == 1){
			// A reload replaces data with the first 36 rows. An append reads from offset
			// data.size(): with 72 rows loaded, it asks for rows 72 to 107.
			data = groupChatInfoDataProvider.listContact(userType.getValue(), 36,0);
			initViewFlow();
		}else{
			List<GroupChatInfo> temp = groupChatInfoDataProvider.listContact(userType.getValue(), 36,data.size());
			if(temp !=null && temp.size()>0){
				data.addAll(temp);
			}
		}
		bindViews();
		listChatRmInfo.setRefreshTime(CommonUtil.getTimeFormatContainToday(System.currentTimeMillis()));
	}

	/**
	 * 绑定视图
	 */
	private void bindViews() {
		// When data is empty, the list is hidden and the adapter keeps whatever list it held
		// before. stopLoad runs in both branches, so the pull and load-more indicators stop either
		// way.
		if(data.size() >0){
			listChatRmInfo.setVisibility(View.VISIBLE);
			rl_notice.setVisibility(View.GONE);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}else{
			listChatRmInfo.setVisibility(View.GONE);
			rl_notice.setVisibility(View.VISIBLE);
		}
		stopLoad();
		
		
	}

	private void stopLoad() {
		listChatRmInfo.stopRefresh();
		listChatRmInfo.stopLoadMore();
		
	}


	private void initViewFlow() {
		// Scrolls to the top only when the list already has child views.
		if(listChatRmInfo != null && listChatRmInfo.getChildCount() >0){
			listChatRmInfo.setSelection(0);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The index points into whichever list the adapter currently holds, which is searchData
		// while a search is shown. A null item, such as one under a header row, consumes nothing.
		GroupChatInfo chatRminfo = adapter.getGroupChatInfoItem(position-2);
		if(chatRminfo==null) return false;
		deleteContactDialog(chatRminfo.getRoomId());
		return true;
	}
	

	/**
	 * @param roomId
	 */
	private void deleteContactDialog(final int roomId) {
		new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle(R.string.progress_tip).setMessage(R.string.ensure_delete_contact).setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// This dialog is the only caller of sendAddContactCmd and passes flag 0.
				sendAddContactCmd(roomId,(byte)0);
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create().show();
	}

	/**
	 * 发送添加好友与删除好友的请求
	 * @param roomId
	 * @param flag
	 */
	private void sendAddContactCmd(int roomId,byte flag) {
		// The request goes to the service as a broadcast: command 1619, the room id prefixed with
		// "chatroom@", and the flag byte.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1619);
		intent.putExtra("room_id", "chatroom@"+roomId);
		intent.putExtra("flag", flag);
		sendBroadcast(intent);
		
	}
	

	/**
	 * 从列表删除群聊
	 * @param roomId
	 */
	private void deleteContact(int roomId) {
		for(int i =0; i<data.size(); i++){
			// Removes every room with the given id and then rebinds. If the broadcast lacked
			// room_id, the id is 0.
			if(data.get(i).getRoomId() == roomId){
				data.remove(i);
			}
		}
		bindViews();
	}    

	/**
	 * 注册接收
	 */
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Consts.Action.GROUP_CONTACT_LIST);
		intentFilter.addAction(Consts.Action.CHANG_CHATRM_CONTACT);
		registerReceiver(dataReceiver,intentFilter);
		
	}
	
	private void unregisterDataReceiver(){
		unregisterReceiver(dataReceiver);
	}

	@Override
	public void loadNextData() {
		// Appends the next page from the local provider. When the provider has no more rows, it
		// requests a sync instead and does not rebind, so the load-more indicator keeps running
		// until a later bindViews.
		List<GroupChatInfo> temp = groupChatInfoDataProvider.listContact(userType.getValue(), 36,data.size());
		if(temp !=null && temp.size()>0){
			data.addAll(temp);
			bindViews();
		}else{
			ShareOperate.contactListSync(this);
		}
	}

	public void onFriendsBtnClick(View view){
		finish();
	}

	class DataReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Consts.Action.GROUP_CONTACT_LIST)){
				byte flag = intent.getByteExtra("flag", (byte)0);
				// Broadcasts for another user type are ignored.
				if(flag != userType.getValue()){
					return;
				}
				int num = intent.getIntExtra("num", 0);
				// A sync that reports fewer than 36 rows turns load-more off; otherwise load-more
				// is turned on.
				if(num < 36){
					listChatRmInfo.setPullLoadEnable(false);
				}else{
					listChatRmInfo.setPullLoadEnable(true);
				}
					// status true reloads the first page (refreshData(1)); false appends the next
					// page (refreshData(0)).
					int loop = intent.getBooleanExtra("status", false)?1:0;
					handler.obtainMessage(UPDATE_HANDLER_FRIEND_ID,loop,0).sendToTarget();
			}else if(intent.getAction().equals(Consts.Action.CHANG_CHATRM_CONTACT)){
				byte status = intent.getByteExtra("status", (byte)0);
				// status 0 shows the failure toast. Any other value removes the room named by
				// room_id through MyHandler.
				if(status == 0){
					handler.sendEmptyMessage(CHANGE_FAIL);
				}else{
					Message msg = Message.obtain();
					int roomId = intent.getIntExtra("room_id", 0);
					msg.arg1 = roomId;
					msg.what = CHANGE_OK;
					handler.sendMessage(msg);
				}
			}
		}
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		GroupChatInfo chatRminfo = adapter.getGroupChatInfoItem(position-2);
		if(chatRminfo==null)return;
		// Opens the chat screen for the tapped room with type byte 2 and closes this list.
		ShareOperate.jumpChatActivity(ChatRoomInfoActivity.this, chatRminfo.getRoomId(), (byte)2);
		finish();
	}

	@Override
	public void onRefresh() {//下拉刷新
		// A pull-down does not reload the list directly; the list is rebuilt when DataReceiver
		// gets the GROUP_CONTACT_LIST broadcast.
		ShareOperate.contactListSync(this);
	}

	@Override
	public void onLoadMore() {//上滑加载数据
		loadNextData();
		
	}


	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			// The gap is the root height minus the visible height minus 50. With a root of 1920
			// and a visible height of 1860, the gap is 10, at most 480 (a quarter), so the
			// keyboard counts as hidden. A visible height of 1100 gives 770 and is treated as
			// shown, so nothing happens.
			int heightDifference = usableHeightSansKeyboard - usableHeightNow-50;
			LogUtils.e("heightDifference", heightDifference+"");
			if (heightDifference <= (usableHeightSansKeyboard/4)) {
				// Keyboard probably just became hidden
				if(clearEditText.mEditText.hasFocus()){
					clearEditText.clearFocus();
					// After the keyboard hides with an empty search box, the full list is restored
					// in place of the empty search result.
					if(TextUtils.isEmpty(clearEditText.mEditText.getText().toString().trim())){
						adapter.setData(data);
						listChatRmInfo.deferNotifyDataSetChanged();
					}
				}
				
			}
			usableHeightPrevious = usableHeightNow;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// The window's visible frame leaves out areas covered by system bars and the soft
		// keyboard, so this height shrinks when the keyboard opens.
		return r.bottom - r.top;
	}
	
}
