/*
 * Builds the rows of a recommended-user list. Each row shows an avatar, a name, a sex icon, a
 * signature, an optional recommendation reason and an add-friend button styled by whether the user
 * is yourself, already a friend or already sent a request. getView first binds a recycled
 * ViewHolder into the shared viewHolder field and the row's user into userInfo, then the show*
 * helpers read those two fields, so they must run in that order. Tapping the add button opens a
 * dialog with the user's avatar, name and a remark box; confirming sends the request through
 * ShareOperate and leaves the button disabled.
 */
package com.cytelor.abm.adapter;

import android.app.Dialog;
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

/**
 * 推荐好友列表
 * 
 */
public class RecomendFsAdapter extends BaseAdapter  implements View.OnClickListener{
	/**
	 * Holder of the row being bound right now; getViewHolder sets it and every show* helper writes
	 * through it, so it only means something inside one getView call.
	 */
	private ViewHolder viewHolder = null;
	private Context mContext;
	/**
	 * User of the row being bound, or of the last tapped add button, because getView and onClick
	 * both overwrite it.
	 */
	private UserInfo userInfo;
	private LayoutInflater mInflater;
	private FriendDataProvider friendData;
	private FriendRequestDataProvider friendRequestDataProvider;
	/**
	 * Caller-owned list; null is treated as an empty list by getCount.
	 */
	private List<UserInfo> data;
	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById; btnAdd is
	 * hidden on every bind by showBtnStatus.
	 */
	static class ViewHolder
	{
		ImageView imgAvatar = null;
		TextView txtName = null;
		ImageView imgSex = null;
		TextView txtSignature = null;
		Button btnAdd = null;
		TextView recomendType = null;
		Button addFriend = null;
	}

	public RecomendFsAdapter(Context context)
	{
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		friendData = new FriendDataProvider(context);
		friendRequestDataProvider = new FriendRequestDataProvider(context);
	}
	
	/**
	 * Keeps the reference as given and does not refresh the list; the caller must call
	 * notifyDataSetChanged.
	 */
	public void setData(List<UserInfo> data)
	{
		this.data = data;
	}

	@Override
	public int getCount()
	{
		if (data == null)
		{
			return 0;
		}
		return data.size();
	}

