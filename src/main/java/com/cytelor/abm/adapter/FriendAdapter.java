/*
 * Builds an alphabetically sectioned friend list for a ListView, using the first character of each
 * user's spell field as the index letter. setData flattens the users into header and normal rows
 * in mList and collects entries that do not start with a letter into a trailing '#' section. It
 * also records each header's position in mPositionArray, so getPositionByIndex can jump to a
 * letter. getView inflates a header or friend layout by row type, loads the avatar asynchronously
 * and binds the name, sex icon and signature through NormalViewHolder.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.util.SparseArray;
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

import java.util.ArrayList;
import java.util.List;

public class FriendAdapter extends BaseAdapter {
    private static final int VIEWTYPE_HEADER = 0;
    private static final int VIEWTYPE_NORMAL = 1;
    private static final char DEFAULT_OTHER_LETTER = '#';

    private Context mContext;
    private LayoutInflater mInflater;
    private List<UserInfo> data;
    /**
     * Reassigned on every getView call for a friend row, so it only refers to the user drawn last.
     */
    private UserInfo userInfo;
    private List<ItemData> mList = new ArrayList<ItemData>();
    /**
     * Index from letter to header position; keys are uppercase A–Z or '#', so a lookup with a
     * lowercase letter finds nothing.
     */
    private SparseArray<Integer> mPositionArray = new SparseArray<Integer>();

    /**
     * 每一项的接口
     */
    private interface ItemData {

    }

    /**
     * 每一项的内容-header
     */
    static class HeaderItemData implements ItemData {
        String index;

        public HeaderItemData(String index) {
            this.index = index;
        }
    }

    /**
     * 每一项的内容-normal
     */
    static class NormalItemData implements ItemData {
        UserInfo friendItem;

        public NormalItemData(UserInfo userInfo) {
            this.friendItem = userInfo;
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public FriendAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置/更新数据
     *
     * @param userInfos
     */
    public void setData(List<UserInfo> userInfos) {
        mPositionArray.clear();
        mList.clear();

        // '0' never equals a normalized letter, which guarantees a header for the first A–Z user.
        int lastFirstNameOfAlphabet = '0';
        List<ItemData> otherInfos = null;

        // Input should be grouped by letter, because a header is emitted on each change from the
        // previous user's letter, so a user out of order opens a duplicate section. Each spell
        // must be non-empty, since charAt(0) throws on an empty string. Example: spells "li",
        // "Liu", "wang", "_x" give [L header, li, Liu, W header, wang, # header, _x].
        for (UserInfo userInfo : userInfos) {
            // 截取spell字段的首字母
            char firstNameOfAlphabet = userInfo.getSpell().charAt(0);
            // 如果不是有效字符，则将字母设置为默认值 DEFAULT_OTHER_LETTER
            if (firstNameOfAlphabet < 'A' || firstNameOfAlphabet > 'Z') {
                if (firstNameOfAlphabet >= 'a' && firstNameOfAlphabet <= 'z') {
                    // The ASCII offset folds lowercase into the uppercase section, e.g. 'l' (108)
                    // becomes 'L' (76).
                    firstNameOfAlphabet = (char) (firstNameOfAlphabet - 32);
                } else {
                    firstNameOfAlphabet = DEFAULT_OTHER_LETTER;
                }
            }
            if (firstNameOfAlphabet == DEFAULT_OTHER_LETTER) {
                if (otherInfos == null) {
                    otherInfos = new ArrayList<ItemData>();
                }
                otherInfos.add(new NormalItemData(userInfo));
            } else {
                if (firstNameOfAlphabet != lastFirstNameOfAlphabet) {
                    lastFirstNameOfAlphabet = firstNameOfAlphabet;
                    // Recorded before the header is added, so the value is the header's own index.
                    mPositionArray.append(lastFirstNameOfAlphabet, mList.size());
                    mList.add(new HeaderItemData(String.valueOf((char) lastFirstNameOfAlphabet)));
                }
                mList.add(new NormalItemData(userInfo));
            }
        }

        // Users that do not start with a letter are held back until all letter sections are built,
        // so '#' ends the list.
        if (otherInfos != null && !otherInfos.isEmpty()) {
            mPositionArray.append(DEFAULT_OTHER_LETTER, mList.size());
            mList.add(new HeaderItemData(String.valueOf(DEFAULT_OTHER_LETTER)));
            mList.addAll(otherInfos);
        }
        // Called after the rebuild so the ListView queries getCount and getView again.
        notifyDataSetChanged();
    }

    /**
     * listview中元素的总数量
     *
     * @return
     */
    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * 每个项的布局数量
     * 区分标头(header)和普通显示项(normal)
     *
     * @return
     */
    @Override
    public int getViewTypeCount() {
        // getItemViewType returns 0 or 1, and both must stay below this count for view recycling
        // to work.
        return 2;
    }

    /**
     * 根据位置获取项的布局类型
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        ItemData item = getItem(position);
        return item instanceof HeaderItemData ? VIEWTYPE_HEADER : VIEWTYPE_NORMAL;
    }

    /**
     * 根据位置获取item
     *
     * @param i
     * @return
     */
    @Override
    public ItemData getItem(int i) {
        return mList.get(i);
    }

    /**
     * 根据字母定位位置
     *
     * @param key
     * @return
     */
    public int getPositionByIndex(char key) {
        // SparseArray.get returns null for a letter that has no section, which is mapped to -1;
        // e.g. with sections A and W, 'B' gives -1 and 'W' gives the index of the W header.
        Integer position = mPositionArray.get(key);
        return position == null ? -1 : position;
    }

    /***
     * 根据位置获取好友item
     *
     * @param position
     * @return
     */
    public UserInfo getFriendItem(int position) {
        // Header rows yield null, so a caller must null-check the result for a clicked position.
        ItemData item = getItem(position);
        if (item instanceof NormalItemData) {
            return ((NormalItemData) item).friendItem;
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 获取每项的view和内容
     *
     * @param position
     * @param view
     * @param viewGroup
     * @return
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ItemData item = getItem(position);
        if (item instanceof HeaderItemData) {
            HeaderViewHolder holder;
            // Recycled views come from the same view type, so the tag holds the matching holder.
            if (view == null) {
                // 分割栏布局
                view = mInflater.inflate(R.layout.list_index_header, viewGroup, false);
                holder = new HeaderViewHolder(view);
                view.setTag(holder);
                // 禁用本项的事件
                view.setEnabled(false);
            } else {
                holder = (HeaderViewHolder) view.getTag();
            }
            holder.bind(((HeaderItemData) item).index);
        } else {
            NormalViewHolder holder;
            if (view == null) {
                // 好友内容布局
                view = mInflater.inflate(R.layout.friend_listview_item, viewGroup, false);
                holder = new NormalViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (NormalViewHolder) view.getTag();
            }
            NormalItemData normalItemData = (NormalItemData) item;
            // The default avatar, picked from the user id and sex, is passed as the fallback image
            // for the asynchronous load.
            userInfo = normalItemData.friendItem;
            // 显示好友头像
            ImageLoader.instance().showImageAsyn(holder.imgAvatar, userInfo.getAvatar(),
                    BitmapManager.getDefaultUserAvatar(mContext, userInfo.getUserId(), userInfo.getSex()), 10000);
            // 绑定好友信息
            holder.bind(normalItemData.friendItem);
        }
        return view;
    }

    /**
     * header项的内容管理类
     */
    static class HeaderViewHolder {
        TextView text;

        HeaderViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.header_text);
        }

        /**
         * 绑定header项的数据
         *
         * @param index
         */
        public void bind(String index) {
            text.setText(index);
        }
    }

    /**
     * 每项内容的管理
     */
    static class NormalViewHolder {
        ImageView imgAvatar = null;
        TextView txtName = null;
        ImageView imgSex = null;
        TextView txtSignature = null;

        NormalViewHolder(View view) {
            imgAvatar = (ImageView) view.findViewById(R.id.imgAvatar);
            txtName = (TextView) view.findViewById(R.id.txtName);
            imgSex = (ImageView) view.findViewById(R.id.imgSex);
            txtSignature = (TextView) view.findViewById(R.id.txtSignature);
        }

        /**
         * 绑定数据
         *
         * @param friendItem
         */
        public void bind(UserInfo friendItem) {
            // User id 10000 shows a fixed system-message label instead of the display name.
            if (friendItem.getUserId() == 10000) {
                txtName.setText("系统消息");
            } else {
                String name = CommonUtil.displayName(friendItem);
                txtName.setText(name);
            }
            // 设置性别
            if (friendItem.getSex() == SexTypes.Male.getValue()) {
                imgSex.setBackgroundResource(R.drawable.male_img);
            } else {
                // Reached for every sex value other than SexTypes.Male.
                imgSex.setBackgroundResource(R.drawable.female_img);
            }
            // 签名
            String signature = friendItem.getSignature();
            if (StringUtils.isNotEmpty(signature)) {
                txtSignature.setText(signature);
            } else {
                // Cleared explicitly, because a recycled row may still show another friend's
                // signature.
                txtSignature.setText("");
            }
        }

    }
}
