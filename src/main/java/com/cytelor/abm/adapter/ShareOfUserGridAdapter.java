/*
 * Renders the ShareInfo items of one group, choosing for each item between a multi-photo layout
 * and a single-cover layout. getView stores the item in shareInfo and the new view in convertView,
 * and showAvatar and showShareDes then read both fields, so they depend on that order. An item
 * counts as multi-photo when its type is 1 and its cover URL contains a semicolon. Its URLs are
 * then split into a nested grid backed by ShareOfUserPhotoAdapter. Taps open
 * BrowseShareVideoActivity with the share id, and long presses on the current user's own items
 * call deleteDialog on the hosting activity.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.share.BrowseShareVideoActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.EllipsizingTextView;

import java.util.List;

public class ShareOfUserGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ShareInfo> data;
	private ShareInfo shareInfo;
	/**
	 * Read once at construction and compared with each item's share user id to decide whether a
	 * long press is wired.
	 */
	private int myUserId;//用户的id
	/**
	 * Holds the view freshly inflated for the item being bound; the recycled view passed to
	 * getView is not kept.
	 */
	private View convertView;

	public ShareOfUserGridAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		myUserId = PacketDigest.instance().getUserId();
	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public ShareInfo getItem(int position) {
		return data == null || position >= data.size() ? null : data
				.get(position);
	}

	public void setData(List<ShareInfo> data) {
		this.data = data;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		this.shareInfo = data.get(position);
		// The recycled view argument is discarded and a view is inflated every time, because the
		// layout resource can differ from item to item.
		view = mInflater.inflate(getItemResourceId(), null);
		view.setTag(position);
		this.convertView = view;
		showAvatar(shareInfo.getShareId());
		showShareDes();
		return view;
	}

	/**
	 * 获取分享的布局
	 * @return
	 */
	private int getItemResourceId() {
		// This is the same test as in showAvatar, and the two must stay in step so that the ids
		// looked up there exist in the inflated layout. Type 1 with "a.jpg;b.jpg" picks the photo
		// layout; type 1 with "a.jpg" picks the plain one.
		if (shareInfo.getType() == 1
				&& shareInfo.getCoverUrl().indexOf(";") != -1)
			return R.layout.share_of_user_photo_listview_item;
		else
			return R.layout.share_of_user_listview_item;
	}

	/**
	 * 显示分享头像
	 * @param shareId
	 */
	private void showAvatar(final int shareId) {
		if (shareInfo.getType() == 1
				&& shareInfo.getCoverUrl().indexOf(";") != -1) {//是否为多图片分享
			int editorId = shareInfo.getShareUserId();
			GridView gridRealize = (GridView) convertView.findViewById(R.id.gridRealize);
			// String.split drops trailing empty strings, so "a.jpg;b.jpg;" yields two URLs.
			String[] photo = shareInfo.getCoverUrl().split(";");
			ShareOfUserPhotoAdapter adapter = new ShareOfUserPhotoAdapter(mContext);
			gridRealize.setAdapter(adapter);
			adapter.setData(photo);
			adapter.notifyDataSetChanged();
			// Any photo in the grid opens the whole share by its id, not the photo that was
			// tapped.
			gridRealize.setOnItemClickListener(new AdapterView.OnItemClickListener() {//item点击监听事件
				@Override
				public void onItemClick(AdapterView<?> arg0, View view2, int arg2,  long arg3) {
					Intent intent = new Intent(mContext, BrowseShareVideoActivity.class);
					intent.putExtra("share_id", shareId);
					mContext.startActivity(intent);
				}
			});
			if ( myUserId == editorId){//自己的分享
				// The listener casts mContext to ShareOfUserActivity, so this adapter must be
				// built with that activity as its context for own multi-photo shares.
				gridRealize.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {//长按的事件的监听器
					@Override
					public boolean onItemLongClick(AdapterView<?> arg0, View view,
							int arg2, long arg3) {
						((ShareOfUserActivity) mContext).deleteDialog(shareId);
						return true;
					}
				});
			}
		} else {//是视频、文字或一张图片
			ImageView imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			ImageView imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);
			imgAvatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, BrowseShareVideoActivity.class);
					intent.putExtra("share_id", shareId);
					mContext.startActivity(intent);
				}
			});
			// Only the sharer's own items get a long-press delete; since each row is freshly
			// inflated, no listener carries over from another item.
			if (myUserId == shareInfo.getShareUserId()) {
				imgAvatar.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View arg0) {
						((ShareOfUserActivity) mContext).deleteDialog(shareId);
						return true;
					}
				});
			}
			// Type 2 shows the play overlay on the cover; every other type hides it.
			if (shareInfo.getType() == 2)
				imgPlay.setVisibility(View.VISIBLE);
			else
				imgPlay.setVisibility(View.GONE);
			 // The cover is loaded through FileManager's small-picture URL, with a default bitmap
			 // chosen by share type as the placeholder.
			 String url = FileManager.getInstance().getSmallPictureUrl(shareInfo.getCoverUrl());
			ImageLoader.instance().showImageAsyn(imgAvatar, url,
					BitmapManager.getDefaultShareAvatar(mContext, shareInfo.getType()), 40000);

		}
	}

	/**
	 * 显示分享的描述
	 */
	private void showShareDes() {
		EllipsizingTextView txtShareDes = (EllipsizingTextView) convertView.findViewById(R.id.txtShareDes);;
		String description = null;
		if (shareInfo.getType() == 2) {
			// For type 2, only the part before the first ^ is shown. "clip^meta" gives "clip", and
			// "^meta" gives an empty string, which takes the empty-text branch below.
			if (shareInfo.getShareDescription().indexOf("^") != -1) {
				description = shareInfo.getShareDescription().split("\\^", -1)[0];
			} else {
				description = shareInfo.getShareDescription();
			}
		} else
			description = shareInfo.getShareDescription();
		if (StringUtils.isNotEmpty(description)) {
			txtShareDes.setText(description);
			// The line limit is set only for non-empty text; the row is new on every bind, so the
			// empty branch needs no reset.
			txtShareDes.setMaxLines(5);//最大行数为5行
		} else {
			txtShareDes.setText("");
		}

	}

}
