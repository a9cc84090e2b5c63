/*
 * Lists rooms with an avatar, live label, name and one-line description. Tapping an avatar shows a
 * progress dialog and broadcasts a service command carrying the room id. The caller is expected to
 * call hidePorcess when the reply arrives. getView stores the row's RoomInfo and holder in fields
 * before the show helpers read them, and the dialog is created once and reused.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.EllipsizingTextView;
import com.cytelor.abm.widget.MyProgressDialog;

import java.util.List;

public class BuddhistAdapter extends BaseAdapter {
  private List<RoomInfo>      data;
  private RoomInfo            roomInfo;
  private LayoutInflater      mInflater;
  private Context             mContext;
  private ViewHolder          viewHolder = null;
  private MyProgressDialog    progressDialog;

  static class ViewHolder {
    ImageView              imgAvatar    = null;
    TextView               txtActStatus = null;
    TextView               txtName      = null;
    EllipsizingTextView    txtDescription = null;
  }

  public BuddhistAdapter(Context context) {
    mContext = context;
    mInflater = LayoutInflater.from(context);
  }

  @Override
  public int getCount() {
    return data == null ? 0 : data.size();
  }

  @Override
  public RoomInfo getItem(int position) {
    return data == null ? null : data.get(position);
  }

  public void setData(List<RoomInfo> data) {
    this.data = data;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(final int position, View view, ViewGroup arg2) {
    view = getViewHolder(view);
    // Set before the show helpers, which all read roomInfo.
    roomInfo = data.get(position);

    showAvatar(position);
    showActStatus();
    showName();

    showDescription();

    return view;
  }

  private View getViewHolder(View view) {
    if (view == null) {
      view = mInflater.inflate(R.layout.buddhist_listview_item, null);
      viewHolder = new ViewHolder();
      viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
      viewHolder.txtActStatus = (TextView) view.findViewById(R.id.txtActStatus);
      viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
      viewHolder.txtDescription = (EllipsizingTextView) view.findViewById(R.id.txtDescription);

      view.setTag(viewHolder);
    } else {
      viewHolder = (ViewHolder) view.getTag();
    }
    return view;
  }

  private void showAvatar(final int position) {
    // 头像点击事件

    viewHolder.imgAvatar.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The dialog appears before the broadcast so it is up while the reply is awaited.
        creatProgressDialog();

        Intent intent = new Intent(Consts.Action.SERVICE);
        // Command 701 and room_id are read by whatever receives the Consts.Action.SERVICE
        // broadcast.
        intent.putExtra("command", 701);

        intent.putExtra("room_id", data.get(position).getRoomId());

        mContext.sendBroadcast(intent);

      }
    });
    int width = AndroidUtil.getWidth(mContext);
    int height = AndroidUtil.getHeight(mContext);
    viewHolder.imgAvatar.setVisibility(View.VISIBLE);
    // The last argument is computed in int arithmetic from left to right: a 1080×1920 screen gives
    // 540 × 1920 / 3 = 345600.
    ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar, roomInfo.getAvatar(),
        BitmapManager.getGroupAvatar(mContext), width / 2 * height / 3);

  }

  private void showActStatus() {
    // Only 1 shows the "直播中" label; any other value hides it.
    if (roomInfo.getActStatus() == 1) {
      viewHolder.txtActStatus.setVisibility(View.VISIBLE);
      viewHolder.txtActStatus.setText("直播中");
    } else {
      viewHolder.txtActStatus.setVisibility(View.GONE);
    }
  }

  private void showName() {
    viewHolder.txtName.setText(roomInfo.getRoomName());
  }

  private void showDescription() {
    String strDescription = roomInfo.getDescription();
    if (StringUtils.isNotEmpty(strDescription)) {
      viewHolder.txtDescription.setText(strDescription);
      // Limits the description to one line; an empty description sets blank text and leaves the
      // line limit unchanged.
      viewHolder.txtDescription.setMaxLines(1);
    } else {
      viewHolder.txtDescription.setText("");
    }
  }

  /**
   * 创建对话框（等待服务器返回消息）
   */
  private void creatProgressDialog() {

    // Built once with the timeout text "网络超时", then shown again on later taps.
    if (progressDialog == null) {

      progressDialog = new MyProgressDialog(mContext, 30000, "网络超时", mContext.getString(R.string.progress_tip), "正在进入");
    }

    progressDialog.show();
  }
  public void hidePorcess() {
    // Safe to call before any tap, since the dialog may not exist yet.
    if (progressDialog != null)
      progressDialog.cancel();
  }
}
