/*
 * Builds rows for chat search results, each with a sender avatar, a name, the time and the message
 * text with smileys turned into images. getView inflates a new row every time, stores it and the
 * chat in fields, and resolves the sender, then the show* helpers read those fields. Own messages
 * use the current user's profile, loaded once in the constructor. Others use
 * ShareOperate.loadUserInfo, or a placeholder named by the user id if nothing is found. Tapping
 * another user's avatar opens UserInfoActivity.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.Chat;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.SmilesManager;

import java.util.List;

/**
 * 聊天记录搜索结果适配器
 * 
 */
public class SearchChatAdapter extends BaseAdapter {
	/**
	 * Row being built by the current getView; the helpers look up child views through this field,
	 * not through a parameter.
	 */
	private View convertView;
	private Context mContext;
	private LayoutInflater mInflater;
	private List<Chat> data;
	private Chat chat;
	private UserInfo userInfo;
	private UserInfo myInfo;
	private UserDataProvider userData;
	private SmilesManager smilesManager;
	private TextView viewChatContent;
	private TextView tv_isnotmemeber;
	private TextView tv_isblack;




	public SearchChatAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		userData = new UserDataProvider(context);
		smilesManager = SmilesManager.getInstance(mContext);
		// Loaded once; if no local record exists an empty UserInfo stands in, so own rows still
		// bind without a null profile.
		int myUserId = PacketDigest.instance().getUserId();
		myInfo = userData.find(myUserId);
		if(myInfo == null){
			myInfo = new UserInfo();
		}
	}

	public void setData(List<Chat> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	@Override
	public Chat getItem(int position) {
		if (data == null) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Builds a bare profile with only an id and a name, used when no stored profile exists.
	 */
	private UserInfo mockUser(int uid,String name){
		UserInfo u = new UserInfo();
		u.setUserId(uid);
		u.setName(name);
		return u;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		chat = data.get(position);
		// The passed-in convertView is not reused; every call inflates a fresh row.
		convertView = mInflater.inflate(R.layout.search_chat_item, null);
		convertView.setTag(position);
		this.convertView = convertView;
		userInfo = ShareOperate.loadUserInfo(mContext, chat.getUserId(), (byte) 0);
		// Fallback example: user 42 with no stored profile shows the name "42" and an empty
		// avatar, so the default avatar appears.
		if (userInfo == null) {
			int uid = chat.getUserId();
			userInfo = mockUser(uid,String.valueOf(uid));
			userInfo.setAvatar("");
		}
		showFriendInfo(position);
		showContent(chat);
		showTime();
		return convertView;
	}

	private void showTime() {
		TextView tvTime = (TextView) convertView
				.findViewById(R.id.chat_item_time);
		tvTime.setText(CommonUtil.getTimeFormat(chat.getCreateTime()));
	}

	private void showFriendInfo(int position) {
		ImageView iv = (ImageView) convertView
				.findViewById(R.id.chat_item_avatar);
		TextView tv_username = (TextView) convertView.findViewById(R.id.tv_username);
		if(chat.getChatAction() == 1){//自己说
			String avatar = myInfo.getAvatar();
			tv_username.setText(myInfo.getName());
			
			ImageLoader.instance().showImageAsyn(iv, avatar,
					BitmapManager.getDefaultUserAvatar(mContext, myInfo.getUserId(), myInfo.getSex()),10000);
		}else{//对方说
			final int userId = chat.getUserId();
			// Id 10000 gets a fixed drawable and returns early, so no name is set and no click
			// listener is attached.
			if (userId == 10000) {
				iv.setImageResource(R.drawable.service_avatar);
				return;
			}
			if (chat.getChatType() == 2) {//群聊
				// In group chats the name label is hidden when the display name is null or empty.
				String name = CommonUtil.displayName(userInfo);
				if (name != null&& !name.isEmpty()) {
					tv_username.setVisibility(View.VISIBLE);
					tv_username.setText(name);
				} else {
					tv_username.setVisibility(View.GONE);
				}

			} else {
				tv_username.setText(userInfo.getName());
			}
			String avatar = userInfo.getAvatar();

			ImageLoader.instance().showImageAsyn(iv, avatar,
					BitmapManager.getDefaultUserAvatar(mContext, userId, userInfo.getSex()),10000);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpUserDetailsActivity(userId);
				}
			});
		}
	}

	private void jumpUserDetailsActivity(int userId){
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		intent.putExtra("user_id", userId);
		// The "type" extra is 0 for chat type 2 and 1 for any other type, read from the chat field
		// when the tap happens.
		intent.putExtra("type",(chat.getChatType() == 2 ? 0 : 1));
		mContext.startActivity(intent);
	}

	/**
	 * 加载聊天内容
	 * 
	 * @param chat
	 */
	private void showContent(Chat chat) {
		showTextContent();
	}

	
	private void showTextContent() {
		viewChatContent = (TextView) convertView.findViewById(R.id.chat_item_cnt);
		String content = chat.getContent();
		// A chat of type 1 from user 10000 that holds the marker text keeps everything before the
		// first '欢' and appends register_success_tip1; e.g. "ab欢cd" becomes "ab" plus the tip.
		if (chat.getChatType() == 1 && userInfo.getUserId() == 10000
				&& content.contains("菩提行愿客服")) {
			int index = content.indexOf("欢");
			if (index == -1){
				// With no '欢' the method returns without setting text, so the row keeps the
				// layout's default content.
				return;
			}
			content = content.substring(0, index) + mContext.getResources().getString(R.string.register_success_tip1);
		}
		// Wrapped in a SpannableString so the smiley manager can replace smiley codes with image
		// spans.
		SpannableString span = new SpannableString(content);
		viewChatContent.setText(smilesManager.formatSmilesSpannableString(span));
	}
}
