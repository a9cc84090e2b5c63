/*
 * Renders chat lines as a name label plus message text, styling the line differently when the
 * sender's user id matches the id given by setActId. For each row, getView sets the shared
 * roomChat field, reuses or inflates the row views, and then fills name and content from those
 * fields. Content text goes through SmilesManager before it is displayed.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.pojo.RoomChat;
import com.cytelor.abm.widget.SmilesManager;

import java.util.List;

/**
 * 留言板 Adapter
 */
public class VideoWordChatAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ViewHolder viewHolder = null;
	private List<RoomChat> data;
	private RoomChat roomChat;
	private SmilesManager smilesManager;
	private Context context;
	private String actorName;
	private int actId;
	int userId;
	String username;
	/**
	 * Keeps the caller's list reference, so rows reflect later changes to that list.
	 */
	public VideoWordChatAdapter(Context context,List<RoomChat> data) {
		this.data = data;
		mInflater = LayoutInflater.from(context);
		this.smilesManager = SmilesManager.getInstance(context);
		this.context=context;
		
	}
	
	public void setActorName(String actorName) {
		this.actorName = actorName;
	}	public void setActId(int actId) {
		this.actId = actId;
	}

	@Override
	public int getCount() {
		if (null == data) {
			return 0;
		}
		return data.size();
	}

	@Override
	public RoomChat getItem(int position) {
		
		if (null == data) {
			return null;
		}
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

		
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		roomChat = data.get(position);
		
		View view = getViewHolder(convertView);
		

		userId = roomChat.getUserId();
		username=roomChat.getName();
		// The host line shows the name from setActorName, not the chat's own name, in white. Other
		// lines show the sender's name in the login_txt color.
		if (userId==actId) {
			showAnchorName();

		}else {
			showName();

		}
		

		showContent();
		
		return view;
	}
	
	private View getViewHolder(View convertView) {
		View view;
		if (null == convertView) {
			view = mInflater.inflate(R.layout.video_wordchat_item, null);
					
			viewHolder = new ViewHolder();
			viewHolder.videoWordChatName = (TextView) view
					.findViewById(R.id.videoWordChatName);
			viewHolder.videoWordChatContent = (TextView) view
					.findViewById(R.id.videoWordChatContent);
						
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}

		return view;
	}
	
	/**
	 * 显示名称
	 */
	private void showName() {
		viewHolder.videoWordChatName.setText(roomChat.getName() + ": ");
		// The color is set on every bind, because recycled views keep the color of the line they
		// showed before.
		viewHolder.videoWordChatName.setTextColor(context.getResources().getColor(R.color.login_txt));
	}

	
	
	private void showAnchorName() {
		viewHolder.videoWordChatName.setText(actorName + "(主持人): ");
		viewHolder.videoWordChatName.setTextColor(Color.WHITE);
	}
		
	
	
	/**
	 * 显示内容
	 */
	private void showContent() {
		SpannableString spannable = new SpannableString(
				roomChat.getContent());
		CharSequence smiledText;
		// The content is wrapped in a SpannableString and passed to the shared SmilesManager, and
		// whatever CharSequence it returns is what is shown.
		smiledText = smilesManager.formatSmilesSpannableString(spannable);
		
		viewHolder.videoWordChatContent.setText(smiledText);		
	}
	

	
	public static class ViewHolder {
		TextView videoWordChatName = null;
		TextView videoWordChatContent = null;
	}
	
}
