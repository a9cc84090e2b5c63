/*
 * Lists ShareComment entries, each with an avatar, name, sex icon, content and time. getView
 * resolves a recycled row into the viewHolder field, and each show method then writes one part of
 * that row from the comment. A comment whose text equals a fixed phrase is shown as a like icon
 * instead of text; all other text passes through SmilesManager for smiley formatting. Tapping the
 * avatar opens UserInfoActivity for the commenter, or shows a toast when the commenter is the
 * logged-in user.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ShareComment;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.SmilesManager;

import java.util.List;

public class ShareVideoCommentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder viewHolder = null;
	private SmilesManager smilesManager;
	private List<ShareComment> data;

	public ShareVideoCommentAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		smilesManager = SmilesManager.getInstance(mContext);

	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public ShareComment getItem(int position) {
		// Guards against negative and past-end positions, but unlike getCount it needs a non-null
		// list.
		return position < 0 || position >= data.size() ? null : data
				.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		view = getViewHolder(view);
		ShareComment comment = data.get(position);// 获取相应位置的数据
		showName(comment);//显示用户名
		showContent(comment, view);//显示内容
		showSex(comment);//显示性别
		showTime(comment);//显示时间
		showAvator(comment, position);//显示头像
		return view;
	}

	public void setData(List<ShareComment> data) {
		this.data = data;
	}

	/**
	 * 得到一个holder
	 * @param view
	 * @return
	 */
	private View getViewHolder(View view){
		if (view == null) {
			view = mInflater.inflate(R.layout.share_video_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgCommentAvatar = (ImageView) view.findViewById(R.id.imgCommentAvatar);// 头像
			viewHolder.txtCommentName = (TextView) view.findViewById(R.id.txtCommentName);// 姓名
			viewHolder.imgCommentSex = (ImageView) view.findViewById(R.id.imgCommentSex);// 性别
			viewHolder.txtCommentContent = (TextView) view.findViewById(R.id.txtCommentContent);// 内容
			viewHolder.imgLikes = (ImageView) view.findViewById(R.id.imgLikes);// 喜欢的图片
			viewHolder.txtCommentTime = (TextView) view.findViewById(R.id.txtCommentTime);// 评论的时间
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		return view;
	}

	/**
	 * 显示姓名
	 * @param comment
	 */
	private void showName(ShareComment comment){
		String userName = comment.getUserName();// 获取评论用户名
		viewHolder.txtCommentName.setText(StringUtils.substring(userName, 15));
	}

	/**
	 * 显示性别
	 * @param comment
	 */
	private void showSex(ShareComment comment){
		// Any value other than the Male value, including an unknown one, gets the female icon.
		if (comment.getSex() == SexTypes.Male.getValue())// 判断评论用户的性别
			viewHolder.imgCommentSex.setBackgroundResource(R.drawable.male_img);// 设置背景为男
		else
			viewHolder.imgCommentSex.setBackgroundResource(R.drawable.female_img);// 设置背景为女
	}

	/**
	 * 显示评论的内容
	 * @param comment
	 * @param view 
	 */
	private void showContent(ShareComment comment, View view) {
		// The match is exact, and getCommentContent must not be null. Both branches set the
		// visibility of both views, because a recycled row may still carry the other state.
		if (comment.getCommentContent().equals("喜爱这个感悟！")) {// 喜欢这个分享信息
			viewHolder.txtCommentContent.setVisibility(View.GONE);
			viewHolder.imgLikes.setVisibility(View.VISIBLE);
		} else {
			viewHolder.txtCommentContent.setVisibility(View.VISIBLE);
			viewHolder.imgLikes.setVisibility(View.GONE);
			SpannableString spannableString = new SpannableString(comment.getCommentContent());
			viewHolder.txtCommentContent.setText(smilesManager.formatSmilesSpannableString(spannableString));
		}

	}

	/**
	 * 显示时间
	 * @param comment
	 */
	private void showTime(ShareComment comment){
		String time = CommonUtil.getTimeFormat(comment.getCommentTime());// 获取评论的时间
		viewHolder.txtCommentTime.setText(time);
	}

	/**
	 * 显示头像
	 * @param comment
	 * @param position
	 */
	private void showAvator(ShareComment comment, final int position){
		viewHolder.imgCommentAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The user id is read from data when the tap happens, not at bind time, so it
				// reflects the list as it stands at that moment.
				int userId = data.get(position).getUserId();// 获取评论用户的id
				// The logged-in user's id is read fresh on every click.
				if (userId == PacketDigest.instance().getUserId()// 是否是自己的id
				) {
					ToastUtils.show(R.string.is_my_id);// 提示是自己
				} else {
					Intent intent = new Intent(mContext, UserInfoActivity.class);
					intent.putExtra("user_id", userId);
					mContext.startActivity(intent);
				}
			}

		});
		String url = comment.getAvatar();
		// The placeholder is built from the commenter's id and sex, so comments without an avatar
		// URL still show a per-user default.
		ImageLoader.instance().showImageAsyn(viewHolder.imgCommentAvatar, url, //显示用户头像
				BitmapManager.getDefaultUserAvatar(mContext, comment.getUserId(), comment.getSex()), 10000);

	}

    public static class ViewHolder{
        ImageView imgCommentAvatar = null;// 评论的头像
        ImageView imgCommentSex = null;// 评论的性别
        TextView txtCommentName = null;// 评论的姓名
        TextView txtCommentContent = null;// 评论的内容
        TextView txtCommentTime = null;// 评论的时间
        ImageView imgLikes = null;// 喜欢的图片
    }

}
