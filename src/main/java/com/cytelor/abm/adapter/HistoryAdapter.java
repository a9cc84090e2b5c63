/*
 * Lists browsed URL history, one row per UrlHistory from setData, showing title, URL and formatted
 * browse time. getView reuses or inflates the row through getViewHolder, which sets the shared
 * viewHolder field that getView then fills.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.pojo.UrlHistory;
import com.cytelor.abm.util.CommonUtil;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private List<UrlHistory> mList;
	/**
	 * Holder of the row being bound; getViewHolder replaces it on each call before getView writes
	 * into it.
	 */
	private ViewHolder viewHolder = null;

	public HistoryAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, and getItem then returns null.
		if (mList == null) {
			return 0;
		} else {
			return mList.size();
		}
	}

	@Override
	public UrlHistory getItem(int position) {
		if (mList == null) {
			return null;
		} else {
			return mList.get(position);
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Must run first, since the text calls below write into the viewHolder it sets.
		View view = getViewHolder(convertView);
		UrlHistory urlHistory = mList.get(position);
		viewHolder.txtTitle.setText(urlHistory.getUrlTitle());
		viewHolder.txtContent.setText(urlHistory.getUrl());
		// The browse time is shown through CommonUtil.getTimeFormat.
		viewHolder.txtTime.setText(CommonUtil.getTimeFormat(urlHistory
				.getBrowseTime()));
		return view;
	}

	private View getViewHolder(View convertView) {
		// Only a missing row is inflated; a recycled one brings its holder back from the tag.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.history_list_item, null);

			viewHolder = new ViewHolder();
			viewHolder.txtTitle = (TextView) convertView
					.findViewById(R.id.urlTitle);
			viewHolder.txtContent = (TextView) convertView
					.findViewById(R.id.urlContent);
			viewHolder.txtTime = (TextView) convertView.findViewById(R.id.urlTime);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}

	static class ViewHolder {
		TextView txtTitle = null;
		TextView txtContent = null;
		TextView txtTime = null;
	}

	/**
	 * Replaces the list without notifying, so callers refresh the list view themselves.
	 */
	public void setData(List<UrlHistory> list) {
		this.mList = list;
	}

}
