/*
 * Lists bound accounts by user name, optionally with a status label. When isStatus is true, status
 * 1 hides the label, 2 shows it red with the login text, and 3 shows it gray with the offline
 * text. Rows reuse views through a tagged ViewHolder that getView keeps in a field.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.pojo.BindInfo;

import java.util.List;

public class BindListAdapter extends BaseAdapter {
  private List<BindInfo>     data;
  private BindInfo           bindInfo;
  private LayoutInflater     mInflater;
  private Context            mContext;
  private ViewHolder         viewHolder = null;
  /**
   * Defaults to true; when false the label is left exactly as the recycled view had it.
   */
  private Boolean            isStatus = true;

  static class ViewHolder {
    TextView     txtName   = null;
    TextView     txtStatus = null;
  }

  public BindListAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
  }
  
  public void setStatus(Boolean status) {
    isStatus = status;
  }

  public void setData(List<BindInfo> data) {
    this.data = data;
  }

  @Override
  public int getCount() {
    return data == null ? 0 : data.size();
  }

  @Override
  public BindInfo getItem(int position) {
    return data == null ? null : data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup arg2) {
    view = getViewHolder(view);

    bindInfo = data.get(position);
    
    viewHolder.txtName.setText(bindInfo.getUserName());
    if(isStatus) {
      // Status 1 is the only value that hides the label.
      if(bindInfo.getStatus() == 1) {
        viewHolder.txtStatus.setVisibility(View.GONE);
      }else {
        if(bindInfo.getStatus() == 2){
          viewHolder.txtStatus.setBackgroundColor(mContext.getResources().getColor(R.color.redbt));
          viewHolder.txtStatus.setText(mContext.getResources().getString(R.string.xx_bind_login));
        } else if(bindInfo.getStatus() == 3){
          viewHolder.txtStatus.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
          viewHolder.txtStatus.setText(mContext.getResources().getString(R.string.xx_bind_unline));
        }
        // Any status other than 1 makes the label visible; a value outside 2 and 3 keeps the text
        // and color the view already had.
        viewHolder.txtStatus.setVisibility(View.VISIBLE);
      }
    }
    
    return view;
  }

  private View getViewHolder(View view) {
    if (view == null) {
      // New rows get a tagged holder; recycled rows read the holder back from their tag.
      view = mInflater.inflate(R.layout.xx_bind_item, null);
      viewHolder = new ViewHolder();
      viewHolder.txtName = (TextView) view.findViewById(R.id.accBind);
      viewHolder.txtStatus = (TextView) view.findViewById(R.id.accLogin);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    return view;
  }

}
