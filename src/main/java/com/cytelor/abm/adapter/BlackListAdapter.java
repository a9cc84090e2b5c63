/*
 * Shows blocked users with an avatar, display name, sex icon and signature. getView stores the
 * row's UserInfo and holder in fields, then calls the four show helpers, which read those fields.
 * The user id 10000 gets a fixed system-message name instead of a display name.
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

public class BlackListAdapter extends BaseAdapter {
  private List<UserInfo>     data;
  private UserInfo           userInfo;
  private LayoutInflater     mInflater;
  private Context            mContext;
  private ViewHolder         viewHolder = null;

  static class ViewHolder {
    ImageView     imgAvatar    = null;
    TextView      txtName      = null;
    ImageView     imgSex       = null;
    TextView      txtSignature = null;
  }

  public BlackListAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
  }

  public void setData(List<UserInfo> data) {
    this.data = data;
  }

  @Override
  public int getCount() {
    return data == null ? 0 : data.size();
  }

  @Override
  public UserInfo getItem(int position) {
    return data == null ? null : data.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View view, ViewGroup arg2) {
    // Reuses a recycled row's holder, or inflates and tags a new one.
    view = getViewHolder(view);

    // Must be set before the show helpers, which read userInfo.
    userInfo = data.get(position);
    showAvatar();
    showName();
    showSex();
    showSignature();
    return view;
  }

  private View getViewHolder(View view) {
    if (view == null) {
      view = mInflater.inflate(R.layout.blacklist_listview_item, null);
      viewHolder = new ViewHolder();
      viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
      viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
      viewHolder.imgSex = (ImageView) view.findViewById(R.id.imgSex);
      viewHolder.txtSignature = (TextView) view.findViewById(R.id.txtSignature);
      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    return view;
  }

  private void showAvatar() {
    // Loads the avatar URL asynchronously, with a default image chosen by user id and sex; the
    // final argument is passed through unchanged.
    ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar, userInfo.getAvatar(),
        BitmapManager.getDefaultUserAvatar(mContext, userInfo.getUserId(), userInfo.getSex()), 10000);

  }

  private void showName() {
    // Id 10000 is shown as the fixed label "系统消息" rather than through CommonUtil.displayName.
    if (userInfo.getUserId() == 10000) {
      viewHolder.txtName.setText("系统消息");
    } else {
      String name = CommonUtil.displayName(userInfo);
      viewHolder.txtName.setText(name);
    }
  }

  private void showSex() {
    // Only the Male value gets the male icon; every other value, unknown ones included, gets the
    // female icon.
    if (userInfo.getSex() == SexTypes.Male.getValue()) {
      viewHolder.imgSex.setBackgroundResource(R.drawable.male_img);
    } else {
      viewHolder.imgSex.setBackgroundResource(R.drawable.female_img);
    }
  }

  private void showSignature() {
    String strSignature = userInfo.getSignature();
    if (StringUtils.isNotEmpty(strSignature)) {
      viewHolder.txtSignature.setText(strSignature);
    } else {
      // Clears text a recycled row may still hold.
      viewHolder.txtSignature.setText("");
    }
  }

}
