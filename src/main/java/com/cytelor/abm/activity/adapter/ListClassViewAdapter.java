/*
 * Feeds a list view with first-level live class names from TypeClass.DetailBean items, one
 * w_class_item row each, and colors the row at selectItem with accent text on the line color.
 * Neither setter refreshes the list, so a caller changing data or selection must call
 * notifyDataSetChanged itself.
 */
package com.cytelor.abm.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelor.abm.R;

import java.util.List;

/**
 * 直播一级分类列表: the first-level live classes by name, the chosen one highlighted.
 */
public class ListClassViewAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Context mContext;
	private List<TypeClass.DetailBean> data;
	/**
	 * Position of the chosen class, -1 for none.
	 */
	private int selectItem = -1;

	public ListClassViewAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	public void setData(List<TypeClass.DetailBean> data) {
		this.data = data;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, so the adapter can be attached before the classes arrive.
		return data == null ? 0 : data.size();
	}

	@Override
	public TypeClass.DetailBean getItem(int position) {
		// Unlike getCount, this and getView read the list directly and need setData to have
		// supplied one.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.w_class_item, parent, false);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.w_class_name);
		txtName.setText(data.get(position).getName());
		// Text and background are both set on every bind because a recycled row may still carry
		// another position's highlight.
		boolean selected = position == selectItem;
		txtName.setTextColor(mContext.getResources().getColor(
				selected ? R.color.w_accent : R.color.w_text));
		txtName.setBackgroundColor(mContext.getResources().getColor(
				selected ? R.color.w_line : R.color.w_white));
		return convertView;
	}
}
