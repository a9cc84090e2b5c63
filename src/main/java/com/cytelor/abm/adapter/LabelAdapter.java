/*
 * Shows the labels that LabelManager holds for one type as rows, and marks a row selected when its
 * text is in the list passed to the constructor. The row texts come from currentLabels, which is
 * read once in the constructor, while labelList only decides the selected state.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.widget.LabelManager;

import java.util.List;

public class LabelAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	public ViewHolder viewHolder = null;
	private List<String> labelList;
	private String[] currentLabels;
	
	public static final int PAGE_SIZE = 16;

	public LabelAdapter(Context context, int type, List<String> labelList) {
		mContext = context;
		this.labelList = labelList;
		mInflater = LayoutInflater.from(mContext);
		// The label array is fetched once here, and a null array makes the list empty.
		currentLabels = LabelManager.getInstance().getLabel(type);
	}

	public int getCount() {
		if (currentLabels == null) {
			return 0;
		}
		return currentLabels.length;
	}

	public String getItem(int position) {
		return currentLabels[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		View view = null;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.label_choose_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtLabel = (TextView) view.findViewById(R.id.txtLabel);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		
		String label = currentLabels[position];
		// Selection is set on every bind, so a recycled row loses the selected state of its
		// previous label; with labelList ["A"], only the row "A" is selected.
		viewHolder.txtLabel.setSelected(isChoose(label));
		viewHolder.txtLabel.setText(currentLabels[position]);
		
		return view;
	}

	/**
	 * Uses a linear, case-sensitive scan, and a null labelList means nothing is selected.
	 */
	private boolean isChoose(String str) {
		if (labelList == null) {
			return false;
		}
		for (int i = 0; i < labelList.size(); i++) {
			if (str.equals(labelList.get(i))) {
				return true;
			}
		}
		return false;
	}

	public static class ViewHolder {
		public TextView txtLabel = null;
	}

}
