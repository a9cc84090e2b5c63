/*
 * Renders the conversation list. Each row is a one-to-one chat (msgType 1) or a group chat
 * (msgType 2) with an avatar, a name, a preview line, a time, an unread badge, a pinned background
 * and a free-state icon. getView binds the row holder, stores the Msg in a field, then calls the
 * show methods in a fixed order. setMsgInfo writes name, avatar and sex into the Msg from the
 * local user and group stores, and showName and showAvatar read them afterwards, so it must come
 * first. Group rows derive names and composite avatars from the comma-separated member ids in the
 * group's masterId.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.data.provider.MessageManagerDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.Msg;
import com.cytelor.abm.pojo.RecomentFriend;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.GroupFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class MsgAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound, shared by all the show methods during one getView.
     */
    private ViewHolder viewHolder = null;
    private List<Msg> data;
    private Msg msg;
    /**
     * The data providers are created once per adapter and reused for every row.
     */
    private UserDataProvider userData = null;
    private GroupChatInfoDataProvider chatData = null;
    private MessageManagerDataProvider messageManagerDataProvider;
    public MsgAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        userData = new UserDataProvider(mContext);
        chatData = new GroupChatInfoDataProvider(mContext);
        messageManagerDataProvider = new MessageManagerDataProvider(context);
    }

    public void setData(List<Msg> data) {
        this.data = data;
    }

    public int getCount() {
        if (data == null) {
            return 0;
        }
        return data.size();
    }

    public Msg getItem(int position) {
        if (data == null) {
            return null;
        }
        return data.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = getViewHolder(convertView);
        msg = data.get(position);
        view = showIsTop(view);
        // This changes the Msg object held in data, so the name, avatar and sex it sets persist in
        // the list.
        setMsgInfo();
        showIsFree();
        showAvatar();
        showName();
        showContent();
        showNewMsgCount();
        return view;
    }
	/**
	 * 判断是否为自由状态
	 */
	private void showIsFree() {
		// Only the value 1 shows the icon, and every other value hides it.
		if (msg.getIsFree() == 1) {
			viewHolder.notification_ivisfree.setVisibility(View.VISIBLE);
		}else {
			viewHolder.notification_ivisfree.setVisibility(View.GONE);
		}
	}
	/**
	 * 显示置顶会话
	 */
	private View showIsTop(View view) {
		// Pinned state is looked up per row for the current user, conversation id and type.
		boolean isTop = messageManagerDataProvider.isTopList(PacketDigest.instance().getUserId(),
				msg.getMsgId(), msg.getMsgType());
		if (isTop) {
			view.setBackgroundColor(Color.parseColor("#ffe6e6e6"));
		}else {
			// Clearing the background keeps a recycled row from staying grey after showing a
			// pinned conversation.
			view.setBackgroundResource(0);
		}
		return view;
	}
	/**
	 * 加载显示用户名称、头像
	 */
	private void setMsgInfo() {
		// A recycled row may still hold the avatar click of the user it showed before.
		viewHolder.notification_rlavatar.setOnClickListener(null);
		if (msg.getMsgType() == 1) {
			// If the user is missing locally, the method returns with the Msg's earlier name and
			// avatar and with no avatar click, since the click listener was cleared above.
			final UserInfo userInfo = userData.find(msg.getMsgId());
			if (userInfo == null) {
				return;
			}
			msg.setAvatar(userInfo.getAvatar());
			msg.setSex(userInfo.getSex());
			msg.setName(CommonUtil.displayName(userInfo));
			// The system account 10000 gets no click through to a profile.
			if (msg.getMsgId() != 10000){
				viewHolder.notification_rlavatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						jumpUserInfoActivity(userInfo.getUserId());
					}
				});
			}

		} else if (msg.getMsgType() == 2) {
			// 从服务端获取群信息
			ShareOperate.loadGcRoomInfo(mContext, msg.getMsgId(),(byte) 1);
			// 从数据库获取群信息
			GroupChatInfo entity = chatData.find(msg.getMsgId());
			// 获取群中用户
			String masterId = entity == null ? "" : entity.getMasterId();
			if (!StringUtils.isEmpty(masterId)) {
				// For masterId "12,34", users 12 and 34 are looked up and joined as "A、B"; a part
				// that is not a number makes parseInt throw.
				String[] imgParts = masterId.split(",");
				StringBuffer name = new StringBuffer();
				// 多人组合成群名称
				for (int j = 0; j < imgParts.length; j++) {
					UserInfo info = ShareOperate.loadUserInfo(mContext,
							Integer.parseInt(imgParts[j]),(byte)0);
					if (info != null) {
						name.append(CommonUtil.displayName(info) + "、");
					}
				}
				if (name.length() > 0) {
					// Drops the single trailing "、" left by the loop.
					name.setLength(name.length() - 1);
				}
				msg.setName(name.toString());
			}
			// Whenever the group record exists, its room name replaces the joined member names.
			if (entity != null) {
				// 从数据库设置群名称
				msg.setName(entity.getRoomName());
			}
			// The avatar URL is cleared because showAvatar builds group avatars from the member
			// list.
			msg.setAvatar("");
		}
	}

    private View getViewHolder(View convertView) {
        View view = null;
        if (convertView == null) {
            view = mInflater.inflate(R.layout.notification_item, null);
            viewHolder = new ViewHolder();
            viewHolder.notification_avatar = (ImageView) view
                    .findViewById(R.id.imgAvatar);
            viewHolder.notification_rlavatar = (RelativeLayout) view
                    .findViewById(R.id.rl_imgAvatar);
            viewHolder.notification_ivisfree = (ImageView) view
                    .findViewById(R.id.iv_isfree);
            viewHolder.notification_display_name = (TextView) view
                    .findViewById(R.id.txtName);
            viewHolder.notification_time = (TextView) view
                    .findViewById(R.id.txtTime);
            viewHolder.notification_content = (TextView) view
                    .findViewById(R.id.txtContent);
            viewHolder.notification_new_msg = (TextView) view
                    .findViewById(R.id.txtNewMsg);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        return view;
    }

    /**
     * 设置头像
     */
    private void showAvatar() {
        // The system account shows a fixed drawable instead of a loaded image.
        if (msg.getMsgType() == 1 && msg.getMsgId() == 10000) {
            viewHolder.notification_avatar
                    .setImageResource(R.drawable.service_avatar);
        } else if (msg.getMsgType() == 2) { // 2代表群聊处理
            GroupChatInfo entity = chatData.find(msg.getMsgId());
            String masterId;
            if (entity == null) {
                masterId = "";
            } else {
                masterId = entity.getMasterId();
            }
            // A group with no record or no members shows the generic group icon.
            if (StringUtils.isEmpty(masterId)) {
                viewHolder.notification_avatar.setImageResource(R.drawable.xx_chat_groups_icon);
                return;
            }

            String[] imgParts = masterId.split(",");
            UserInfo info;
            List<Bitmap> list = new ArrayList<Bitmap>();
            for (int i = 0; i < imgParts.length; i++) {
                info = ShareOperate.loadUserInfo(mContext, Integer.parseInt(imgParts[i]),(byte)0);
                if (info != null) {
                    // The bitmap returned now is used; the callback only recycles a bitmap it
                    // receives.
                    Bitmap bipmap = ImageLoader.instance().loadImageAsyn(
                            info.getAvatar(),
                            90000,
                            new ImageLoader.ImageCallback() {
                                public void loadImage(String path,
                                                      Bitmap bitmap) {
                                    if (bitmap != null && !bitmap.isRecycled())
                                        bitmap.recycle();
                                }
                            });

                    // When no bitmap is ready yet, the member is drawn with the default avatar
                    // bitmap from resources.
                    if (bipmap == null) {
                        BitmapDrawable draw = (BitmapDrawable) mContext
                                .getResources().getDrawable(
                                        R.drawable.no_setting_user_avatar_bg);
                        bipmap = draw.getBitmap();
                    }
                    list.add(bipmap);
                }
            }
            // Members not found locally add nothing, so if none are found the generic group icon
            // is used instead of a composite.
            if (list.size() != 0) {
                Bitmap result = GroupFaceUtil.createGroupFace(1, mContext,
                        list.toArray(new Bitmap[list.size()]));
                viewHolder.notification_avatar.setImageBitmap(result);
            } else {
                viewHolder.notification_avatar
                        .setImageResource(R.drawable.xx_chat_groups_icon);
            }

        } else {
            // Other rows load the stored avatar URL, with a default chosen from the user id and
            // sex.
            ImageLoader.instance().showImageAsyn(
                    viewHolder.notification_avatar,
                    msg.getAvatar(),
                    BitmapManager.getDefaultUserAvatar(mContext,
                            msg.getUserId(), msg.getSex()), 10000);
        }

    }
	/**
	 * 打开个人信息界面
	 */
	private void jumpUserInfoActivity(int userId) {
		Intent intent = new Intent(mContext, UserInfoActivity.class);
		// The user id is passed as the "user_id" extra.
		intent.putExtra("user_id", userId);
		mContext.startActivity(intent);
	}
	/**
	 * 设置显示的用户名称
	 *
	 */
	private void showName() {
		if (msg.getMsgType() == 1 && msg.getMsgId() == 10000) {
			viewHolder.notification_display_name.setText("系统消息");
		} else {
			viewHolder.notification_display_name.setText(msg.getName());
		}
	}

	/**
	 * 设置聊天消息类型
	 */
	private String getChatType() {
		String content = msg.getContent();
		// Categories 1, 6 and any value not listed keep the raw content, and the others are
		// replaced by a bracketed label.
		switch (msg.getMsgCategory()) {
		case 1:
		case 6:
			break;
		case 2:
			content = "[图片]";
			break;
		case 3:
			content = "[录音]";
			break;
		case 4:
			content = "[音频]";
			break;
		case 5:
			content = "[视频]";
			break;
		case 8:
			content = "[随喜]";
			break;
		case 14:
			content = "[加好友]";
			break;
		case 20:
			content = "[群邀请]";
			break;
		case 18:
			content = "[短视频]";
			break;
		case 25:
			content = "[访客提醒]";
			break;
	case 26:
			// The content is parsed as JSON and sendName as a numeric user id; if the sender is
			// someone else it gives "X向你推荐了Y", and if it is the current user it gives " 你向Z推荐了Y"
			// with a leading space.
			RecomentFriend recomentFriend=new Gson().fromJson(content, RecomentFriend.class);
			if (Integer.parseInt(recomentFriend.getSendName())!=PacketDigest.instance().getUserId()) {
				UserDataProvider userData = new UserDataProvider(mContext);
				UserInfo userInfo = userData.getOwnInfo(Integer.parseInt(recomentFriend.getSendName()));
				String TuiJian=CommonUtil.displayName(userInfo) + "向你推荐了" ;
				TuiJian=TuiJian+recomentFriend.getName();
				content = TuiJian;
			}else {
				String ReciveName = " 你向"+recomentFriend.getReciveName();
				ReciveName =ReciveName+"推荐了";
				ReciveName =ReciveName+recomentFriend.getName();
				content = ReciveName;
			}
			break;
	case 27:
		Gson mGson=new Gson();
		BaseShare share = new BaseShare();
		// Empty content skips parsing, and a parse failure sets the title to "", so the preview is
		// just "[分享]".
		try {
			if (!TextUtils.isEmpty(content)) {
				share = mGson.fromJson(content, BaseShare.class);
			}
		} catch (Exception e) {
			share.setTitle("");
		}
			content="[分享]"+share.getTitle();
		break;
		default:
			break;
		}
		return content;
	}

	/**
	 * 显示内容
	 */
	private void showContent() {
		String content = getChatType();
		/**主要针对系统消息****/
		if (msg.getUserId() == 10000 && content.contains("菩提行愿客服")) {
			int index = content.indexOf("欢");
			if (index == -1){
				return;
			}
			content = content.substring(0, index)
					+ mContext.getResources().getString(R.string.register_success_tip1);
		}

		viewHolder.notification_content.setText(content);
		viewHolder.notification_time.setText(CommonUtil.getTimeFormat(msg
				.getCreateTime()));

	}
	/**
	 * 显示新消息提示
	 */
	private void showNewMsgCount() {
		int newMsgCount = msg.getNewCount();

		// A count of 0 hides the badge, and counts above 99 show "99+", so 150 shows "99+" and 7
		// shows "7".
		if (newMsgCount == 0) {
			viewHolder.notification_new_msg.setVisibility(View.GONE);
		} else {
			viewHolder.notification_new_msg.setVisibility(View.VISIBLE);
			viewHolder.notification_new_msg.setText(newMsgCount > 99 ? "99+"
					: String.valueOf(newMsgCount));
		}
	}

	static class ViewHolder {
		ImageView notification_avatar = null;
		TextView notification_display_name = null;
		TextView notification_time = null;
		TextView notification_content = null;
		TextView notification_new_msg = null;
		RelativeLayout notification_rlavatar = null;
		ImageView notification_ivisfree =null;
	}
}