	@Override
	public UserInfo getItem(int position)
	{
		if (data == null)
		{
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so ids change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = getViewHolder(convertView, position);
		userInfo = data.get(position);
		// isSelf wins over isFriend, which wins over sended, in showAddStutas.
		boolean isFriend = friendData.isFriend(userInfo.getUserId());
		boolean isSelf = userInfo.getUserId() == PacketDigest.instance().getUserId();
		boolean sended = friendRequestDataProvider.hasSended(userInfo.getUserId());// 是否发送过加好友请求
		showRecomendType(userInfo);
		showBtnStatus();
		showAvatar();
		showName();
		showAddStutas(isFriend, isSelf,sended);
		// Only the plain "add" state keeps a listener, and it is reset on every bind because a
		// recycled button would otherwise keep the listener of its previous row.
		if (!isFriend && !sended) {
			viewHolder.addFriend.setOnClickListener(this);//只有以前没有加过好友才能发送请求
		}else {
			viewHolder.addFriend.setOnClickListener(null);//已经是好友或已发送过请求，置空监听
		}
		showSex();
		showSignature();
		return view;
	}

	/**
	 * Example: a non-self user with isFriend false and sended true gets the in-progress background
	 * and the "request sent" text.
	 */
	private void showAddStutas(boolean isFriend,boolean isSelf,boolean sended ) {
		if (isSelf) {
			viewHolder.addFriend.setVisibility(View.GONE);
		}
		else {
			viewHolder.addFriend.setVisibility(View.VISIBLE);				
			if (isFriend){// 已经是好友
				viewHolder.addFriend.setBackgroundResource(R.drawable.add_friend_yet);
				viewHolder.addFriend.setTextColor(mContext.getResources().getColor(R.color.master_name));
				viewHolder.addFriend.setText(R.string.friend_attention_yet);
			}else if (sended) {
				viewHolder.addFriend.setBackgroundResource(R.drawable.add_friend_during);
				viewHolder.addFriend.setTextColor(mContext.getResources().getColor(R.color.master_name));
				viewHolder.addFriend.setText(R.string.friend_request_yet);
			}else {
				viewHolder.addFriend.setBackgroundResource(R.drawable.add_friend_normal);
				viewHolder.addFriend.setTextColor(mContext.getResources().getColor(R.color.xx_menu_boot_is));
				viewHolder.addFriend.setText(R.string.search_friend_add);
			}
		}
	}

	private void showRecomendType(UserInfo mes2) {
		// Only flag values 1 and 2 show the reason text; anything else hides it, so a recycled row
		// does not keep the previous user's reason.
		if (mes2.getRecomendFlag() == 1 || mes2.getRecomendFlag() == 2) {
			viewHolder.recomendType.setVisibility(View.VISIBLE);
			viewHolder.recomendType.setText(mes2.getRecomendContent());
		}else {
			viewHolder.recomendType.setVisibility(View.GONE);
		}
		
	}

	/**
	 * Inflates with a null parent on first use; on reuse it takes the holder from the view's tag.
	 */
	private View getViewHolder(View convertView, int position)
	{
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.friend_recomend_add_listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.imgAvatar = (ImageView) convertView.findViewById(R.id.imgAvatar);
			viewHolder.txtName = (TextView) convertView.findViewById(R.id.txtName);
			viewHolder.imgSex = (ImageView) convertView.findViewById(R.id.imgSex);
			viewHolder.txtSignature = (TextView) convertView.findViewById(R.id.txtSignature);
			viewHolder.btnAdd = (Button) convertView.findViewById(R.id.btnAttention);
			viewHolder.recomendType = (TextView) convertView.findViewById(R.id.recomend_type);
			viewHolder.addFriend = (Button) convertView.findViewById(R.id.add_friend);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 复用的条目也要更新按钮对应的位置
		viewHolder.addFriend.setTag(position);

		return convertView;
	}


	/**
	 * Loads the avatar asynchronously, with a default image chosen from the user id and sex shown
	 * until then.
	 */
	private void showAvatar()
	{
		String avatar = userInfo.getAvatar();
		ImageLoader.instance().showImageAsyn(viewHolder.imgAvatar, avatar,
				BitmapManager.getDefaultUserAvatar(mContext, userInfo.getUserId(), userInfo.getSex()), 10000);
	}

	private void showName()
	{
		// User id 10000 gets a fixed label instead of a display name.
		if (userInfo.getUserId() == 10000)
		{
			viewHolder.txtName.setText("系统消息");
		}
		else
		{
			
			String name = CommonUtil.displayName(userInfo);
			viewHolder.txtName.setText(name);
			
		}
	}

	private void showSex()
	{
		// Any sex value other than Male shows the female icon.
		if (userInfo.getSex() == SexTypes.Male.getValue())
		{
			viewHolder.imgSex.setBackgroundResource(R.drawable.male_img);
		}
		else
		{
			viewHolder.imgSex.setBackgroundResource(R.drawable.female_img);
		}
	}

	private void showSignature()
	{
		String signature = userInfo.getSignature();
		// A null or empty signature still clears the text so a recycled row shows nothing stale.
		if (StringUtils.isNotEmpty(signature))
		{
			viewHolder.txtSignature.setText(signature);
		}
		else
		{
			viewHolder.txtSignature.setText("");
		}
	}

	private void showBtnStatus()
	{
		viewHolder.btnAdd.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The position was put in the tag by getViewHolder; onClick uses it to find the user.
		int tag = (Integer) v.getTag();
		final Button btAddFriend = (Button)v;
		// Sets the shared userInfo field to the clicked user. The dialog reads it from there, and
		// the send callback uses a local copy taken here.
		userInfo = data.get(tag);
		final UserInfo clickedUser = userInfo;
		// The dialog layout is inflated fresh on each tap, so remark text never carries over.
		LinearLayout layout = (LinearLayout) View.inflate(mContext, R.layout.add_friend_dialog, null);
		final EditText et_remark = (EditText) layout.findViewById(R.id.et_remark);
		ImageView ivAvatar = (ImageView) layout.findViewById(R.id.iv_avatar);
		TextView tvName = (TextView) layout.findViewById(R.id.tv_name);
		ImageLoader.instance().showImageAsyn(ivAvatar,
				userInfo.getAvatar(),
				BitmapManager.getDefaultUserAvatar(mContext, userInfo.getUserId(), userInfo.getSex()),
				14400);
		tvName.setText(userInfo.getName());
		CustomDialog.Builder builder=new CustomDialog.Builder(mContext);
		builder.setContentView(layout);
		builder.setTitle("添加好友：");
		builder.setPositiveButton("发送",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The button switches to the "request sent" look at once, before the request is
				// sent; no result is awaited.
				btAddFriend.setBackgroundResource(R.drawable.add_friend_during);
				btAddFriend.setTextColor(mContext.getResources().getColor(R.color.master_name));
				btAddFriend.setText(R.string.friend_request_yet);
				// The remark is trimmed and may be empty; it goes out as-is.
				String remark = et_remark.getText().toString().trim();
				ShareOperate.sendAddAttentionCmd(mContext, clickedUser.getUserId(), remark);
				btAddFriend.setOnClickListener(null);//防止重复请求，请求一次之后就取消点击事件
			}
		});
		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		Dialog customDialog = builder.create();
		customDialog.show();
		
	}
}
