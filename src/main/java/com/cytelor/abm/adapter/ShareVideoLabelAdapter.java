/*
 * Supplies a fixed set of eight label strings as rows of label_choose_item, reusing each row
 * through ViewHolder. A row's position maps directly to an index in texts.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelor.abm.R;

public class ShareVideoLabelAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Public, and holds the holder of the most recently bound row.
	 */
	public ViewHolder viewHolder = null;
	private String[] texts = {"随拍", "心情", "吃货", "游戏", "电影", "推销", "体育", "新闻"};

	public ShareVideoLabelAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);

	}

	public int getCount() {
		// texts is never reassigned in this class, so the count is always 8.
		return texts == null ? 0 : texts.length;
	}

	public String getItem(int position) {
		// Positions outside 0 to 7 throw ArrayIndexOutOfBoundsException.
		return texts[position];
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.label_choose_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtLabel = (TextView) view.findViewById(R.id.txtLabel);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.txtLabel.setText(texts[position]);
		return view;
	}

	public static class ViewHolder{
		public TextView txtLabel = null;
	}
}
