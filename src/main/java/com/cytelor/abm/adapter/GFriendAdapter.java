/*
 * Turns a friend list already sorted by spelling into a sectioned list with a header row per first
 * letter, each followed by that letter's friends. Friends whose spelling does not start with a
 * Latin letter are collected under a trailing '#' section. setData builds mList from header and
 * normal items and records each header's position in mPositionArray, which getPositionByIndex
 * reads to jump to a letter. getView inflates one of two layouts by item type. A normal row's
 * check box is checked for users in the existing-member list and otherwise follows the user's
 * select flag.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.bitmap.BitmapManager;

import java.util.ArrayList;
import java.util.List;

public class GFriendAdapter extends BaseAdapter {

	/**
	 * Section letter for spellings whose first char is outside A-Z and a-z; setData always appends
	 * its section after all letter sections.
	 */
	private static final char DEFAULT_OTHER_LETTER = '#';

	private Context mContext;
	private LayoutInflater mInflater;
	private List<UserInfo> data;
	/**
	 * User of the normal row being bound in getView.
	 */
	private UserInfo userInfo;

	public GFriendAdapter(Context mContext) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * View type values returned by getItemViewType; they must stay within 0 to getViewTypeCount()
	 * - 1.
	 */
	private static final int VIEWTYPE_HEADER = 0;
	private static final int VIEWTYPE_NORMAL = 1;
	/**
	 * All rows in display order, header and normal items interleaved; rebuilt from scratch by
	 * setData.
	 */
	private List<ItemData> mList = new ArrayList<ItemData>();

	/**
	 * 已在群成员 用做判断是否是已在群成员
	 */
	private List<Integer> exitMem = null;
	/**
	 * Maps a section letter's char code to the position of its header in mList.
	 */
	private SparseArray<Integer> mPositionArray = new SparseArray<Integer>();

	/**
	 * Ids of users already in the group; null turns the membership check off.
	 */
	public void setExitMember(List<Integer> exitmem) {
		this.exitMem = exitmem;
	}

	public void setData(List<UserInfo> sortedFriends) {

		// Both structures are cleared first so a repeated call does not pile up old sections.
		mPositionArray.clear();
		mList.clear();
		List<ItemData> mOtherListData = null;

		// pre starts at a value no upper-case letter equals, so the first lettered friend always
		// opens a header.
		int pre = 0x30;

		for (UserInfo data : sortedFriends) {

			String spell = data.getSpell();

			// Only the first char of the spelling decides the section; an empty spelling throws
			// here.
			int value = spell.charAt(0);
			if (!(value >= 'A' && value <= 'Z')) {
				// Lower case is folded to upper case, e.g. 'b' (98) becomes 98 - 97 + 65 = 66,
				// which is 'B'; everything else becomes '#'.
				if (value >= 'a' && value <= 'z') {
					// 小写
					value = value - 'a' + 'A';
				} else {
					value = DEFAULT_OTHER_LETTER;
				}
			}
			// 如果插到最后面
			if (value == DEFAULT_OTHER_LETTER) {
				// '#' friends are held aside so their section lands after every letter section,
				// wherever they appear in the input.
				if (mOtherListData == null) {
					mOtherListData = new ArrayList<ItemData>();
				}
				mOtherListData.add(new NormalItemData(data));
				continue;
			}

			// 判断是否和上一次相同
			if (value != pre) {
				pre = value;

				// 添加indexItem
				mPositionArray.append(value, mList.size());
				mList.add(new HeaderItemData(String.valueOf((char) value)));
			}

			mList.add(new NormalItemData(data));
		}

		// 加载其他节点
		if (mOtherListData != null && !mOtherListData.isEmpty()) {
			// 添加indexItem
			mPositionArray.append(DEFAULT_OTHER_LETTER, mList.size());
			mList.add(new HeaderItemData(String.valueOf(DEFAULT_OTHER_LETTER)));
			mList.addAll(mOtherListData);
		}

		// Refreshes attached list views, so callers need not do it after setData.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mList == null) {
			return 0;
		}

		return mList.size();
	}

	@Override
	public int getViewTypeCount() {
		// header or normal
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Header items use the header layout; every other item is a normal row.
		return getItem(position) instanceof HeaderItemData ? VIEWTYPE_HEADER
				: VIEWTYPE_NORMAL;
	}

	@Override
	public ItemData getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns the header position for an index letter, or -1 when no friend falls under it. No
	 * case folding happens here, so callers pass upper-case letters or '#'.
	 */
	public int getPositionByIndex(char index) {
		Integer pos = mPositionArray.get(index);
		if (pos == null) {
			return -1;
		}
		return pos;
	}

	/**
	 * Returns null when the position holds a header.
	 */
	public UserInfo getFriendItem(int position) {
		ItemData item = getItem(position);
		if (item instanceof NormalItemData) {
			return ((NormalItemData) item).friendItem;
		}
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemData item = getItem(position);

		if (item instanceof HeaderItemData) {
			// header view

			HeaderViewHolder mHeaderViewHolder;
			// Because of getItemViewType, a recycled view here is always a header view. New
			// headers are disabled so they don't act like selectable rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_index_header,
						parent, false);
				mHeaderViewHolder = new HeaderViewHolder(convertView);
				convertView.setTag(mHeaderViewHolder);
				convertView.setEnabled(false);
			} else {
				mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
			}

			mHeaderViewHolder.bind(((HeaderItemData) item).index);
		} else {
			// normal view
			NormalViewHolder mNormalViewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.xx_gc_listview_item,
						parent, false);
				mNormalViewHolder = new NormalViewHolder(convertView);
				convertView.setTag(mNormalViewHolder);
			} else {
				mNormalViewHolder = (NormalViewHolder) convertView.getTag();
			}

			NormalItemData normalItemData = (NormalItemData) item;
			// The shared userInfo field now holds the user whose avatar and check state are set
			// below.
			userInfo = normalItemData.friendItem;
			ImageLoader.instance().showImageAsyn(
					mNormalViewHolder.imgAvatar,
					userInfo.getAvatar(),
					BitmapManager.getDefaultUserAvatar(mContext,
							userInfo.getUserId(), userInfo.getSex()),
					10000);

			// Members already in the group always show checked, whatever their select flag. Other
			// users, and every user when no member list is set, follow getIsSelect.
			if (exitMem != null) {
				// 已在群成员中的直接显示为选中
				if (exitMem.contains(userInfo.getUserId())) {
					mNormalViewHolder.checkBox.setChecked(true);
				} else {
					// 只考虑没有在群成员中的
					mNormalViewHolder.checkBox.setChecked(userInfo
							.getIsSelect());// 按状态显示 已经选择了需要check
				}
			} else {
				mNormalViewHolder.checkBox.setChecked(userInfo.getIsSelect());
			}

			// The name is set last through the holder.
			mNormalViewHolder.bind(normalItemData.friendItem);

		}

		return convertView;
	}

	/**
	 * Marker type letting mList hold both header and normal rows.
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
		UserInfo friendItem;

		public NormalItemData(UserInfo friendItem) {
			this.friendItem = friendItem;
		}
	}

	static class NormalViewHolder {
		ImageView imgAvatar = null;
		TextView txtName = null;
		CheckBox checkBox = null;

		NormalViewHolder(View itemView) {
			imgAvatar = (ImageView) itemView.findViewById(R.id.gc_avatar);
			txtName = (TextView) itemView.findViewById(R.id.gc_item_name);
			checkBox = (CheckBox) itemView.findViewById(R.id.gc_item_check);
		}

		public void bind(UserInfo friendItem) {
			// User id 10000 always shows the fixed system-message label; other users get
			// CommonUtil.displayName.
			if (friendItem.getUserId() == 10000) {
				txtName.setText("系统消息");
			} else {

				String displayName = CommonUtil.displayName(friendItem);
				txtName.setText(displayName);
			}
		}
	}

	static class HeaderViewHolder {
		TextView text;

		HeaderViewHolder(View itemView) {
			text = (TextView) itemView.findViewById(R.id.header_text);
		}

		public void bind(String item) {
			text.setText(item);
		}
	}

}
