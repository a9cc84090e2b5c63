/*
 * Builds the rows of a chat room member list, with an avatar, a name, a sex icon and a signature.
 * getView binds the recycled holder into the shared viewHolder field and the member into userInfo,
 * and the show* helpers then read both, so the holder lookup must come first. setData must be
 * given a list before rows appear; until then getCount returns 0.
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
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;

import java.util.List;

/**
 * 聊天房间成员
 * 
 */
public class RoomMemberAdapter extends BaseAdapter {
	/**
	 * Set by getViewHolder for the row being bound; only valid during one getView call.
	 */
	private ViewHolder viewHolder = null;
	private Context mContext;
	private UserInfo userInfo;
	private LayoutInflater mInflater;
	private List<UserInfo> data;
	/**
	 * Caches child views in the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder
	{
		ImageView imgAvatar = null;
		TextView txtName = null;
		ImageView imgSex = null;
		TextView txtSignature = null;
	}

	public RoomMemberAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}
	
	/**
	 * Stores the reference without refreshing; callers call notifyDataSetChanged.
	 */
	public void setData(List<UserInfo> data)
	{
		this.data = data;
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
	public UserInfo getItem(int position)
	{
		if (data == null)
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Must run before the show* helpers, which write through viewHolder.
		View view = getViewHolder(convertView);
		userInfo = data.get(position);
		showAvatar();
		showName();
		showSex();
		showSignature();
		return view;
	}

	private View getViewHolder(View convertView)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.room_member_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.imgSex = (ImageView) convertView.findViewById(R.id.imgSex);
			viewHolder.txtSignature = (TextView) convertView.findViewById(R.id.txtSignature);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		return convertView;
	}


	/**
	 * Asynchronous load; the default avatar depends on user id and sex.
	 */
	private void showAvatar()
	{
		String avatar = userInfo.getAvatar();
		ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar, avatar,
				BitmapManager.getDefaultUserAvatar(mContext, userInfo.getUserId(), userInfo.getSex()), 10000);
	}

	private void showName()
	{
		// User id 10000 gets a fixed label in place of a display name.
		if (userInfo.getUserId() == 10000)
		{
			viewHolder.txtName.setText("系统消息");
		}
		else
		{
			
			String name = CommonUtil.displayName(userInfo);
			viewHolder.txtName.setText(name);
			
		}
	}

	private void showSex()
	{
		// Every sex value other than Male gets the female icon.
		if (userInfo.getSex() == SexTypes.Male.getValue())
		{
			viewHolder.imgSex.setBackgroundResource(R.drawable.male_img);
		}
		else
		{
			viewHolder.imgSex.setBackgroundResource(R.drawable.female_img);
		}
	}

	private void showSignature()
	{
		String signature = userInfo.getSignature();
		// Empty or null signatures clear the field so recycled rows show nothing stale.
		if (StringUtils.isNotEmpty(signature))
		{
			viewHolder.txtSignature.setText(signature);
		}
		else
		{
			viewHolder.txtSignature.setText("");
		}
	}

	

}
