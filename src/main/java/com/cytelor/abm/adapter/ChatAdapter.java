/*
 * Builds one row view per chat message for a list, choosing a layout from the message's direction,
 * category and status and then filling it with text, images, gifts, voice clips, videos, product
 * cards, visit reminders, recommendation cards or share cards. getView stores the current message
 * and inflated row in the fields chat and convertView, and every helper reads those fields rather
 * than taking them as arguments, so the helpers only work while getView is binding a row. Async
 * image and file loads don't fill the row directly: their callbacks trigger notifyDataSetChanged,
 * and the list rebinds so each row is built again from scratch.
 */
package com.cytelor.abm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.activity.setting.WebXxLocalActivity;
import com.cytelor.abm.activity.share.BrowseShareVideoActivity;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileLoader;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.pojo.Chat;
import com.cytelor.abm.pojo.GiftStatusInfo;
import com.cytelor.abm.pojo.RecomentFriend;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.pojo.VisitRemind;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.SmilesManager;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requires a context that is a ChatActivity, because the constructor and several click handlers
 * cast mContext to it.
 */
public class ChatAdapter extends BaseAdapter implements FileLoader.FileCallback {
	/**
	 * Backing list supplied by setData; when it is null the adapter reports zero rows.
	 */
	private List<Chat> data;
	/**
	 * Profile of the other party used for names and avatars; getView replaces it per row for
	 * received group messages, and that replacement stays until setUserInfo is called again.
	 */
	private UserInfo userInfo;
	private LayoutInflater mInflater;
	private Context mContext;
	private int screenWidth;
	/**
	 * Message being bound right now; set at the top of getView and read by every layout and fill
	 * helper.
	 */
	private Chat chat;
	private UserDataProvider userData;
	private SmilesManager smilesManager;
	private GiftStatusInfoDataProvider giftStatusData;
	private FriendDataProvider friendDataProvider;
	private FriendRequestDataProvider friendRequestDataProvider;
	/**
	 * Current user's profile, looked up once at construction; an empty UserInfo replaces a failed
	 * lookup so later avatar and sex reads never see null.
	 */
	private UserInfo myInfo;

	/**
	 * View references reassigned by each fill helper for the row being bound; they are not cleared
	 * between rows, so one only refers to the current row after a helper has set it.
	 */
	private ImageView imgviewChatContent;
	private TextView viewChatContent;
	private RelativeLayout layoutProgress;
	private TextView txtPercent;
	private Button btnFriendsAdd;
	private TextView tv_isblack;
	private TextView tv_isnotmemeber;

	private ImageView imgviewProduct;
	private TextView viewIntroduce;
	private TextView viewPrice;
	/**
	 * Most recently inflated row; all findViewById calls in the helpers search this view.
	 */
	private View convertView;

