/*
 * Builds each row of a list of shares: getView inflates a fresh row, picks a multi-photo grid
 * layout or a single-thumbnail layout, then fills the cover, description, time, avatar, name,
 * review status, like score and comment count. The current share and row view are kept in fields
 * that the show methods read, so getView must set both before calling them. attachEvent looks up
 * the like button and the score and count labels and stores them in fields, so it has to run
 * before showScore and showComentCount. Clicks go to RealizeActivity methods or start activities,
 * so the context must be a RealizeActivity.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.activity.share.BrowseShareVideoCommentActivity;
import com.cytelor.abm.activity.share.RealizeActivity;
import com.cytelor.abm.data.enumeration.UnreasonType;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ClickUtils;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.EllipsizingTextView;

import java.util.List;

public class RealizeAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater = null;
	private List<ShareInfo> data = null;
	/**
	 * Share of the row being built; set by getView and read by the show methods and
	 * getItemResourceId, so it only holds a meaningful value during a getView call.
	 */
	private ShareInfo shareInfo;
	/**
	 * Distinct from getView's parameter of the same name: the show methods look up their child
	 * views in this freshly inflated row.
	 */
	private View convertView;
	/**
	 * Set by attachEvent for each row and read by showScore; the click listener works on the
	 * clicked view instead, so later rows overwriting this field do not affect it.
	 */
	private ImageButton btnLikes;
	private TextView tv_score;
	private LinearLayout ll_comtent;
	private TextView tv_count;
	private UserDataProvider userDataProvider;
	/**
	 * Current user's id, read once at construction; the long-press check compares against it.
	 */
	private int myUserId;

	public RealizeAdapter(Context context) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.userDataProvider = new UserDataProvider(mContext);
		this.myUserId = PacketDigest.instance().getUserId();

	}

	public int getCount() {
		// With no list set yet, the adapter reports zero rows.
		return data == null ? 0 : data.size();
	}

	public ShareInfo getItem(int position) {
		// Returns null when no list is set or the position is at or beyond the size.
		return (data == null || position >= data.size()) ? null : data
				.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public void setData(List<ShareInfo> data) {
		// Does not notify observers, so the list redraws only once the caller calls
		// notifyDataSetChanged.
		this.data = data;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ShareInfo shareInfo = data.get(position);
		this.shareInfo = shareInfo;
		// A new row is inflated on every call, with no recycling, because the layout depends on
		// the share; the share field must already be set for getItemResourceId.
		View view = mInflater.inflate(getItemResourceId(), null);
		view.setTag(position);
		this.convertView = view;

		showRealize();
		showShareDes();
		showTime();
		showAvatar();
		showName();

		showChecked(position);
		attachEvent(shareInfo);

		showScore(shareInfo);
		showComentCount();

		return view;
	}

	private void showChecked(final int position) {
		TextView txtCheckType = (TextView) convertView
				.findViewById(R.id.txtCheckType);

		// The status label appears only on the current user's own shares that have a nonzero push
		// industry and whose show state is not NOEXIT; every other row hides it.
		if (shareInfo.getShareUserId() == PacketDigest.instance().getUserId()&& shareInfo.getPushIndustry() != 0&&shareInfo.getIsShow()!=UnreasonType.NOEXIT.getValue()) {
			if (shareInfo.getIsShow() == UnreasonType.FAIL.getValue()) {
				// Each show state maps to its own colored label: red for FAIL, grey for SUCCESS,
				// blue for UNCHECKED, black for RECOMMED.
				txtCheckType.setText(Html.fromHtml("<font color=\"#FF0000\">( 未通过 )</font>"));
			} else if (shareInfo.getIsShow() == UnreasonType.SUCCESS.getValue()) {
				txtCheckType.setText(Html.fromHtml("<font color=\"#C0C0C0\">( 已审核 )</font>"));
			} else if (shareInfo.getIsShow() == UnreasonType.UNCHECKED.getValue()){

				txtCheckType.setText(Html.fromHtml("<font color=\"#0000FF\">( 未审核 )</font>"));

			}else if (shareInfo.getIsShow() == UnreasonType.RECOMMED.getValue()){

				txtCheckType.setText(Html.fromHtml("<font color=\"#000000\">( 推荐 )</font>"));

			}
			txtCheckType.setVisibility(View.VISIBLE);
			// getUnreason must not be null, since trim is called on it; a non-blank reason makes
			// the label open a RealizeActivity dialog with that text, a blank one clears the
			// listener and disables the label.
			if (!TextUtils.isEmpty(data.get(position).getUnreason().trim())) {

				txtCheckType.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						((RealizeActivity) mContext).GetBindAlertDialog(data
								.get(position).getUnreason());
					}
				});

			} else {
				txtCheckType.setOnClickListener(null);
				txtCheckType.setEnabled(false);
			}

		}else
		{
			txtCheckType.setVisibility(View.GONE);
		}

	}

	private void showScore(ShareInfo shareInfo) {

		int score = shareInfo.getMyScore();
		int allSocre = shareInfo.getScore();

		// A personal score of 1 shows the liked background and 0 the unliked one; any other value
		// keeps the layout's default.
		if (score == 1) {
			btnLikes.setBackgroundResource(R.drawable.realize_likes_btn_is);

		} else if (score == 0) {
			btnLikes.setBackgroundResource(R.drawable.realize_likes_btn_no);
		}
		// Re-enables the button, which the click listener disables after sending a mark.
		btnLikes.setEnabled(true);
		// Any nonzero total is shown in parentheses, e.g. 5 becomes "(5)"; zero hides the label
		// with INVISIBLE so the row keeps its spacing.
		if (allSocre != 0) {
		tv_score.setVisibility(View.VISIBLE);
			tv_score.setText("(" + allSocre + ")");
		} else {
		tv_score.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示评论数
	 *
	 */

	private void showComentCount() {
		int comentcount = shareInfo.getCommentCount();

		// Only a positive count is shown, e.g. 3 as "(3)"; otherwise the label is hidden but keeps
		// its space.
		if (comentcount > 0) {

			tv_count.setVisibility(View.VISIBLE);
			tv_count.setText("(" + comentcount + ")");
		} else {
			tv_count.setVisibility(View.INVISIBLE);
		}
	}

	private int getItemResourceId() {
		int resId = 0;
		String cover = shareInfo.getCoverUrl();
		// A type 1 share whose cover holds a ';' lists several photos and gets the grid layout;
		// showRealize tests the same condition, so the two must stay in step or its findViewById
		// calls return null.
		if (shareInfo.getType() == 1 && cover.indexOf(";") != -1) {
			resId = R.layout.realize_photo_listview_item;
		} else {
			resId = R.layout.realize_listview_item;
		}
		return resId;
	}

	private void showRealize() {
		String cover = shareInfo.getCoverUrl();

		if (shareInfo.getType() == 1 && cover.indexOf(";") != -1) {
			GridView gridRealize = (GridView) convertView
					.findViewById(R.id.gridRealize);

			// split drops trailing empty pieces, so "a.jpg;b.jpg;" gives two photos.
			String[] photo = cover.split(";");
			// Each multi-photo row gets its own photo adapter holding the URL array.
			RealizePhotoAdapter realizePhotoAdapter = new RealizePhotoAdapter(
					mContext);
			gridRealize.setAdapter(realizePhotoAdapter);
			realizePhotoAdapter.setData(photo);
			realizePhotoAdapter.notifyDataSetChanged();

		} else {
			ImageView imgRealize = (ImageView) convertView
					.findViewById(R.id.imgRealize);
			ImageView imgPlay = (ImageView) convertView
					.findViewById(R.id.imgPlay);
			// Type 2 shares get the play overlay.
			if (shareInfo.getType() == 2) {
				imgPlay.setVisibility(View.VISIBLE);
			} else {
				imgPlay.setVisibility(View.GONE);
			}

			// A single cover is loaded from its small-picture URL, with a default image chosen by
			// share type.
			String smallPictureUrl = FileManager.getInstance()
					.getSmallPictureUrl(cover);
			ImageLoader.instance().showImageAsyn(imgRealize, smallPictureUrl,
					BitmapManager.getDefaultShareAvatar(mContext,
							shareInfo.getType()),
					40000);
		}
	}

	private void showShareDes() {

		EllipsizingTextView txtShareDes = (EllipsizingTextView) convertView
				.findViewById(R.id.txtShareDes);
		String shareDes = "";
		if (shareInfo.getType() == 2) {

			// For type 2 shares only the text before the first '^' is shown, e.g. "Nice clip^x"
			// shows "Nice clip"; a leading '^' leaves an empty description.
			if (shareInfo.getShareDescription().indexOf("^") != -1) {

				shareDes = shareInfo.getShareDescription().split("\\^", -1)[0];
			}

			else {
				shareDes = shareInfo.getShareDescription();
			}

		} else {

			shareDes = shareInfo.getShareDescription();
		}
		// Non-empty text is capped at seven lines; empty text still resets the view's text.
		if (StringUtils.isNotEmpty(shareDes)) {
			txtShareDes.setText(shareDes);
			txtShareDes.setMaxLines(7);
		} else {
			txtShareDes.setText("");
		}
	}

	private void showTime() {
		TextView txtTime = (TextView) convertView.findViewById(R.id.txtTime);
		txtTime.setText(CommonUtil.getTimeFormatContainToday(shareInfo
				.getTime()));
	}

	private void showAvatar() {

		ImageView imgAvatar = (ImageView) convertView
				.findViewById(R.id.imgAvatar);
		String avatarUrl = shareInfo.getAvatar();

		// The avatar loads asynchronously, with the no-avatar drawable as default.
		ImageLoader.instance().showImageAsyn(imgAvatar, avatarUrl,
				R.drawable.no_setting_user_avatar_bg,
				10000);
	}

	private void showName() {
		TextView txtName = (TextView) convertView.findViewById(R.id.txtName);

		// A nonempty remark on the locally loaded user info takes precedence; otherwise CommonUtil
		// builds the name from the share's name and user id.
		UserInfo userInfo = ShareOperate.loadUserInfo(this.mContext,
				shareInfo.getShareUserId(), (byte) 0);

		if (userInfo != null
				&& !TextUtils.isEmpty(userInfo.getRemark())) {
			txtName.setText(userInfo.getRemark());
		} else {
			txtName.setText(CommonUtil.displayName(shareInfo.getName(),
					shareInfo.getShareUserId()));
		}

	}

	private void attachEvent(final ShareInfo shareInfo) {

		// Ids are copied into finals so each listener keeps this row's share even after the fields
		// move on to later rows.
		final int shareId = shareInfo.getShareId();

		final int shareUserId = shareInfo.getShareUserId();

		ImageButton btnComment = (ImageButton) convertView
				.findViewById(R.id.imgbtnComment);
		btnLikes = (ImageButton) convertView.findViewById(R.id.imgbtnLikes);
		ll_comtent = (LinearLayout) convertView.findViewById(R.id.ll_comtent);

		tv_score = (TextView) convertView.findViewById(R.id.tv_score);
		tv_count = (TextView) convertView.findViewById(R.id.tv_count);
		ImageView imgAvatar = (ImageView) convertView
				.findViewById(R.id.imgAvatar);

		imgAvatar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Opens the sharer's profile, passing the id under "user_id".
				Intent intent = new Intent(mContext, UserInfoActivity.class);
				intent.putExtra("user_id", shareUserId);
				mContext.startActivity(intent);

			}
		});

		// A tap on the content area asks RealizeActivity to open this share.
		ll_comtent.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((RealizeActivity) mContext).jumpTo(shareId);

			}
		});
		// Only the owner gets the delete dialog, which consumes the long press; otherwise it is
		// left unconsumed.
		ll_comtent.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if(myUserId == shareInfo.getShareUserId()){
					((RealizeActivity) mContext).deleteDialog( shareId);
					return true;
				}
				return false;
			}
		});

		btnComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						BrowseShareVideoCommentActivity.class);
				// Opens the comment screen for this share under the "share_id" extra.
				intent.putExtra("share_id", shareId);
				mContext.startActivity(intent);
			}
		});

		btnLikes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Rapid repeat taps are filtered out through ClickUtils.
				if (!ClickUtils.isDoubleClick()) {

					// Toggles the user's mark: a score of 0 sends 1 and a score of 1 sends 0;
					// other values send nothing but still disable the button.
					if (shareInfo.getMyScore() == 0) {

						((RealizeActivity) mContext).sendShareMarkCmd(shareId,
								(byte) 1);

					} else if (shareInfo.getMyScore() == 1) {

						((RealizeActivity) mContext).sendShareMarkCmd(shareId,
								(byte) 0);

					}
					// disable the button of this row until the list is refreshed
					v.setEnabled(false);

				}
			}

		});

	}

}
