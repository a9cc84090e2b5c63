/*
 * Lists sutra entries with a name and a practice count. setData stores the list, and getView
 * reuses or inflates a row and then sets the shared viewHolder and sutraInfo fields. showName and
 * showNumber read those two fields, so each row's fields must be set before they run.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.pojo.SutraInfo;
import com.cytelor.abm.util.StringUtils;

import java.util.List;

/**
 * 功课表 Adapter
 */
public class SutraAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder = null;
	private List<SutraInfo> data;
    private SutraInfo sutraInfo;
    
	public SutraAdapter(Context context) {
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
	public SutraInfo getItem(int position) {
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
	 * Stores the caller's list reference without copying it, so getCount and getItem see later
	 * changes to that list.
	 */
	public void setData(List<SutraInfo> data) {
		this.data = data;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getViewHolder(convertView);

		// getViewHolder has already pointed viewHolder at this row's views. This line sets the
		// item that showName and showNumber render.
		sutraInfo = data.get(position);

		showName();
		showNumber();
		
		return view;
	}
	
	private View getViewHolder(View convertView) {
		View view;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.sutra_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
			viewHolder.txtNumber = (TextView) view
					.findViewById(R.id.txtNumber);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		return view;
	}
	
	/**
	 * 显示名称
	 */
	private void showName() {
		// An empty name falls back to showing the sutra id as text.
		if (StringUtils.isNotEmpty(sutraInfo.getName())) {
			// A name containing '|' shows only the part before the first '|'. For example, "A|B"
			// shows "A".
			if (sutraInfo.getName().indexOf("|") != -1) {
				String[] strName = sutraInfo.getName().split("\\|");
				viewHolder.txtName.setText(strName[0]);
			} else {
				viewHolder.txtName.setText(sutraInfo.getName());
			}
		} else {
			viewHolder.txtName.setText(String.valueOf(sutraInfo.getSutraId()));
		}
	}
	
	
	/**
	 * 显示修行次数
	 */
	private void showNumber() {
		int num = sutraInfo.getNum();
		
		// A count of zero shows a fixed "未修行" label. Any other count shows "修行" followed by the
		// number, so 3 gives "修行3".
		if (num == 0) {
			viewHolder.txtNumber.setText("未修行");
		} else {
			viewHolder.txtNumber.setText("修行" + String.valueOf(num));
		}
	}

	static class ViewHolder {
		TextView txtName = null;
		TextView txtNumber = null;
	}

}
