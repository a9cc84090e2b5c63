/*
 * Shows a list of users found for adding as friends, each with an avatar, name, sex, signature and
 * an add button. The button's look reflects whether the user is self, already a friend or has a
 * pending request. getView puts the row's holder into the shared viewHolder field and the row's
 * user into the userInfo field, and the private show* helpers read both fields, so both must be
 * set before the helpers run. The add button carries its row position as a tag; onClick reads it
 * back, shows a dialog for a remark, and on confirm sends the request and switches the button to
 * the pending state.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.CustomDialog;

import java.util.List;

// 添加好友页面
public class FriendAddAdapter extends BaseAdapter implements View.OnClickListener {
    private FriendRequestDataProvider friendRequestDataProvider;
    private FriendDataProvider friendData;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<UserInfo> data;
    private UserInfo userInfo;
    private byte code;

    /**
     * Holder of the row currently being bound; each getView call replaces it, and the show*
     * helpers read it.
     */
    private ViewHolder viewHolder = null;

    public FriendAddAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        friendData = new FriendDataProvider(context);
        friendRequestDataProvider = new FriendRequestDataProvider(context);
    }

    /**
     * 更新用户数据
     *
     * @param userInfos
     * @param checkType
     */
    public void setData(List<UserInfo> userInfos, byte checkType) {
        // Only stores the references; no notifyDataSetChanged call is made here.
        data = userInfos;
        code = checkType;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public UserInfo getItem(int i) {
        return data == null ? null : data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Must run first, since it sets viewHolder, which every following helper and the listener
        // setup use.
        view = getViewHolder(view, i);

        userInfo = data.get(i);

        // Three lookups decide the button state; a user may be both a friend and have a request
        // recorded, and showAddStutas checks the friend state first.
        boolean isFriend = friendData.isFriend(userInfo.getUserId());
        boolean isSelf = userInfo.getUserId() == PacketDigest
                .instance().getUserId();
        boolean isRequestDuring = friendRequestDataProvider
                .hasSended(userInfo.getUserId());
        showBtnStatus();
        showAvatar();
        showName();
        showAddStutas(isFriend, isSelf, isRequestDuring);
        showSex();
        showSignature();
        // Clicks are accepted only while the user is neither a friend nor has a pending request.
        // The listener is cleared in the other case because a recycled button may still carry one
        // from another row.
        if (isFriend || isRequestDuring) {
            viewHolder.addFriend.setOnClickListener(null);
        } else {
            viewHolder.addFriend.setOnClickListener(this);

        }
        return view;
    }

    private View getViewHolder(View view, int i) {
        if (view == null) {
            view = mInflater.inflate(R.layout.friend_add_listview_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            viewHolder.txtName = (TextView) view.findViewById(R.id.txtName);
            viewHolder.imgSex = (ImageView) view.findViewById(R.id.imgSex);
            viewHolder.txtSignature = (TextView) view.findViewById(R.id.txtSignature);
            viewHolder.btnAdd = (Button) view.findViewById(R.id.btnAttention);
            viewHolder.addFriend = (Button) view.findViewById(R.id.add_friend);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // 复用的view也要记录当前位置
        viewHolder.addFriend.setTag(i);
        return view;
    }

    static class ViewHolder {
        ImageView imgAvatar = null;
        TextView txtName = null;
        ImageView imgSex = null;
        TextView txtSignature = null;
        Button btnAdd = null;
        Button addFriend = null;
    }

    private void showAvatar() {
        // 显示好友头像
        ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar,
                userInfo.getAvatar(),
                BitmapManager.getDefaultUserAvatar(mContext, userInfo.getUserId(),
                        userInfo.getSex()), 10000);

    }

    private void showName() {
        if (userInfo.getUserId() == 10000) {
            viewHolder.txtName.setText("系统消息");

        } else {
            String name = CommonUtil.displayName(userInfo);
            viewHolder.txtName.setText(name);
        }
    }

    private void showSex() {
        // 设置性别
        if (userInfo.getSex() == SexTypes.Male.getValue()) {
            viewHolder.imgSex.setBackgroundResource(R.drawable.male_img);
        } else {
            viewHolder.imgSex.setBackgroundResource(R.drawable.female_img);
        }
    }

    private void showSignature() {
        // 签名
        String signature = userInfo.getSignature();
        if (StringUtils.isNotEmpty(signature)) {
            viewHolder.txtSignature.setText(signature);
        } else {
            viewHolder.txtSignature.setText("");
        }
    }

    private void showBtnStatus() {
        viewHolder.btnAdd.setVisibility(View.GONE);
    }

    private void showAddStutas(boolean isFriend, boolean isSelf, boolean isRequestDuring) {
        // Self hides the button entirely; otherwise the friend state is checked before the pending
        // state, so a friend with a recorded request still shows the friend look.
        if (isSelf) {
            viewHolder.addFriend.setVisibility(View.GONE);
        } else {
            viewHolder.addFriend.setVisibility(View.VISIBLE);
            if (isFriend) {
                viewHolder.addFriend
                        .setBackgroundResource(R.drawable.add_friend_yet);
                viewHolder.addFriend.setTextColor(mContext.getResources()
                        .getColor(R.color.master_name));
                viewHolder.addFriend.setText(R.string.friend_attention_yet);
            } else if (isRequestDuring) {
                viewHolder.addFriend
                        .setBackgroundResource(R.drawable.add_friend_during);
                viewHolder.addFriend.setTextColor(mContext.getResources()
                        .getColor(R.color.master_name));
                viewHolder.addFriend.setText(R.string.friend_request_yet);
            } else {
                viewHolder.addFriend
                        .setBackgroundResource(R.drawable.add_friend_normal);
                viewHolder.addFriend.setTextColor(mContext.getResources()
                        .getColor(R.color.xx_menu_boot_is));
                viewHolder.addFriend.setText(R.string.search_friend_add);
            }
        }
    }

    /**
     * 控件的原生点击方法，添加好友
     *
     * @param view
     */
    @Override
    public void onClick(final View view) {
        // getViewHolder sets this position tag on every bind, so it matches the row the button
        // currently shows.
        final int i = (Integer) view.getTag();

        final Button addFriend = (Button)view;
        userInfo = data.get(i);
        // Captured in a final local because later getView calls overwrite the userInfo field while
        // the dialog is open; the send callback must use the user that was clicked.
        final UserInfo targetUser = userInfo;
        final LinearLayout linearLayout = (LinearLayout) View.inflate(mContext,
                R.layout.add_friend_dialog, null);
        final EditText et_remark = (EditText) linearLayout.findViewById(R.id.et_remark);
        ImageView iv_avatar = (ImageView) linearLayout.findViewById(R.id.iv_avatar);
        TextView tv_name = (TextView) linearLayout.findViewById(R.id.tv_name);
        // 加载图片
        ImageLoader.instance().showImageAsyn(iv_avatar, userInfo.getAvatar(),
                BitmapManager.getDefaultUserAvatar(mContext, userInfo.getUserId(),
                        userInfo.getSex()), 14400);
        tv_name.setText(userInfo.getName());

        // 显示对话框
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setContentView(linearLayout);
        builder.setTitle("添加好友：");
        builder.setPositiveButton("发送", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Switches the button locally to the same pending look that showAddStutas uses for
                // a pending request.
                addFriend.setBackgroundResource(R.drawable.add_friend_during);
                addFriend.setTextColor(mContext.getResources()
                        .getColor(R.color.master_name));
                addFriend.setText(R.string.friend_request_yet);
                // The remark is trimmed, so an entry of only whitespace is sent as an empty
                // string.
                String remark_msg = et_remark.getText().toString().trim();
                ShareOperate.sendAddAttentionCmd(
                        mContext, targetUser.getUserId(), remark_msg);
                dialog.dismiss();
                // Removing the listener stops a second tap from opening another dialog for this
                // user; a later getView call sets it again from the stored friend and request
                // state.
                addFriend.setOnClickListener(null);
            }
        });
        builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

}
