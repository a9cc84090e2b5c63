/*
 * Binds a list of invite contacts to list rows, each showing a name, a mobile number and a
 * checkbox that mirrors the contact's check flag. getView first stores the current contact in a
 * field and gets the row's holder into another field, and only then calls the show methods, which
 * read both fields. Because the show methods read shared state, they must run after getViewHolder
 * within the same getView call.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.pojo.InviteContact;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;

public class InviteOfContactAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	/**
	 * Holder of the row currently being bound, replaced on every getView call.
	 */
	private ViewHolder viewHolder = null;
	private ArrayList<InviteContact> data;
	public Context context;
	private InviteContact contact = null;

	/**
	 * This constructor leaves data null, so getCount returns 0 until setData supplies a list;
	 * context stays unset.
	 */
	public InviteOfContactAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public InviteOfContactAdapter(Context context, ArrayList<InviteContact> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		this.context = context;
	}

	public void setData(ArrayList<InviteContact> data) {
		this.data = data;
	}

	public int getCount() {
		if (data == null) {
			return 0;
		}
		return data.size();
	}

	public InviteContact getItem(int position) {
		if (data == null) {
			return null;
		}
		return data.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// The list only asks for positions below getCount, so data is non-null whenever a row is
		// requested.
		contact = data.get(position);
		View view = getViewHolder(convertView);
		showName();
		showMobile();
		showCheck(position);
		return view;
	}

	private View getViewHolder(View convertView) {
		View view = null;
		if (convertView == null) {
			view = mInflater.inflate(R.layout.invite_of_contact_item, null);
			viewHolder = new ViewHolder();
			viewHolder.invite_of_contact_name = (TextView) view
					.findViewById(R.id.invite_of_contact_name);
			viewHolder.invite_of_contact_mobile= (TextView) view
					.findViewById(R.id.invite_of_contact_mobile);
			viewHolder.invite_of_contact_checkBox = (CheckBox) view
					.findViewById(R.id.chkboxChoice);
			// The holder is kept as the view's tag, so a recycled row reuses its looked-up child
			// views.
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		return view;
	}

	private void showName() {
		String name = contact.getName();
		// A contact with an empty name shows its mobile number in both text views, for example ""
		// becomes "13800000000" twice.
		if (StringUtils.isEmpty(name)) {
			name = contact.getMobile();
		}
		viewHolder.invite_of_contact_name.setText(name);
	}
	private void showMobile() {
		viewHolder.invite_of_contact_mobile.setText(contact.getMobile());
	}
	private void showCheck(int position) {
		if (contact.isCheck()) {
			data.get(position).setCheck(true);
			viewHolder.invite_of_contact_checkBox.setChecked(true);
		}else {
			// A recycled row may still show the previous contact's tick, so an unchecked contact
			// clears it explicitly.
			viewHolder.invite_of_contact_checkBox.setChecked(false);
		}
	}
	public static class ViewHolder {
		TextView invite_of_contact_name= null;
		TextView invite_of_contact_mobile= null;
		public CheckBox invite_of_contact_checkBox = null;
	}

}
