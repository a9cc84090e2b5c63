/*
 * Lists users as rows with an avatar, a name and an introduction. getView first gets the row
 * holder into a field and stores the current UserInfo in another, then three show methods read
 * those fields, so they must run in that order within one call. The user id 10000 shows a fixed
 * system-message title instead of a name. The avatar is loaded asynchronously through ImageLoader,
 * with a master-avatar bitmap as the default.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.EllipsizingTextView;

import java.util.List;

public class MasterAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holder of the row being bound, overwritten on each getView.
	 */
	private ViewHolder viewHolder = null;
	private List<UserInfo> data;
	private UserInfo userInfo;

	public MasterAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	public void setData(List<UserInfo> data) {
		this.data = data;
	}

	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	public UserInfo getItem(int position) {
		if (data == null) {
			return null;
		}
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// Must run before the show methods, because they write into the holder this sets.
		View view = getViewHolder(convertView);
		userInfo = data.get(position);
		showAvatar();
		showName();
		showIntroduce();

		return view;
	}

	private View getViewHolder(View convertView) {
		View view = null;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.master_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) view
					.findViewById(R.id.imgAvatar);
			viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
			viewHolder.txtSignature = (EllipsizingTextView) view
					.findViewById(R.id.txtSignature);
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
		// Screen size feeds the last argument of showImageAsyn, evaluated left to right in integer
		// math; for 1080x1920 it gives 540 * 1920 / 3 = 345600.
		int screenWidth = AndroidUtil.getWidth(mContext);
		int screenHeight = AndroidUtil.getHeight(mContext);
		ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar,
				userInfo.getAvatar(), BitmapManager.getMasterAvatar(mContext),
				screenWidth / 2 * screenHeight / 3);
	}

	/**
	 * 设置用户名称
	 */
	private void showName() {
		// The account 10000 is labelled "系统消息" whatever its stored name.
		if (userInfo.getUserId() == 10000) {
			viewHolder.txtName.setText("系统消息");
		} else {
			String name = userInfo.getName();
			viewHolder.txtName.setText(name);
		}
	}

	/**
	 * 显示个人介绍
	 */
	private void showIntroduce() {

		String intro = userInfo.getIntro();
		if (StringUtils.isNotEmpty(intro)) {
			viewHolder.txtSignature.setText(intro);
			// The four-line limit stays on the view after it is recycled for a user with no intro.
			viewHolder.txtSignature.setMaxLines(4);
		} else {
			// The text is cleared so that a recycled row does not keep the previous user's intro.
			viewHolder.txtSignature.setText("");
		}

	}

	static class ViewHolder {
		ImageView imgAvatar = null;
		TextView txtName = null;
		EllipsizingTextView txtSignature = null;
	}

}
