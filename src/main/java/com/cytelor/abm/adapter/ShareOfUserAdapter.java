/*
 * Binds a list of share groups, each a list of ShareInfo, into rows with a time header and a
 * nested ListView of that group's items. getView resolves a row view and its holder, stores the
 * group in infoList, and then calls showShareTime and showShareOfUser. Both of those read the
 * viewHolder and infoList fields, so they must run after getView has set them. Each bind builds a
 * fresh ShareOfUserGridAdapter for the nested list.
 */
package com.cytelor.abm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.CommonUtil;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ShareOfUserAdapter extends BaseAdapter{

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Overwritten on every getView call, so it holds the holder of the row being bound at the
	 * moment, not of any fixed row.
	 */
	private ViewHolder viewHolder = null;
	private List<List<ShareInfo>> data;
	private List<ShareInfo> infoList;

	public ShareOfUserAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		return data == null ? 0 : data.size();
	}

	public List<ShareInfo> getItem(int position) {
		// Returns null for a null list or a position past the end; a negative position still
		// reaches List.get.
		return data == null || position >= data.size() ? null : data
				.get(position);
	}

	public void setData(List<List<ShareInfo>> data) {
		this.data = data;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getViewHolder(convertView);
		// Unlike getCount, this assumes setData has already supplied a non-null list.
		this.infoList = data.get(position);// 获取相应位置的数据
		showShareTime();// 显示分享时间
		showShareOfUser();// 显示分享信息

		return view;
	}

	/**
	 * 获取一个holder
	 * @param convertView
	 * @return
	 */
	private View getViewHolder(View convertView) {
		View view = convertView;
		if (view == null) {
			view = mInflater.inflate(R.layout.share_of_user_listview, null);
			viewHolder = new ViewHolder();
			viewHolder.txtShareTime = (TextView) view.findViewById(R.id.txtShareTime);
			viewHolder.gridShare = (ListView) view.findViewById(R.id.gridShare);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		return view;
	}

	/**
	 * 显示分享时间
	 */
	private void showShareTime() {
		// Only the group's first item supplies the header time, so an empty group fails at get(0).
		String time = CommonUtil
				.formatTimeToDay(infoList.get(0).getTime());
		if (time.contains("月")) {
			SpannableString ss = new SpannableString(time);
			// When the text contains 月, the characters from index 3 to the end get an absolute
			// size of 24 pixels. For a 7-character string, that covers indexes 3 to 6, and the
			// first three keep the TextView's own size.
			ss.setSpan(new AbsoluteSizeSpan(24), 3, time.length(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			viewHolder.txtShareTime.setText(ss);
		} else {
			viewHolder.txtShareTime.setText(time);
		}
	}

	/**
	 * 显示分享信息
	 */
	private void showShareOfUser() {
		// A new inner adapter is attached on every bind, so the nested list never keeps an adapter
		// from a previous row.
		ShareOfUserGridAdapter adapter = new ShareOfUserGridAdapter(mContext);
		viewHolder.gridShare.setAdapter(adapter);
		adapter.setData(infoList);
		adapter.notifyDataSetChanged();
	}

    public static class ViewHolder{
    	TextView txtShareTime = null;
        ListView gridShare = null;
    }

}
