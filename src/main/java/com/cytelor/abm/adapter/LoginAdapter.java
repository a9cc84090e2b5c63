/*
 * Provides a list of strings as plain TextView rows, together with a Filter that does no matching.
 * Each filtering pass returns the whole of mList. publishResults then only notifies observers:
 * changed when the list has entries, invalidated when it is empty. Callers fill the public mList
 * directly.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LoginAdapter extends BaseAdapter implements Filterable{
	
	private Context mContext;

	public List<String> mList;

	public MyFilter mFilter;

	public LoginAdapter(Context mContext) {
		this.mContext = mContext;
		this.mList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView result = null;
		if (convertView == null) {
			// Color and size are set only on views created here, so recycled views keep them;
			// setTextSize(20) is in scaled pixels.
			result = new TextView(mContext);
			result.setTextColor(Color.BLACK);
			result.setTextSize(20);
		} else {
			result = (TextView) convertView;
		}
		result.setText(mList.get(position));
		return result;
	}

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new MyFilter();
		}
		return mFilter;
	}

	private class MyFilter extends Filter{
		
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			if (mList == null) {
				mList = new ArrayList<String>();
			}
			results.values = mList;
			results.count = mList.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Under the Filter contract this runs on the UI thread. A non-empty list redraws the
			// rows and an empty one invalidates the list.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
