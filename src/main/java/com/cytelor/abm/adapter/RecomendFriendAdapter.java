/*
 * Lists contacts grouped under their first pinyin letter: setData turns each name's pinyin initial
 * into an uppercase letter, appends contacts in input order, moves those without a letter to a
 * trailing '#' group, and records in mPositionArray the list index where each letter's run starts.
 * getView draws header entries and contact entries with separate holders. It loads a single avatar
 * for type 1 contacts and otherwise composes a group face from member avatars.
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
import com.cytelor.abm.pojo.ConcatAllInfo;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.spell.PinYinUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.GroupFaceUtil;

import java.util.ArrayList;
import java.util.List;

public class RecomendFriendAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Contact of the row currently being drawn; overwritten on each getView call.
	 */
	private ConcatAllInfo groupChatInfo;
	private List<GroupChatInfo> data;
	private List<ItemData> mList = new ArrayList<ItemData>();
	/**
	 * Maps a letter's char code to the index in mList where that letter's run begins.
	 */
	private SparseArray<Integer> mPositionArray = new SparseArray<Integer>();
	private static final char DEFAULT_OTHER_LETTER = '#';
	private static final int VIEWTYPE_HEADER = 0;
	private static final int VIEWTYPE_NORMAL = 1;

	public RecomendFriendAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);

	}

	public void setData(List<ConcatAllInfo> data) {
		mPositionArray.clear();
		mList.clear();
		// Starts at '0', which no letter equals, so the first lettered contact always opens a run.
		int lastFirstChar = '0';
		List<ItemData> otherList = null;
		for (ConcatAllInfo contacterInfo : data) {
			String name = contacterInfo.getName();
			String pingYin = PinYinUtil.getPingYin(name);
			// A name whose pinyin is empty falls under DEFAULT_OTHER_LETTER.
			char normalChar = pingYin.length() == 0 ? DEFAULT_OTHER_LETTER : pingYin.charAt(0);
			char firstChar = DEFAULT_OTHER_LETTER;
			// Lowercase letters are shifted to uppercase, e.g. 'b' (98) plus ('A' - 'a', which is
			// -32) gives 'B' (66); any char outside both ranges stays '#'.
			if (normalChar < 'A' || normalChar > 'Z') {
				if (normalChar >= 'a' && normalChar <= 'z') {
					firstChar = (char) (normalChar + ('A' - 'a'));
				}
			} else {
				firstChar = normalChar;
			}
			if (firstChar == DEFAULT_OTHER_LETTER) {
				if (otherList == null) {
					otherList = new ArrayList<ItemData>();
				}
				otherList.add(new NormalItemData(contacterInfo));
			} else {
				// Only a change of letter records a position, so names starting A, A, B give A at
				// 0 and B at 2.
				if (firstChar != lastFirstChar) {
					mPositionArray.append(firstChar, mList.size());
					lastFirstChar = firstChar;
				}
				mList.add(new NormalItemData(contacterInfo));

			}
		}
		// Non-letter contacts are added after all lettered ones, so '#' maps to the last run.
		if (otherList != null && !otherList.isEmpty()) {
			mPositionArray.append(DEFAULT_OTHER_LETTER, mList.size());
			mList.addAll(otherList);
		}
		notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values from getItemViewType so the ListView recycles header and
		// contact rows separately; otherwise the holder casts in getView could receive the wrong
		// row.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		if (getItem(position) instanceof HeaderItemData) {
			return VIEWTYPE_HEADER;
		} else {
			return VIEWTYPE_NORMAL;
		}
	}

	@Override
	public ItemData getItem(int position) {
		return mList.get(position);
	}

	public ConcatAllInfo getGroupChatInfoItem(int position) {
		// Returns null for a header entry, so callers can tell headers from contacts.
		ItemData itemData = getItem(position);
		if (itemData instanceof NormalItemData) {
			return ((NormalItemData) itemData).groupChatInfo;
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemData itemData = getItem(position);
		if (itemData instanceof HeaderItemData) {
			HeaderViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_index_header, parent, false);
				holder = new HeaderViewHolder(convertView);
				convertView.setTag(holder);
				// Header views are created disabled, and recycled header views keep that state.
				convertView.setEnabled(false);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			holder.bind(((HeaderItemData) itemData).index);
		} else {
			NormalViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.friend_listview_item, parent, false);
				holder = new NormalViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (NormalViewHolder) convertView.getTag();
			}
			NormalItemData normalItemData = (NormalItemData) itemData;
			groupChatInfo = normalItemData.groupChatInfo;
			String avatarUrl = groupChatInfo.getAvatar();
			if (groupChatInfo.getType() == 1) {
				ImageLoader.instance()
						.showImageAsyn(
								holder.imgAvatar,
								groupChatInfo.getAvatar(),
								groupChatInfo.getType() == 2 ? BitmapManager.getResource(mContext,"xx_chat_groups_icon"): BitmapManager.getResource(mContext,"no_setting_user_avatar_bg"),
							10000);
			} else {

				// the avatar field holds the comma-separated user ids of the group members
				String[] userIdAvatar = avatarUrl.split(",");

				ArrayList<Bitmap> avatars = new ArrayList<Bitmap>();

				// Each piece must parse as an integer or parseInt throws; members with no locally
				// loaded user info are left out of the composite.
				for (int avatarCircile = 0; avatarCircile < userIdAvatar.length; avatarCircile++) {

					UserInfo userInfo = ShareOperate.loadUserInfo(mContext,
							Integer.parseInt(userIdAvatar[avatarCircile]),
							(byte) 0);
					if (userInfo != null) {

						String avatarUrlID = userInfo.getAvatar();

						Bitmap b = ImageLoader.instance().loadImageAsyn(avatarUrlID, 90000, new ImageLoader.ImageCallback() {

									@Override
									public void loadImage(String imageUrl,
											Bitmap bitmap) {
										if (bitmap != null
												&& !bitmap.isRecycled()) {
											bitmap.recycle();
										}
									}

								});

						// An avatar not returned at once is replaced by the no-avatar drawable's
						// bitmap, so every member with user info gets a tile.
						if (b == null) {

							avatars.add(((BitmapDrawable) mContext
									.getResources()
									.getDrawable(
											R.drawable.no_setting_user_avatar_bg))
									.getBitmap());
						} else {
							avatars.add(b);
						}

					}
				}
					// With at least one tile a group face is composed from them; with none, the
					// generic group icon is shown.
					if (avatars.size() != 0) {

					Bitmap bm = GroupFaceUtil.createGroupFace(1,
									mContext, avatars.toArray(new Bitmap[avatars
											.size()]));
						holder.imgAvatar.setImageBitmap(bm);

					} else {
						holder.imgAvatar
								.setImageResource(R.drawable.xx_chat_groups_icon);
					}
				}
				// The name is bound after either avatar path.
				holder.bind(normalItemData.groupChatInfo);
			}
		return convertView;
	}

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

		public void bind(ConcatAllInfo contacterInfo) {
			// A contact with id 10000 gets a fixed label instead of its own name.
			if (contacterInfo.getId() == 10000) {
				txtName.setText("系统消息");
			} else {
				String name = contacterInfo.getName();
				txtName.setText(name);
			}

		}
	}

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
	 * Marker type letting mList mix header and contact entries; getView and getItemViewType tell
	 * them apart with instanceof.
	 */
	private interface ItemData {

	}

	static class NormalItemData implements ItemData {
		ConcatAllInfo groupChatInfo;

		public NormalItemData(ConcatAllInfo groupChatInfo) {
			this.groupChatInfo = groupChatInfo;
		}
	}

	static class HeaderItemData implements ItemData {
		String index;

		public HeaderItemData(String index) {
			this.index = index;
		}
	}

}