	/**
	 * Async image callbacks send an empty message here, and handleMessage refreshes the whole list
	 * on the thread that created the adapter, which makes getView run again for visible rows.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler () {
		public void handleMessage(Message msg) {
			ChatAdapter.this.notifyDataSetChanged();
		};
	};

	/**
	 * Looks up the screen width once; the picture, video cover and share image sizing below
	 * derives its size caps from it.
	 */
	public ChatAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		screenWidth = AndroidUtil
				.getDisplayMetricsWith((ChatActivity) mContext);
		userData = new UserDataProvider(context);
		smilesManager = SmilesManager.getInstance(context);
		giftStatusData = new GiftStatusInfoDataProvider(context);
		friendDataProvider = new FriendDataProvider(context);
		friendRequestDataProvider = new FriendRequestDataProvider(context);
		myInfo = userData.find(PacketDigest.instance().getUserId());
		if (myInfo == null) {
			myInfo = new UserInfo();
		}
	}
	
	public void setData(List<Chat> _data) {
		data = _data;
	}
	
	public void setUserInfo(UserInfo _info) {
		userInfo = _info;
	}

	/**
	 * Returns 0 for a null list so the list shows nothing instead of failing.
	 */
	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Chat getItem(int position) {
		return data == null ? null : data.get(position);
	}

	/**
	 * Uses the position as the id, so ids are not stable across inserts or removals.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Picks the layout for the message in chat, so chat must be set first. Gift (category 8) and
	 * system (category 22) layouts win outright; otherwise action 2 uses the receive table and
	 * anything else the send table, and categories 24 and 23 then override either choice. For
	 * example a received category 23 message gets item_product_info even though the receive table
	 * would have given chat_item_receive_msg.
	 */
	private int getItemResourceId() {
		if (isGiftMsg())
			return getGiftItemResourceId();
		if (isSysMsg())
			return R.layout.chat_item_sys_info;
		int res_id = 0;
		if (chat.getChatAction() == 2) {
			res_id = getReceiveItemResourceId();
		} else {
			res_id = getSendItemResourceId();
		}
		res_id = (chat.getChatCategory() == 24) ? R.layout.item_product_ask : res_id;
		res_id = (chat.getChatCategory() == 23) ? R.layout.item_product_info : res_id;
		return res_id;
	}

	private int getGiftItemResourceId() {
		return chat.getChatAction() == 2 ? R.layout.chat_item_receive_gift : R.layout.chat_item_send_gift;
	}

	/**
	 * Maps a received message's category to its layout, falling back to the plain text layout;
	 * category 13 only gets its own layout when style is 1.
	 */
	private int getReceiveItemResourceId() {
		if (chat.getChatCategory() == 2) {
			return R.layout.chat_item_receive_picture;
		}
		if (chat.getChatCategory() == 3)
			return R.layout.chat_item_receive_record;
		if (chat.getChatCategory() == 13) {
			if (chat.getStyle() == 1)
				return R.layout.chat_item_receive_style1;
		}
		if (chat.getChatCategory() == 18) {
			return R.layout.chat_item_receive_video;
		}
		if (chat.getChatCategory() == 25) {
			return R.layout.visit_remind_receive_msg;
		}
		if(chat.getChatCategory() == 26){
			return R.layout.chat_item_receive_recomend;
		}
		if(chat.getChatCategory() == 27){
			return R.layout.chat_item_receive_share;
		}
		return R.layout.chat_item_receive_msg;
	}

	/**
	 * Maps a sent message's category to its layout; a category 1 message with status 1 gets the
	 * sending layout, and the status check comes after the picture check, so a category 2 picture
	 * always gets the picture layout whatever its status.
	 */
	private int getSendItemResourceId() {
		if (chat.getChatCategory() == 2) {
			return R.layout.chat_item_send_picture;
		}
		if (chat.getStatus() == 1
				&& chat.getChatCategory() == 1) {
			return R.layout.chat_item_sending_msg;
		}
		if (chat.getChatCategory() == 3)
			return R.layout.chat_item_send_record;
		if (chat.getChatCategory() == 18)
			return R.layout.chat_item_send_video;
		if (chat.getChatCategory() == 23)
			return R.layout.item_product_info;
		if(chat.getChatCategory() == 26){
			return R.layout.chat_item_send_recomend;
		}
		if(chat.getChatCategory() == 27){
			return R.layout.chat_item_send_share;
		}
		return R.layout.chat_item_send_msg;
	}

	/**
	 * Builds a placeholder profile holding only an id and a name, for senders whose profile cannot
	 * be loaded.
	 */
	private UserInfo mockUser(int user_id, String name) {
		UserInfo info = new UserInfo();
		info.setUserId(user_id);
		info.setName(name);
		return info;
	}

	/**
	 * Always inflates a fresh row and ignores the recycled view, so each call rebuilds everything.
	 * Gift, system and product ask rows return early; the rest run showFriendInfo, showContent,
	 * showBtnStatus, showTime and showStatus in that order, and showBtnStatus depends on
	 * showContent having just looked up btnFriendsAdd.
	 */
	@Override
	public View getView(int position, View v, ViewGroup parent) {
		chat = data.get(position);
		View view = mInflater.inflate(getItemResourceId(), null);
		view.setTag(position);
		convertView = view;
		if (isGiftMsg()) {
			showSendGiftNotes();
			return view;
		}
		if (isSysMsg()) {
			TextView sysInfo = (TextView) view.findViewById(R.id.chat_item_sysinfo);
			sysInfo.setText(chat.getContent());
			return view;
		}
		if (isProductAsk()) {
			showProductAskContent(position);
			return view;
		}
		// For received group messages the sender's profile is loaded per row; when none is found a
		// placeholder named after the numeric user id with an empty avatar is used, so
		// showFriendInfo still has a profile to read.
		if (chat.getChatType() == 2 && chat.getChatAction() == 2) {
			userInfo = ShareOperate.loadUserInfo(mContext, chat.getUserId(), (byte) 0);
			if (userInfo == null) {
				int userId = chat.getUserId();
				userInfo = mockUser(userId, String.valueOf(userId));
				userInfo.setAvatar("");
			}
		}
		showFriendInfo(position);
		showContent(chat);
		showBtnStatus(chat.getChatCategory());
		showTime();
		showStatus(chat.getStatus());
		return view;
	}

	/**
	 * Only sent messages show delivery flags. Status 0 hides both, 2 shows only chat_isblack and 3
	 * shows only chat_isnotmember; any other value leaves both as the layout defines them.
	 */
	private void showStatus(byte status) {
		if (chat.getChatAction() == 2)
			return;
		tv_isblack = (TextView) convertView.findViewById(R.id.chat_isblack);
		tv_isnotmemeber = (TextView) convertView.findViewById(R.id.chat_isnotmember);

		switch (status) {
			case 0:
				tv_isnotmemeber.setVisibility(View.GONE);
				tv_isblack.setVisibility(View.GONE);
				break;
			case 2:
				tv_isnotmemeber.setVisibility(View.GONE);
				tv_isblack.setVisibility(View.VISIBLE);
				break;
			case 3:
				tv_isnotmemeber.setVisibility(View.VISIBLE);
				tv_isblack.setVisibility(View.GONE);
				break;
		}
	}

	private boolean isGiftMsg() {
		return chat.getChatCategory() == 8;
	}

	private boolean isSysMsg() {
		return chat.getChatCategory() == 22;
	}

	private boolean isProductAsk() {
		return chat.getChatCategory() == 24;
	}

	/**
	 * Looks up the gift record keyed by the message content and returns before touching any view
	 * when there is none or its gift id is 0, leaving the row as inflated. Action 1 writes a note
	 * without a name, action 2 adds the sender's display name and the credited amount, and any
	 * other action leaves the note text unset.
	 */
	private void showSendGiftNotes() {
		GiftStatusInfo data = giftStatusData.getGiftStatus(chat.getContent());
		if (data == null || data.getGiftId() == 0) {
			return;
		}
		String giftImg = data.getGiftThumbUrl();

		TextView time = (TextView) convertView.findViewById(R.id.chat_item_time);
		ImageView imgGift = (ImageView) convertView.findViewById(R.id.imgGift);
		TextView note = (TextView) convertView.findViewById(R.id.txtSendNotes);
		time.setText(CommonUtil.getTimeFormat(chat.getCreateTime()));
		String strUserName = CommonUtil.displayName(userInfo);
		if (chat.getChatAction() == 1) {
			note.setText("您随喜了" + data.getGiftNum() + CommonUtil.displayGiftUnitName(data.getGiftUnit()) + "\"" + data.getGiftName() + "\"。阿弥陀佛，功德无量！");
		}
		if (chat.getChatAction() == 2) {
			note.setText(strUserName + "随喜了" + data.getGiftNum()
					+ CommonUtil.displayGiftUnitName(data.getGiftUnit()) + "\""
					+ data.getGiftName() + "\",您的账户增加" + data.getGiftInprice()
					+ "功德金。");
		}
		ImageLoader.instance().showImageAsyn(imgGift, giftImg,
				R.drawable.default_picture, 90000);
	}
	
	/**
	 * Sent rows show the current user's avatar with the name hidden. Received rows from user 10000
	 * get a fixed avatar and no click handler, and return before the name view is changed; other
	 * received rows show the sender's avatar, a name only in group chats, and open the sender's
	 * profile on tap.
	 */
	private void showFriendInfo(final int position) {
		ImageView img = (ImageView) convertView.findViewById(R.id.chat_item_avatar);
		TextView user_name = (TextView) convertView.findViewById(R.id.tv_username);
		if (chat.getChatAction() == 1) {
			String avatar = myInfo.getAvatar();
			user_name.setVisibility(View.GONE);
			// The default avatar picked from user id and sex is shown until the remote avatar
			// arrives or if it fails.
			ImageLoader.instance().showImageAsyn(img, avatar, BitmapManager.getDefaultUserAvatar(mContext, myInfo.getUserId(),myInfo.getSex()), 10000);
		} else {
			final int userId = chat.getUserId();
			// customer service account
			if(userId == 10000){
				img.setImageResource(R.drawable.service_avatar);
				return;
			}
			if(chat.getChatType() == 2 && chat.getChatAction() == 2 ){
				String strGroupName = CommonUtil.displayName(userInfo);
				if(strGroupName != null && !strGroupName.isEmpty()){
					user_name.setVisibility(View.VISIBLE);
					user_name.setText(strGroupName);	
				}else{
					user_name.setVisibility(View.GONE);
				}
			}else{
				user_name.setVisibility(View.GONE);
			}
				
			String avatar = userInfo.getAvatar();
			ImageLoader.instance().showImageAsyn(img, avatar, BitmapManager.getDefaultUserAvatar(mContext, userId,userInfo.getSex()), 10000);
			img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					jumpUserDetailsActivity(userId);
				}
			});
		}
	}

	/**
	 * Dispatches on category to the matching fill helper; categories 4, 5 and 6 render as plain
	 * text like 1, and unlisted categories leave the inflated layout untouched. btnFriendsAdd is
	 * looked up first because the friend and group helpers and showBtnStatus use it.
	 */
	private void showContent(Chat chat) {
		ImageView imgIcon = (ImageView) convertView.findViewById(R.id.chat_item_type_img);
		btnFriendsAdd = (Button) convertView.findViewById(R.id.chat_item_btn);
		int type = chat.getChatCategory();
		switch (type) {
		case 1:
			showTextContent();
			break;
		case 2:
			showPictureContent();
			break;
		case 3:
			showRecordContent();
			break;
		case 4:
			showTextContent();
			break;
		case 5:
			showTextContent();
			break;
		case 6:
			showTextContent();
			break;
		case 20:
			showGroupAddContent();
			break;
		case 14:
			showFriendsAddContent();
			break;
		case 23:
			showProductInfoContent();
			break;
		case 13:
			showTextWrapContent();
			break;
		case 18:
			showVideoShortContent();
			break;
		case 25:
			showVisitRemindContent(chat);
			break;
		case 26:
			showRecomendToFriendContent(chat);
			break;
		case 27:
			showShareContent();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Parses the message content as a JSON recommended-friend object and fills the card; any parse
	 * or view error is printed and the card keeps its layout defaults. Tapping the card opens the
	 * recommended user's profile with the recommendation flag set.
	 */
	private void showRecomendToFriendContent(Chat chatItem){
		Gson gson = new Gson();
		FrameLayout chatLayout = (FrameLayout) convertView.findViewById(R.id.chatlayout);
		ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		ImageView imgSex = (ImageView) convertView.findViewById(R.id.imgSex);
		TextView txtAccount = (TextView) convertView.findViewById(R.id.txtAcount);
		TextView txtIntroduce = (TextView) convertView.findViewById(R.id.txtIntroduce);
		
		try{
			RecomentFriend recomendFriend = gson.fromJson(chat.getContent(), RecomentFriend.class);
			ImageLoader.instance().showImageAsyn(imgAvatar, recomendFriend.getAvatar(), R.drawable.no_setting_user_avatar_bg, 10000);
			txtName.setText(recomendFriend.getName());
			if(recomendFriend.getSex() == SexTypes.Male.getValue())
				imgSex.setBackgroundResource(R.drawable.male_img);
			else
				imgSex.setBackgroundResource(R.drawable.female_img);
			txtAccount.setText(mContext.getResources().getString(R.string.friend_add_hint) +":" + recomendFriend.getAcount());
			txtIntroduce.setText(recomendFriend.getIntroduce());
			chatLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					jumpUserActivityFrom(recomendFriend.getAcount());
				}
			});
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Parses the content into a visit reminder and shows text, title and URL-decoded link in one
	 * line, making only the link clickable. The ask button then has three states: not yet asked
	 * and no overflow visitor gives an active button, not yet asked with an overflow visitor gives
	 * a greyed button that only shows a toast, and already asked gives a greyed button with no
	 * action.
	 */
	private void showVisitRemindContent(final Chat chatItem){
		Button askChat = (Button) convertView.findViewById(R.id.bt_ask_chat);
		viewChatContent = (TextView) convertView.findViewById(R.id.chat_item_cnt);
		Gson gson = new Gson();
		VisitRemind visitRemind = null;
		try {
			visitRemind = gson.fromJson(chat.getContent(), VisitRemind.class);

			String url = URLDecoder.decode(visitRemind.getHtml(), "utf-8");
			String content = visitRemind.getText() + "," + visitRemind.getTitle() + url;

			viewChatContent.setText(content);
			// Quoting the URL makes the pattern match its exact text, so characters such as '?' or
			// '.' in it are not treated as regex syntax.
			Pattern pattern = Pattern.compile(Pattern.quote(url));
			Linkify.addLinks(viewChatContent, pattern, url.contains("http://") ? "http" : "https");
			viewChatContent.setMovementMethod(LinkMovementMethod.getInstance());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Decoding errors are caught above, so visitRemind is null here when the content did not
		// decode to an object.
		if (visitRemind == null)
			return;

		if (chatItem.getChatAsk() == 0) {
			if(TextUtils.isEmpty(visitRemind.getOverFlowVisitor())) {
				askChat.setBackground(mContext.getResources().getDrawable(R.drawable.friend_search_btn));
				askChat.setText(R.string.ask_chat);
				final VisitRemind remind = visitRemind;
				// On tap the ask is sent, the stored ask status becomes 1, the activity hides the
				// button, and the listener is removed so a second tap before the list refreshes
				// sends nothing.
				askChat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShareOperate.sendChatAsk(mContext, remind.getVisitorCookieID());
						new ChatDataProvider(mContext).updateChatAskStatus(chatItem.getId(), chatItem.getChatId(), 1);
						((ChatActivity)mContext).hideChatAskBtn(chatItem.getId());
						askChat.setOnClickListener(null);
					}
				});
			}
			else{
				askChat.setBackground(mContext.getResources().getDrawable(R.drawable.friend_search_click_yet_bg));
				askChat.setText(R.string.ask_chat);
				askChat.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ToastUtils.show(R.string.ask_chat_over);
					}
				});
			}
		} else {
			askChat.setBackground(mContext.getResources().getDrawable(R.drawable.friend_search_click_yet_bg));
			askChat.setText(R.string.ask_chat_yet);
			askChat.setOnClickListener(null);
		}
	}

	private void showTime() {
		TextView time = (TextView) convertView.findViewById(R.id.chat_item_time);
		time.setText(CommonUtil.getTimeFormat(chat.getCreateTime()));
	}

	/**
	 * Shows the content with smiley codes turned into images. One special case applies to type 1
	 * chats with user 10000 whose content contains a fixed marker: everything from the first
	 * occurrence of a fixed character onward is replaced by a string resource, and if that
	 * character is missing the method returns without setting any text.
	 */
	private void showTextContent() {
		viewChatContent = (TextView) convertView.findViewById(R.id.chat_item_cnt);
		String content = chat.getContent();
		if (chat.getChatType() == 1
				&& userInfo.getUserId() == 10000
				&& content.contains("菩提行愿客服")) {

			int index = content.indexOf("欢");
			if (index == -1)
				return;
			StringBuilder sb = new StringBuilder();
			sb.append(content.substring(0, index));
			sb.append(mContext.getResources().getString(
					R.string.register_success_tip1));
			content = sb.toString();
		}
		SpannableString spannableString = new SpannableString(content);
		viewChatContent.setText(smilesManager
				.formatSmilesSpannableString(spannableString));
	}

	/**
	 * Only style 2 rows are filled. The content is tested for any '4' character, which sets the
	 * prompt and makes the button send the chatroom join command for the chat's id; otherwise no
	 * text is written.
	 */
	private void showGroupAddContent() {
		if (chat.getStyle() != 2) {
			return;
		}
		viewChatContent = (TextView) convertView
				.findViewById(R.id.chat_item_cnt);
		String content = null;
		String activity = chat.getContent();
		if (activity.contains("4")) {
			content = "群邀请信息，是否同意？";
			btnFriendsAdd.setText(R.string.agree);
			btnFriendsAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareOperate.chatroomAddToCmd(mContext,
							chat.getChatId());
				}
			});
		}
		if (content == null) {
			return;
		}
		SpannableString spannableString = new SpannableString(content);
		viewChatContent.setText(smilesManager
				.formatSmilesSpannableString(spannableString));
	}

	/**
	 * Only style 2 rows are filled. The content must be JSON with an integer "action": 1 asks to
	 * be added, wired only when the sender is not yet a friend; 2 is an incoming request, wired
	 * only when not a friend and friendStatus is 1, with an optional "remark" appended on a new
	 * line; 3 confirms the friendship. Malformed JSON leaves the text unset.
	 */
	private void showFriendsAddContent() {
		if (chat.getStyle() != 2) {
			return;
		}
		viewChatContent = (TextView) convertView
				.findViewById(R.id.chat_item_cnt);
		String content = chat.getContent();
		JSONObject json;
		String text = null;
		try {
			json = new JSONObject(content);
			int action = json.getInt("action");
			String remark;
			if (action == 1) {
				text = "由于我们不是好友，所以您无法给我发送信 息。是否加我为好友？";
				btnFriendsAdd.setText(R.string.friend_attention);
				if (!friendDataProvider.isFriend(chat.getUserId())) {
					btnFriendsAdd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareOperate.sendAddAttentionCmd(mContext,
									chat.getChatId(), "");
						}
					});
				}
			}else if (action == 2) {
				remark = json.optString("remark");
				if (TextUtils.isEmpty(remark)) {
					text = "我想加您为好友，是否同意？";
				} else {
					text = "我想加您为好友，是否同意？\n备注消息：" + remark;
				}
				btnFriendsAdd.setText(R.string.agree);
				if (!friendDataProvider.isFriend(chat.getUserId()) && chat.getFriendStatus() == 1) {
					btnFriendsAdd.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ShareOperate.sendFriendAddPassedCmd(mContext, chat.getChatId());
						}
					});
				} else {
					btnFriendsAdd.setOnClickListener(null);
				}
			} else if (action == 3) {
				text = "现在我们是好友了，经常聊聊吧！";
				// Runs on every bind of an action 3 row, deleting any stored friend request from
				// this user.
				friendRequestDataProvider.delete(chat.getUserId());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (text != null) {
			SpannableString spanText = new SpannableString(text);
			viewChatContent.setText(smilesManager
					.formatSmilesSpannableString(spanText));
		}
	}

	/**
	 * Content is a comma list: image URL, introduction, price, a path, and an id. The limit -1
	 * keeps empty trailing fields, so "img,intro,9.9,/used_a,123" yields five entries and a tap
	 * opens the local page ending /app/shop/used/detail/123.html. Fewer than three entries leave
	 * the card empty, and fewer than five make taps do nothing.
	 */
	private void showProductInfoContent() {
		imgviewProduct = (ImageView) convertView.findViewById(R.id.iv_product);
		viewIntroduce = (TextView) convertView.findViewById(R.id.tv_introduce);
		viewPrice = (TextView) convertView.findViewById(R.id.tv_price);
		LinearLayout webInfo = (LinearLayout) convertView.findViewById(R.id.ll_webInfo);

		final String[] infos = chat.getContent().split(",",-1);
		if (infos.length > 2) {
			viewIntroduce.setText(infos[1]);
			viewPrice.setText(infos[2]);
			ImageLoader.instance().showImageAsyn(imgviewProduct, infos[0], R.drawable.default_picture, 40000);
		}

		webInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (infos.length < 5) {
					return;
				}
				if (infos[3].contains("/used_")) {
					Intent intent = new Intent(mContext, WebXxLocalActivity.class);
					intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/shop/used/detail/" + infos[4] + ".html");
					intent.putExtra("ftitle", "产品");
					mContext.startActivity(intent);
				} else {
					Intent intent = new Intent(mContext, WebXxActivity.class);
					intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/product/detail/" + infos[4] + ".html");
					intent.putExtra("ftitle", "产品");
					mContext.startActivity(intent);
				}
			}
		});
	}

	/**
	 * Reuses the product card fill, then makes the ask text send a product question for this row's
	 * position through the activity.
	 */
	private void showProductAskContent(final int position) {
		showProductInfoContent();
		TextView tvAsk = (TextView) convertView.findViewById(R.id.tv_ask);
		LinearLayout askLayout = (LinearLayout) convertView.findViewById(R.id.ll_ask);

		tvAsk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				((ChatActivity)mContext).sendSmsProductAsk(position);
			}
		});
	}

	/**
	 * Only style 1 rows are filled. Content must be JSON with "Id", "Target", "Text" and "Photo";
	 * a parse error, an id or target below 1, empty text or a blank photo leaves the row
	 * untouched. The picture is capped at half the screen width, and tapping it opens the shared
	 * video only when target is 1.
	 */
	private void showTextWrapContent() {
		if (chat.getStyle() != 1)
			return;

		viewChatContent = (TextView) convertView
				.findViewById(R.id.chat_item_cnt);
		imgviewChatContent = (ImageView) convertView
				.findViewById(R.id.chat_item_cnt_picture);

		long share_id;
		int target; 
		String title;
		String picId;
		try {
			JSONObject videoObj = new JSONObject(chat.getContent());
			share_id = videoObj.getInt("Id");
			target = videoObj.getInt("Target");
			title = videoObj.getString("Text");
			picId = videoObj.getString("Photo");
		} catch (JSONException e) {
			return;
		}
		if (share_id < 1 || target < 1 || StringUtils.isEmpty(title) || StringUtils.isBlank(picId)) {
			return;
		}
		SpannableString spannableString = new SpannableString(title);
		viewChatContent.setText(smilesManager.formatSmilesSpannableString(spannableString));

		String pictureUrl = FileManager.getInstance().getSmallPictureUrl(picId);
		// A null return shows the placeholder; when the load finishes the callback triggers a list
		// refresh so this method runs again and loadImageAsyn is called anew.
		Bitmap bitmap = ImageLoader.instance().loadImageAsyn(pictureUrl, 90000, new ImageLoader.ImageCallback() {
			@Override
			public void loadImage(String path, Bitmap bitmap) {
				if (bitmap != null) {
					handler.sendEmptyMessage(0);
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		});

		if (bitmap == null) {
			imgviewChatContent.setImageResource(R.drawable.default_picture);
		} else {
			ViewGroup.LayoutParams lay = imgviewChatContent.getLayoutParams();

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			// Scales the longer side down to the cap and keeps the aspect ratio. With a 1080-pixel
			// screen the cap is 540, so a 1200x800 image becomes 540x360; an image already within
			// the cap keeps its own size.
			int max = screenWidth / 2;

			int widthFull = 0;
			int heightFull = 0;

			boolean isHorizontal = (width >= height);
			if (isHorizontal && width > max) {
				widthFull = max;
				heightFull = widthFull * height / width;
			} else if (!isHorizontal && height > max) {
				heightFull = max;
				widthFull = heightFull * width / height;
			}

			// The guard keeps the original size when integer division rounds the short side to 0,
			// as with a 2000x1 image.
			if (widthFull >= 1 && heightFull >= 1) {
				width = widthFull;
				height = heightFull;
			}

			lay.width = width;
			lay.height = height;
			imgviewChatContent.setLayoutParams(lay);
			imgviewChatContent.setImageBitmap(bitmap);
			imgviewChatContent.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (target == 1) {
						Intent intent = new Intent(mContext, BrowseShareVideoActivity.class);
						intent.putExtra("share_id", (int)share_id);
						mContext.startActivity(intent);
						return;
					}
				}
			});
		}
	}

	/**
	 * Parses the content into a share object and shows its image, title and text; any failure is
	 * printed and the card keeps its defaults.
	 */
	private void showShareContent(){
		ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
		TextView txtIntroduce = (TextView) convertView.findViewById(R.id.txtIntroduce);

		try{
			BaseShare referShare = BaseShare.GetObj(chat.getContent());
			ImageLoader.instance().showImageAsyn(imgAvatar, referShare.getImageUrl(), R.drawable.site_launcher, 10000);
			txtName .setText(referShare.getTitle());
			txtIntroduce.setText(referShare.getText());
		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * Content is a picture id turned into a small-picture URL. The first bind usually shows the
	 * placeholder, and the async callback triggers a refresh that binds the row again. A loaded
	 * picture is capped at a third of the screen width, so with a 1080-pixel screen a 1200x800
	 * image shows at 360x240, and upload progress is updated only after a bitmap is shown.
	 */
	private void showPictureContent() {
		imgviewChatContent = (ImageView) convertView.findViewById(R.id.chat_item_cnt_picture);
		layoutProgress = (RelativeLayout) convertView.findViewById(R.id.chat_item_progress);
		txtPercent = (TextView) convertView.findViewById(R.id.percent);
		String picId = chat.getContent();

		FileManager filePicture = FileManager.getInstance();
		LogUtil.v(picId + " chat picture url");
		String pictureUrl = filePicture.getSmallPictureUrl(picId);

		Bitmap bitmap = ImageLoader.instance().loadImageAsyn(pictureUrl, 62500, new ImageLoader.ImageCallback() {
			@Override
			public void loadImage(String path, Bitmap bitmap) {
				if (bitmap != null) {
					handler.sendEmptyMessage(0);
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		});
		if (bitmap == null) {
			imgviewChatContent.setImageResource(R.drawable.default_picture);
		} else {
			ViewGroup.LayoutParams lay = imgviewChatContent.getLayoutParams();

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int max = screenWidth / 3;

			int widthFull = 0;
			int heightFull = 0;

			boolean isHorizontal = (width >= height);
			if (isHorizontal && width > max) {
				widthFull = max;
				heightFull = widthFull * height / width;
			} else if (!isHorizontal && height > max) {
				heightFull = max;
				widthFull = heightFull * width / height;
			}

			if (widthFull >= 1 && heightFull >= 1) {
				width = widthFull;
				height = heightFull;
			}

			lay.width = width;
			lay.height = height;
			imgviewChatContent.setLayoutParams(lay);
			imgviewChatContent.setImageBitmap(bitmap);
			showUploadProgress();
		}
	}
	
	/**
	 * Opens the user's profile; the type extra is 0 for group chats (type 2) and 1 otherwise.
	 */
	private void jumpUserDetailsActivity(int user_id) {
		Intent intent = new Intent(mContext,  UserInfoActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("type", (chat.getChatType() == 2) ? 0 : 1);
		mContext.startActivity(intent);
	}
	
	/**
	 * Same as jumpUserDetailsActivity but also sets recomend_friend_flag to 1 for profiles opened
	 * from a recommendation card.
	 */
	private void jumpUserActivityFrom(int user_id) {
		Intent intent = new Intent(mContext,  UserInfoActivity.class);
		intent.putExtra("user_id", user_id);
		intent.putExtra("type", (chat.getChatType() == 2) ? 0 : 1);
		intent.putExtra("recomend_friend_flag", (byte)1);
		mContext.startActivity(intent);
	}

	/**
	 * Returns when the row has no progress views. Progress shows only while an upload record
	 * exists, is not finished, is under two minutes old by create time (120000 ms) and the status
	 * is not 0; 300 of 1200 bytes sent shows "25%".
	 */
	private void showUploadProgress() {
		if (layoutProgress == null || this.txtPercent == null)
			return;

		UploadProgress.Progress progress = UploadProgress
				.getChatUploadProgress(chat.getId());
		if (progress != null && !progress.uploadOver
				&& chat.getCreateTime() + 120000L >= System.currentTimeMillis()
				&& chat.getStatus() != 0) {
			layoutProgress.setVisibility(View.VISIBLE);
			txtPercent.setVisibility(View.VISIBLE);
			txtPercent.setText(new DecimalFormat("##%").format((double) progress.sendSize
					/ (double) progress.totalSize));
		} else {
			layoutProgress.setVisibility(View.GONE);
		}
	}

	/**
	 * Status 1 shows the playing indicator and nothing else. Sent clips show upload progress under
	 * the same two-minute rule, otherwise duration with a trailing quote mark. Received clips show
	 * duration once cached, and while not cached show the download spinner and start a download
	 * whose completion calls loadFile.
	 */
	private void showRecordContent() {
		TextView time = (TextView) convertView
				.findViewById(R.id.chat_item_record_time);
		ImageView img = (ImageView) convertView
				.findViewById(R.id.chat_item_record_img);
		ProgressBar progressDownload = (ProgressBar) convertView
				.findViewById(R.id.progressBar);
		ProgressBar progressPlay = (ProgressBar) convertView
				.findViewById(R.id.chat_item_record_play);
		// Local lookup that shadows the field, so record rows do not change the shared txtPercent
		// reference.
		TextView txtPercent = (TextView) convertView
				.findViewById(R.id.percent);

		if (chat.getPlayStatus() == 1) {
			progressDownload.setVisibility(View.GONE);
			progressPlay.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			return;
		}

		if (chat.getChatAction() != 2 && txtPercent != null) {
			UploadProgress.Progress progress = UploadProgress.getChatUploadProgress(chat.getId());
			if (progress != null && !progress.uploadOver
					&& chat.getCreateTime() + 120000L >= System.currentTimeMillis()
					&& chat.getStatus() != 0) {
				progressDownload.setVisibility(View.VISIBLE);
				txtPercent.setVisibility(View.VISIBLE);
				txtPercent.setText(new DecimalFormat("##%").format((double) progress.sendSize
						/ (double) progress.totalSize));
				return;
			}
			progressDownload.setVisibility(View.GONE);
			progressPlay.setVisibility(View.GONE);
			txtPercent.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
			time.setText(String.valueOf(chat.getPlayTime()) + "\"");
			return;
		}

		String recordUrl = chat.getContent();
		if (!FileManager2.getCacheReocrd(recordUrl)) {
			progressDownload.setVisibility(View.VISIBLE);

			FileLoader fileLoader = FileLoader.instance();
			fileLoader.loadFileAsyn(recordUrl, this);
		} else {
			progressDownload.setVisibility(View.GONE);
			progressPlay.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			time.setVisibility(View.VISIBLE);
			time.setText(String.valueOf(chat.getPlayTime()) + "\"");
		}
	}

	/**
	 * Content is split on '|' and the fourth entry names the cover. Received covers are fetched
	 * remotely and refreshed on completion; sent covers are decoded from a local file. Covers are
	 * capped at half the screen width, and while an upload is in progress the play icon is hidden
	 * in favour of a percentage.
	 */
	private void showVideoShortContent() {
		ImageView imgCover = (ImageView) convertView
				.findViewById(R.id.chat_item_video_cover);
		ImageView imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);
		layoutProgress = (RelativeLayout) convertView
				.findViewById(R.id.chat_item_progress);
		txtPercent = (TextView) convertView.findViewById(R.id.percent);
		// content is a '|'-separated list; the fourth entry is the cover image
		String[] path_arr = chat.getContent().split("\\|");
		if (path_arr.length < 4) {
			imgCover.setImageResource(R.drawable.default_video);
			return;
		}
		String videoImg = path_arr[3];
		Bitmap bitmap = null;

		if (chat.getChatAction() == 2) {
			String pictureUrl = FileManager.getInstance().getBigPictureUrl(
					videoImg);
			bitmap = ImageLoader.instance().loadImageAsyn(pictureUrl,
					90000,
					new ImageLoader.ImageCallback() {
						@Override
						public void loadImage(String path, Bitmap bitmap) {
							if (bitmap != null) {
								handler.sendEmptyMessage(0);
							}
							if (bitmap != null && !bitmap.isRecycled()) {
								bitmap.recycle();
							}
						}
					});
		} else {
			String localPath = FileManager2.getVideoCoverPath(videoImg);
			bitmap = BitmapFactory.decodeFile(localPath);
		}
		if (bitmap == null) {
			imgCover.setImageResource(R.drawable.default_video);
			return;
		} else {
			ViewGroup.LayoutParams lay = imgCover.getLayoutParams();

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			int max = screenWidth / 2;

			int widthFull = 0;
			int heightFull = 0;

			boolean isHorizontal = (width >= height);
			if (isHorizontal && width > max) {
				widthFull = max;
				heightFull = widthFull * height / width;
			} else if (!isHorizontal && height > max) {
				heightFull = max;
				widthFull = heightFull * width / height;
			}

			if (widthFull >= 1 && heightFull >= 1) {
				width = widthFull;
				height = heightFull;
			}

			lay.width = width;
			lay.height = height;
			imgCover.setLayoutParams(lay);
			imgCover.setImageBitmap(bitmap);
		}

		if (layoutProgress == null || this.txtPercent == null)
			return;

		UploadProgress.Progress progress = UploadProgress
				.getChatUploadProgress(chat.getId());
		if (progress != null && !progress.uploadOver
				&& chat.getCreateTime() + 120000L >= System.currentTimeMillis()
				&& chat.getStatus() != 0) {
			layoutProgress.setVisibility(View.VISIBLE);
			txtPercent.setVisibility(View.VISIBLE);
			imgPlay.setVisibility(View.GONE);
			txtPercent.setText(new DecimalFormat("##%").format((double) progress.sendSize
					/ (double) progress.totalSize));
		} else {
			layoutProgress.setVisibility(View.GONE);
			imgPlay.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Runs after showContent and can overwrite its button text. friendStatus 1 gives an active
	 * agree button; otherwise a category 14 row whose content contains any '2' character, such as
	 * {"action":2}, gets a grey agree button with no action, and every other row hides the button.
	 */
	private void showBtnStatus(byte type) {
		if (btnFriendsAdd == null) {
			return;
		}
		if (chat.getFriendStatus() == 1) {
			btnFriendsAdd.setBackground(mContext.getResources().getDrawable(R.drawable.friend_search_btn));
			btnFriendsAdd.setText("同意");
			btnFriendsAdd.setVisibility(View.VISIBLE);
		} else {
			if (type == 14 && chat.getContent().contains("2")) {
				btnFriendsAdd.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
				btnFriendsAdd.setText("同意");
				btnFriendsAdd.setVisibility(View.VISIBLE);
				btnFriendsAdd.setOnClickListener(null);
			} else {
				btnFriendsAdd.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called by the file loader when a voice clip finishes downloading; refreshing the list
	 * rebinds the row, which then finds the clip cached and shows its duration.
	 */
	@Override
	public void loadFile() {
		this.notifyDataSetChanged();
	}
}
