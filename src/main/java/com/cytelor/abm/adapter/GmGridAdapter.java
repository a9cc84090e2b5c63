/*
 * Shows a group's members as a grid of avatars followed by action cells, built from a list of
 * member user ids and a room id. The constructor loads the group record and sets isMaster when the
 * logged-in user is the owner. For the owner, members are followed by an invite cell and then a
 * delete cell; other users get only the invite cell. getView maps each position to a member or an
 * action cell: tapping a member opens that user's profile, and tapping an action cell opens the
 * selection screen with an operation code. Opening the selection screen also finishes the hosting
 * screen when the context is GroupSettingActivity.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.GroupSelectActivity;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.activity.setting.GroupSettingActivity;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.bitmap.BitmapManager;

import java.util.List;

/**
 * 在设置页面显示 群成员 显示无分组成员 删除按钮
 */
public class GmGridAdapter extends ArrayAdapter<Integer> {

	/**
	 * Provider passed to ShareOperate.loadUserInfo when looking up each member.
	 */
	private UserDataProvider userData = null;
	private Context mContext;
	/**
	 * Layout id inflated for every cell, action cells included.
	 */
	private int res;
	/**
	 * Number of cells after the invite cell: 1 for the owner (the delete cell), 0 otherwise.
	 */
	private int extra = 0;
	private int room;
	private boolean isMaster;

	public GmGridAdapter(Context context, int textViewResourceId,
			List<Integer> objects, int room) {
		super(context, textViewResourceId, objects);
		this.res = textViewResourceId;
		this.mContext = context;
		userData = new UserDataProvider(mContext);
		this.room = room;
		// 区分是否有群主权限 如果权限不同 则显示的内容不一样
		GroupChatInfoDataProvider groChatInfoDataProvider = new GroupChatInfoDataProvider(
				mContext);
		// The group record is read once here, so the owner check reflects only the state when the
		// adapter was built.
		GroupChatInfo g = groChatInfoDataProvider.find(room);

		// An empty owner id leaves isMaster false. Otherwise the id is parsed as a decimal int and
		// compared with the logged-in user's id from PacketDigest.
		if (!g.getOwnerId().isEmpty()) {
			int myUserId = PacketDigest.instance().getUserId();
			int ownerId = Integer.parseInt(g.getOwnerId());
			isMaster = (myUserId == ownerId);
		}

		if (isMaster) {
			// 显示删除按钮 同时添加一行
			extra = 1;
		} else {
			extra = 0;
		}
	}

	/**
	 * 声明成员
	 */
	private static class ViewHolder {
		ImageView badgeDeleteView;
		ImageView imageView;
		TextView textView;
	}

	@Override
	public int getCount() {
		// Example with 5 members: the owner sees 7 cells (members 0-4, invite at 5, delete at 6),
		// and anyone else sees 6 (invite at 5).
		if (isMaster) {
			// 多一个删除button 一个button要做邀请，一个要做删除
			return super.getCount() + 2;
		} else {
			// 不是群主的话，做一个邀请的位置
			return super.getCount() + 1;
		}

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		// Child views are looked up only for a new cell; a recycled cell brings its holder back
		// from the tag.
		if (convertView == null) { // for recylcing views
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(res, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.gMem_avatar);
			holder.textView = (TextView) convertView
					.findViewById(R.id.gMem_name);
			holder.badgeDeleteView = (ImageView) convertView
					.findViewById(R.id.gMem_badge_delete);
			convertView.setTag(holder); // for recylcing views
		} else {
			holder = (ViewHolder) convertView.getTag(); // for recylcing views
		}

		// The clickable container is looked up on every call and its listener rebound, since a
		// recycled cell may switch between member and action roles.
		LinearLayout ll = (LinearLayout) convertView
				.findViewById(R.id.gMem_bt_avatar);

		// With 5 members the owner has getCount() 7 and extra 1, so positions 5 and 6 match.
		// Others have getCount() 6 and extra 0, so both tests reduce to position 5.
		if (position == getCount() - 1 - extra || position == getCount() - 1) {
			if (isMaster) { // 群主权限 最后一个位置出现删除 倒数第二个位置出现邀请
				if (position == getCount() - 1) {
					// 删除群成员按钮
					holder.textView.setText("");
					holder.imageView.setImageResource(R.drawable.gm_del_btn_normal);
					ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							// 跳入 选人选择界面 删除群成员
							jumpToGrouptSelect(3);
						}
					});
				} else {
					// 邀请群成员按钮
					holder.textView.setText("");
					holder.imageView.setImageResource(R.drawable.gm_add_btnr);
					ll.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(final View view) {
							// 跳入 选人选择界面 去掉已经是成员的人
							jumpToGrouptSelect(2);
						}
					});
				}
			} else {
				// 邀请群成员按钮 普通成员权限
				holder.textView.setText("");
				holder.imageView.setImageResource(R.drawable.gm_add_btnr);
				ll.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(final View view) {
						// 跳入 选人选择界面 去掉已经是成员的人
						jumpToGrouptSelect(2);
					}
				});
			}

		} else { // 群成员信息

			// Positions before the action cells index the id list directly.
			final int id = getItem(position);

			// 尝试用user_info 寻找此人的信息
			UserInfo u = ShareOperate.loadUserInfo(mContext, userData, id,
					(byte) 1);

			// With cached user info the cell shows the display name and avatar; without it, only
			// the numeric id and a default avatar.
			if (u != null) {
				// 找到用户信息 显示名称和头像
				holder.textView.setText(CommonUtil.displayName(u));
				ImageLoader.instance().showImageAsyn(holder.imageView,
						u.getAvatar(),
						BitmapManager.getDefaultUserAvatar(mContext, id,
								u.getSex()),
						10000);
			} else {
				// 否则只显示userid
				holder.textView.setText(id + "");

				// No URL is passed, so only the default avatar for an unset sex appears.
				ImageLoader
						.instance()
						.showImageAsyn(
								holder.imageView,
								null,
								BitmapManager.getDefaultUserAvatar(mContext,
										id, SexTypes.SelfNoSet.getValue()),
								10000);
			}
			ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View view) {
					// 跳入 userInfoActivity
					jumpUserInfoActivity(id);
				}
			});
		}
		return convertView;
	}

	/**
	 * Invite cells pass operation 2 and the delete cell passes 3. The operation goes out as act_id
	 * and the room as room_id.
	 */
	private void jumpToGrouptSelect(final int operation) {
		Intent i = new Intent(mContext, GroupSelectActivity.class);
		i.putExtra("room_id", room);
		i.putExtra("act_id", operation);
		mContext.startActivity(i);
		// Only when hosted by GroupSettingActivity is that screen finished, so returning lands
		// behind it.
		if (GroupSettingActivity.class.isInstance(mContext)) {
			((GroupSettingActivity) mContext).finish();
		}
	}

	/**
	 * 跳转到 UserInfoActivity
	 * 
	 * @param uid
	 */
	private void jumpUserInfoActivity(final int uid) {

		// The profile screen receives the member id as user_id.
		Intent i = new Intent(mContext, UserInfoActivity.class);
		i.putExtra("user_id", uid);

		mContext.startActivity(i);

	}
}
