/*
 * Lists area names from a list of AreaDataProvider.Area, one text view per row, reusing recycled
 * rows through a tagged ViewHolder. getView sets objItem and viewHolder as fields, then showName
 * reads both.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.data.provider.AreaDataProvider;

import java.util.List;

public class AreaListAdapter extends BaseAdapter {
  private List<AreaDataProvider.Area> data;
  private AreaDataProvider.Area objItem;
  private LayoutInflater            mInflater;
  private Context                   mContext;
  private ViewHolder                viewHolder = null;

  static class ViewHolder {
    TextView txtName = null;
  }

  public AreaListAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
  }

  public void setData(List<AreaDataProvider.Area> data) {
    this.data = data;
  }

  @Override
  public int getCount() {
    return data != null ? data.size() : 0;
  }

  @Override
  public AreaDataProvider.Area getItem(int position) {

    return data == null ? null : data.get(position);

  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup arg2) {
    view = getViewHolder(view);

    // Set before showName, which reads it; a null entry leaves the row's previous text.
    objItem = data.get(position);
    showName();

    return view;
  }

  private void showName() {
    if (objItem != null) {
      String name = objItem.getName();
      viewHolder.txtName.setText(name);
    }
  }

  private View getViewHolder(View view) {
    // Inflates and tags a holder only for new rows; recycled rows reuse the holder in their tag.
    if (view == null) {
      view = mInflater.inflate(R.layout.area_list_item_view, null);
      viewHolder = new ViewHolder();
      viewHolder.txtName = (TextView) view.findViewById(R.id.AreaItemTextView);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    return view;
  }

}
