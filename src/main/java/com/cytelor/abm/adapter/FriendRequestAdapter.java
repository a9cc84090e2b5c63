/*
 * Shows friend requests in a list, one row per FriendRequest passed to setData. getView gets a new
 * or recycled row through getViewHolder, stores that row's request in a shared field, then fills
 * the row through the show helpers. Those helpers read both shared fields, so getViewHolder and
 * the request assignment must run before them. Tapping a row's accept button hides it, deletes the
 * stored request for that user, sends the friend-add-passed command and opens a chat with that
 * user.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.FriendRequest;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;

import java.util.List;

public class FriendRequestAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<FriendRequest> data;
	/**
	 * Request of the row being bound. It is set in getView before the show helpers read it, so it
	 * is only meaningful during one getView call.
	 */
	private FriendRequest friendRequest;
	/**
	 * Holder of the row currently being bound. getViewHolder replaces it on each call, and every
	 * show helper writes into whatever it points at.
	 */
	private ViewHolder viewHolder = null;
	private FriendDataProvider friendData;
	
	private FriendRequestDataProvider friendRequestDataProvider;

	public FriendRequestAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.friendData = new FriendDataProvider(context);
		this.friendRequestDataProvider = new FriendRequestDataProvider(mContext);
	}
	
	private byte code;

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must refresh the list
	 * view itself; code is stored as given.
	 */
	public void setData(List<FriendRequest> f_request, byte code) {
		this.data = f_request;
		this.code = code;
	}

	@Override
	public int getCount() {
		// A null list counts as empty: zero rows, and getItem returns null.
		if (data == null)
			return 0;

		return data.size();
	}

	@Override
	public FriendRequest getItem(int position) {
		if (data == null)
			return null;

		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;

		// Order matters: this sets viewHolder, and the next line sets friendRequest, before any
		// show helper runs.
		view = getViewHolder(convertView, position);
		friendRequest = data.get(position);
		showBtnStatus();
		showAvatar();
		showName();
		showSignature();
		showNew();
		return view;
	}

	private void showNew() {
		// A read flag of 1 hides the unread marker; any other value shows it, and this is reset on
		// every bind so recycled rows don't keep the old state.
		if (1 == friendRequest.getReaded()) {
			viewHolder.tv_news.setVisibility(View.GONE);
		} else {
			viewHolder.tv_news.setVisibility(View.VISIBLE);
		}
	}

	private View getViewHolder(View convertView, final int position) {
		// Only a fresh row is inflated and has its views looked up; a recycled row brings its
		// holder back from its tag.
		if (null == convertView) {
			convertView = mInflater.inflate(
					R.layout.friend_request_listview_item, null);

			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) convertView
					.findViewById(R.id.imgAvatar);
			viewHolder.tv_news = (ImageView) convertView
					.findViewById(R.id.iv_news);
			viewHolder.txtName = (TextView) convertView
					.findViewById(R.id.txtName);
			viewHolder.imgSex = (ImageView) convertView
					.findViewById(R.id.imgSex);
			viewHolder.txtSignature = (TextView) convertView
					.findViewById(R.id.txtSignature);
			viewHolder.btnAdd = (Button) convertView
					.findViewById(R.id.btnAttention);
			viewHolder.addFriend = (Button) convertView
					.findViewById(R.id.add_friend);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The accept button is made visible again and its listener rebound on every call, because
		// a recycled row may have had it hidden by an earlier tap and the listener must capture
		// this row's position.
		viewHolder.addFriend.setVisibility(View.VISIBLE);
		viewHolder.addFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Button b = (Button) v;
				// The button is hidden first, then the local request for that user is deleted, the
				// passed command is sent and the chat screen is opened for the same user id.
				b.setVisibility(View.GONE);
				// 删除表里的数据
				friendRequestDataProvider.delete(data.get(position).getUserId());
				ShareOperate.sendFriendAddPassedCmd(mContext, data.get(position).getUserId());
				ShareOperate.jumpChatActivity(mContext, data.get(position).getUserId(), (byte) 1);
			}
		});
		return convertView;
	}

	private void showAvatar() {
		// Loads the avatar asynchronously and passes BitmapManager's default avatar for this user
		// id.
		ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar,
				friendRequest.getAvatar(),
				BitmapManager.getDefaultUserAvatar(mContext,friendRequest.getUserId(), (byte) 1),
				10000);
	}

	private void showName() {
		// User id 10000 always shows the fixed system-message label instead of a name. Other ids
		// go through CommonUtil.displayName with nickname and id.
		if (friendRequest.getUserId() == 10000) {
			viewHolder.txtName.setText("系统消息");
		} else {
			String displayName = CommonUtil.displayName(
					friendRequest.getNickname(), friendRequest.getUserId());
			viewHolder.txtName.setText(displayName);
		}

	}

	private void showSignature() {
		final String signature = friendRequest.getRemark();
		// The remark becomes the signature line. Otherwise the text is set to empty so a recycled
		// row never shows the previous request's remark.
		if (StringUtils.isNotEmpty(signature)) {
			viewHolder.txtSignature.setText(signature);
		} else {
			viewHolder.txtSignature.setText("");
		}
	}

	private void showBtnStatus() {
		// The attention button is hidden on every row.
		viewHolder.btnAdd.setVisibility(View.GONE);
	}

	/**
	 * Child views of one row, looked up once and kept as the row's tag. tv_news holds the unread
	 * marker image.
	 */
	static class ViewHolder {
		ImageView tv_news = null;
		ImageView imgAvatar = null;
		TextView txtName = null;
		ImageView imgSex = null;
		TextView txtSignature = null;
		Button btnAdd = null;
		Button addFriend = null;
	}

}
