/*
 * Builds the rows of a share list: a cover image, a short description and a formatted time.
 * Tapping the cover opens BrowseShareVideoActivity for that share. Long-pressing it asks to
 * delete, but only for the current user's own shares and only inside ShareOfUserActivity. getView
 * sets the shared viewHolder and shareInfo fields before the show* helpers read them, and the
 * current user id is read once, in the constructor.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.share.BrowseShareVideoActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.EllipsizingTextView;

import java.util.List;

/**
 * 用户分享列表
 * 
 */
public class RecommentAdapter extends BaseAdapter {
	private ViewHolder viewHolder = null;
	private Context mContext;
	private ShareInfo shareInfo;
	private LayoutInflater mInflater;
	private List<ShareInfo> data;
	/**
	 * Read once at construction; rows are compared against it to allow the long press.
	 */
	private int myUserId;
	static class ViewHolder
	{
		ImageView imgAvatar = null;
		ImageView imgPlay = null;
		EllipsizingTextView txtDes = null;
		TextView txtTime = null;
	}

	public RecommentAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		myUserId = PacketDigest.instance().getUserId();
	}
	

	@Override
	public int getCount()
	{
		if (data == null)
		{
			return 0;
		}
		return data.size();
	}

	@Override
	public ShareInfo getItem(int position)
	{
		// Also returns null for a position past the end instead of throwing.
		if (data == null || position >= data.size())
		{
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	
	public void setData(List<ShareInfo> data)
	{
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = getViewHolder(convertView);
		shareInfo = data.get(position);
		// The share id is passed in so the click listeners capture this row's id and not the
		// changing shareInfo field.
		showAvatar(shareInfo.getShareId());
		showShareDes();
		showShareTime();
		return view;
	}

	private View getViewHolder(View convertView)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.recomment_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			viewHolder.imgPlay = (ImageView) convertView.findViewById(R.id.imgPlay);
			viewHolder.txtDes = (EllipsizingTextView) convertView.findViewById(R.id.txtShareDes);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.txtTime);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}


	private void showAvatar(final int shareId)
	{
		// Replaced on every bind so a recycled row opens the share it now shows.
		viewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, BrowseShareVideoActivity.class);
				intent.putExtra("share_id", shareId);
				mContext.startActivity(intent);
			}
		});
		if (myUserId == shareInfo.getShareUserId() && mContext instanceof ShareOfUserActivity) {
			// Only the user's own shares get this listener, and only where ShareOfUserActivity
			// hosts the adapter, because it casts the context.
			viewHolder.imgAvatar.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					((ShareOfUserActivity)mContext).deleteDialog(shareId);
					return true;
				}
			});
		} else {
			// Cleared so a recycled row that showed an own share loses the delete action.
			viewHolder.imgAvatar.setOnLongClickListener(null);
		}
		String coverUrl ;
		// Type 1 covers may list several URLs split by ';', e.g. "a.jpg;b.jpg" gives "a.jpg";
		// these rows hide the play icon, while every other type shows it.
		if (shareInfo.getType() == 1) {//有多张封面时只显示第一张
			if (shareInfo.getCoverUrl().indexOf(";") != -1) {
				coverUrl = shareInfo.getCoverUrl().split(";")[0];
			}else {
				coverUrl = shareInfo.getCoverUrl();
			}
			viewHolder.imgPlay.setVisibility(View.GONE);
		}else {
			coverUrl = shareInfo.getCoverUrl();
			viewHolder.imgPlay.setVisibility(View.VISIBLE);
		}
		ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar, coverUrl,
				BitmapManager.getDefaultShareAvatar(mContext, shareInfo.getType()), 40000);
	}

	private void showShareDes()
	{
		String desc ;
		if (shareInfo.getType() == 2) {//只显示第一段描述
			if (shareInfo.getShareDescription().indexOf("^") != -1) {
				// For type 2 only the text before the first '^' is kept, e.g. "x^y" gives "x" and
				// "^y" gives an empty string, which clears the field.
				desc = shareInfo.getShareDescription().split("\\^", -1)[0];
			} else {
				desc = shareInfo.getShareDescription();
			}
		}else {
			desc = shareInfo.getShareDescription();
		}
		if (StringUtils.isNotEmpty(desc))
		{
			 viewHolder.txtDes.setText(desc);
			 // The three-line limit is set only when there is text; the empty branch leaves the
			 // earlier limit in place.
			 viewHolder.txtDes.setMaxLines(3);
			
		}
		else
		{
			viewHolder.txtDes.setText("");
		}
	}

	private void showShareTime()
	{
		viewHolder.txtTime.setText(CommonUtil.getTimeFormat(shareInfo.getTime()));
	}

}
