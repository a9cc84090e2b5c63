/*
 * Shows a user's shares as grid cells with a cover image. setData stores the list. getView reuses
 * or inflates a cell, sets the shared shareInfo and viewHolder fields, and then showAvatar reads
 * them. showAvatar picks the cover URL and overlay markers from the share type, converts the URL
 * to a small picture URL, and loads it asynchronously with a type-based default image.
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
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.bitmap.BitmapManager;

import java.util.List;

/**
 * 个人空间的分享
 */
public class UserInfoShareGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder = null;
	private List<ShareInfo> data;
	private ShareInfo shareInfo;

	public UserInfoShareGridAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		if (null == data) {
			return 0;
		}
		return data.size();
	}

	@Override
	public ShareInfo getItem(int position) {
		if (null == data) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Keeps the caller's list reference, so getCount and getItem read it directly.
	 */
	public void setData(List<ShareInfo> data) {
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getViewHolder(convertView);

		// Must follow getViewHolder, because showAvatar writes into whatever viewHolder currently
		// points at.
		shareInfo = data.get(position);

		// 图片
		showAvatar(position);

		return view;
	}

	private View getViewHolder(View convertView) {
		View view;
		if (null == convertView) {
			view = mInflater.inflate(R.layout.share_of_user_gridview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) view
					.findViewById(R.id.imgAvatar);
			viewHolder.imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
			viewHolder.txtPhoto = (TextView) view.findViewById(R.id.txtPhoto);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		return view;
	}

	/**
	 * 显示头像
	 */
	private void showAvatar(int position) {
		String strImgUrl = "";

		// For type 1, a cover URL containing ';' is treated as several images. The first is shown,
		// and txtPhoto marks the cell. For example, "a.jpg;b.jpg" shows "a.jpg".
		if (shareInfo.getType() == 1) {
			if (shareInfo.getCoverUrl().indexOf(";") != -1) {
				String[] arrCoverUrl = shareInfo.getCoverUrl().split(";");
				strImgUrl = arrCoverUrl[0];
				viewHolder.txtPhoto.setVisibility(View.VISIBLE);
			} else {
				strImgUrl = shareInfo.getCoverUrl();
				viewHolder.txtPhoto.setVisibility(View.GONE);
			}

			// Each branch sets both overlays, because a recycled cell still carries the visibility
			// from the share it showed before.
			viewHolder.imgPlay.setVisibility(View.GONE);
		} else {
			// Any type other than 1 uses the whole cover URL and shows the play marker.
			strImgUrl = shareInfo.getCoverUrl();
			viewHolder.imgPlay.setVisibility(View.VISIBLE);
			viewHolder.txtPhoto.setVisibility(View.GONE);
		}

		String imgUrl = FileManager.getInstance().getSmallPictureUrl(strImgUrl);
		// The default image comes from the share type, so a cell that is still loading or has
		// failed still matches its kind.
		ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar, imgUrl,
				BitmapManager.getDefaultShareAvatar(mContext, shareInfo.getType()), 14400);
	}

	static class ViewHolder {
		ImageView imgAvatar = null;
		ImageView imgPlay = null;
		TextView txtPhoto = null;
	}
}
