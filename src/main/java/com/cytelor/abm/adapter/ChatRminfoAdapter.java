/*
 * Builds an alphabetically sectioned list of group chats for a ListView. setData takes each room's
 * index letter from the pinyin of its room name and inserts a header row whenever that letter
 * changes. Rooms without an A–Z letter are gathered under a trailing '#' header. The flat mList of
 * header and normal rows backs getCount, getItem and getItemViewType, and mPositionArray maps each
 * index letter to its header's position. getView inflates one of two layouts by row type and, for
 * a room with member ids, composes a group avatar from those members' avatars.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.spell.PinYinUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.GroupFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatRminfoAdapter extends BaseAdapter {
    private static final int VIEWTYPE_HEADER = 0;
    private static final int VIEWTYPE_NORMAL = 1;
    /**
     * Bucket letter for rooms whose derived first character is not an ASCII letter; setData adds
     * its header after every A–Z section.
     */
    private static final char DEFAULT_OTHER_LETTER = '#';

    private Context mContext;
    private LayoutInflater mInflater;
    private List<GroupChatInfo> data;
    /**
     * Overwritten by every getView call for a normal row, so it only holds the room drawn last.
     */
    private GroupChatInfo groupChatInfo;
    /**
     * Flat row model in display order, mixing HeaderItemData and NormalItemData; setData rebuilds
     * it from scratch.
     */
    private List<ItemData> mList = new ArrayList<ItemData>();
    /**
     * Maps an index letter (uppercase A–Z or '#') to the position of that letter's header in
     * mList.
     */
    private SparseArray<Integer> mPositionArray = new SparseArray<Integer>();

    /**
     * 每一项的模型
     */
    private interface ItemData {

    }

    static class HeaderItemData implements ItemData {
        String index;

        public HeaderItemData(String index) {
            this.index = index;
        }
    }

    static class NormalItemData implements ItemData {
        GroupChatInfo groupChatInfo;

        public NormalItemData(GroupChatInfo groupChatInfo) {
            this.groupChatInfo = groupChatInfo;
        }
    }

    /**
     * 初始化
     *
     * @param context
     */
    public ChatRminfoAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * 设置数据
     *
     * @param data
     */
    public void setData(List<GroupChatInfo> data) {
        // Both structures are cleared first, so each call replaces the previous content rather
        // than adding to it.
        mPositionArray.clear();
        mList.clear();
        // Starts at '0', which never equals a normalized letter, so the first A–Z room always gets
        // a header.
        int lastFirstNameOfAlphabet = '0';
        // Created lazily, so no '#' section is added when every room starts with a letter.
        List<ItemData> otherInfos = null;

        // Input should already be ordered by letter, because a header is added only when the
        // letter differs from the previous room's; a letter that appears again later gets a second
        // header. Example: Apple, apricot, Bob, 123 give [A header, Apple, apricot, B header, Bob,
        // # header, 123], with A→0, B→3 and #→5.
        for (GroupChatInfo groupChatInfo : data) {
            // Uses the pinyin of the room name. If that string is empty, the room falls under
            // DEFAULT_OTHER_LETTER.
            String pinyinName = PinYinUtil.getPingYin(groupChatInfo.getRoomName());
            char firstNameOfAlphabet = StringUtils.isEmpty(pinyinName) ? DEFAULT_OTHER_LETTER : pinyinName.charAt(0);
            // 如果不是有效字符，则将字母设置为默认值 DEFAULT_OTHER_LETTER
            if (firstNameOfAlphabet < 'A' || firstNameOfAlphabet > 'Z') {
                if (firstNameOfAlphabet >= 'a' && firstNameOfAlphabet <= 'z') {
                    // Folds lowercase into uppercase by ASCII offset, e.g. 'b' (98) - 32 = 'B'
                    // (66), so both cases share one section.
                    firstNameOfAlphabet = (char) (firstNameOfAlphabet - 32);
                } else {
                    firstNameOfAlphabet = DEFAULT_OTHER_LETTER;
                }
            }
            if (firstNameOfAlphabet == DEFAULT_OTHER_LETTER) {
                if (otherInfos == null) {
                    otherInfos = new ArrayList<ItemData>();
                }
                otherInfos.add(new NormalItemData(groupChatInfo));
            } else {
                if (firstNameOfAlphabet != lastFirstNameOfAlphabet) {
                    lastFirstNameOfAlphabet = firstNameOfAlphabet;
                    // The list size is read before the header is added, so the stored value is the
                    // header's own index.
                    mPositionArray.append(lastFirstNameOfAlphabet, mList.size());
                    mList.add(new HeaderItemData(String.valueOf((char) lastFirstNameOfAlphabet)));
                }
                mList.add(new NormalItemData(groupChatInfo));
            }
        }
        if (otherInfos != null && !otherInfos.isEmpty()) {
            // As a key, '#' sorts below 'A', so SparseArray.append falls back to an ordered insert
            // here rather than appending at the end.
            mPositionArray.append(DEFAULT_OTHER_LETTER, mList.size());
            mList.add(new HeaderItemData(String.valueOf(DEFAULT_OTHER_LETTER)));
            mList.addAll(otherInfos);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two distinct values returned by getItemViewType, which the ListView uses to
        // recycle views per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        ItemData item = getItem(position);
        return item instanceof HeaderItemData ? VIEWTYPE_HEADER : VIEWTYPE_NORMAL;
    }

    @Override
    public ItemData getItem(int i) {
        return mList.get(i);
    }

    /**
     * Returns null for header rows, so callers that handle a click must check the result.
     */
    public GroupChatInfo getGroupChatInfoItem(int position) {
        ItemData item = getItem(position);
        if (item instanceof NormalItemData) {
            return ((NormalItemData) item).groupChatInfo;
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * 用于加载布局显示数据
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
            // The ListView only passes back a recycled view of the same view type, so the tag here
            // holds a HeaderViewHolder.
            if (view == null) {
                // 分割栏布局,只显示索引字母
                view = mInflater.inflate(R.layout.list_index_header, viewGroup, false);
                holder = new HeaderViewHolder(view);
                view.setTag(holder);
                // 使分割栏不可用,点击分割栏不会触发点击事件
                view.setEnabled(false);
            } else {
                holder = (HeaderViewHolder) view.getTag();
            }
            holder.bind(((HeaderItemData) item).index);
        } else {
            NormalViewHolder holder;
            if (view == null) {
                // 内容布局
                view = mInflater.inflate(R.layout.friend_listview_item, viewGroup, false);
                holder = new NormalViewHolder(view);
                view.setTag(holder);
            } else {
                holder = (NormalViewHolder) view.getTag();
            }
            NormalItemData item1 = (NormalItemData) item;

            groupChatInfo = item1.groupChatInfo;
            String ids = groupChatInfo.getMasterId();
            // Without member ids, the room's own avatar is loaded asynchronously with the groups
            // icon as a fallback, and the method returns before the composite path.
            if (StringUtils.isEmpty(ids)) {
                ImageLoader.instance().showImageAsyn(holder.imgAvatar, groupChatInfo.getAvatar(),
                        BitmapManager.getResource(mContext, "xx_chat_groups_icon"), 10000);
                holder.bind(item1.groupChatInfo);
                return view;
            }
            // masterId is a comma-separated list of numeric user ids, and Integer.parseInt throws
            // NumberFormatException on a non-numeric entry. Ids with no stored UserInfo are
            // skipped, e.g. "12,34,56" with 34 unknown yields two tiles.
            String[] idsArr = ids.split(",");
            List<Bitmap> list = new ArrayList<>();
            for (int j = 0; j < idsArr.length; j++) {
                UserInfo uifo = ShareOperate.loadUserInfo(mContext, Integer.parseInt(idsArr[j]), (byte) 0);
                if (uifo != null) {
                    Bitmap bitmap = ImageLoader.instance().loadImageAsyn(uifo.getAvatar(), 15 * 6000, new ImageLoader.ImageCallback() {
                        @Override
                        public void loadImage(String imageUrl, Bitmap image) {
                            if (image != null && !image.isRecycled()) {
                                image.recycle();
                            }
                        }
                    });
                    // A user whose avatar bitmap is not returned yet is drawn with the default
                    // avatar bitmap, so each known user contributes one tile.
                    if (bitmap == null) {
                        BitmapDrawable drawable = (BitmapDrawable) mContext.getResources()
                                .getDrawable(R.drawable.no_setting_user_avatar_bg);
                        bitmap = drawable.getBitmap();
                        list.add(bitmap);
                    } else {
                        list.add(bitmap);
                    }
                }
            }
            // When none of the ids resolve to a stored user, the plain groups icon is shown
            // instead of a composite.
            if (list.size() != 0) {
                Bitmap[] chatInfos = list.toArray(new Bitmap[list.size()]);
                Bitmap createGroupFace = GroupFaceUtil.createGroupFace(1, mContext, chatInfos);
                holder.imgAvatar.setImageBitmap(createGroupFace);
            } else {
                holder.imgAvatar.setImageResource(R.drawable.xx_chat_groups_icon);
            }
            // 内容绑定数据
            holder.bind(item1.groupChatInfo);
        }
        return view;
    }

    /**
     * 分割栏布局内容管理类
     */
    static class HeaderViewHolder {
        TextView text;

        HeaderViewHolder(View view) {
            text = (TextView) view.findViewById(R.id.header_text);
        }

        public void bind(String index) {
            text.setText(index);
        }
    }

    /**
     * 内容布局内容管理类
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
         * @param groupChatInfo
         */
        public void bind(GroupChatInfo groupChatInfo) {
            // Room id 10000 shows a fixed system-message label instead of the room name; bind sets
            // only the name text.
            if (groupChatInfo.getRoomId() == 10000) {
                txtName.setText("系统消息");
            } else {
                String name = groupChatInfo.getRoomName();
                txtName.setText(name);
            }
        }

    }
}
