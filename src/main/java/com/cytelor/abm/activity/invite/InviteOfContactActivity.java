/*
 * Reads the phone's contact numbers from ContactsContract on a background AsyncTask, optionally
 * filtered by the search text. It keeps only 11-digit numbers that start with 1 and shows them in
 * a checkable list. The selection is held in two places, the isCheck flag on each InviteContact
 * and the choiceMobileList of numbers. Item clicks and the select-all box update both, and each
 * reload restores the flags from choiceMobileList. Every search keystroke starts a new task whose
 * onPostExecute replaces contactList and binds a fresh adapter. The confirm button joins the
 * chosen numbers into one smsto URI and opens the messaging app with a prefilled body.
 */
package com.cytelor.abm.activity.invite;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.InviteOfContactAdapter;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.pojo.InviteContact;
import com.cytelor.abm.sync.SyncLocalContact;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteOfContactActivity extends BaseActivity {

	private ListView listview;

	/**
	 * Replaced as a whole by initCommon and by each finished load, and holds only the rows that
	 * IsUserNumber accepts.
	 */
	private ArrayList<InviteContact> contactList = new ArrayList<InviteContact>();// 手机联系人

	private InviteOfContactAdapter adapter;

	private CheckBox chkboxAllChoice;

	private EditText txtSearchContact;

	/**
	 * The numbers chosen for sending. The list outlives reloads, so it can hold numbers that the
	 * current filtered list does not show. addChoiceContact keeps it free of duplicates.
	 */
	private List<String> choiceMobileList;

	private String name;

	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	// 我自己的userid
	private int myUserId;

	// 用户数据业务逻辑层
	private UserDataProvider userData;

	private static final int DIALOG_KEY = 0;

	/**
	 * Positions in PHONES_PROJECTION, where 0 is DISPLAY_NAME and 1 is NUMBER. These must change
	 * together with that array.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;
	private static final int PHONES_NUMBER_INDEX = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.invite_of_contact);

		// This order is needed. Views must exist before attachEvents adds listeners, and
		// choiceMobileList must exist before the task's background step reads it.
		findviews();
		initCommon();
		userData();
		attachEvents();

		// An empty string makes getPhoneContacts run the unfiltered query, so the first load shows
		// every mobile number.
		getTask().execute("");
	}

	private GetContactTask getTask() {
		return new GetContactTask();
	}

	@Override
	protected void onStart() {
		// Set again on each onStart. The listener reads the adapter field at click time, so it
		// follows the adapter that bindViews replaces.
		itemClick();

		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	private void findviews() {
		listview = (ListView) findViewById(R.id.list);
		chkboxAllChoice = (CheckBox) findViewById(R.id.chkboxAllChoice);
		txtSearchContact = (EditText) findViewById(R.id.etxtMobile);
	}

	/**
	 * 获取用户数据
	 */
	private void userData() {
		// The display name found here becomes the sender's name in the SMS body built by
		// onEnsureBtnClick.
		myUserId = PacketDigest.instance().getUserId();
		userData = new UserDataProvider(this);
		// 我自己
		name = CommonUtil.displayName(userData.getOwnInfo(myUserId));
	}

	/**
	 * 点击事件列表
	 */
	private void attachEvents() {

		txtSearchContact.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each text change starts its own load. Whichever task finishes last decides the
				// list that is shown.
				getTask().execute(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		chkboxAllChoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// 是否超出最大限制(全选最多50人).
					if (contactList.size() > 50) {
						showTip(R.string.invite_cotact_num);
						
						for (int i = 0; i < 50; i++) {
							contactList.get(i).isCheck = true;
						}
					} else {
						for (int i = 0; i < contactList.size(); i++) {
							contactList.get(i).isCheck = true;
						}
					}						
					
					dataChanged(); // adapter notify
					// addAllContact clears choiceMobileList and rebuilds it only from the flags in
					// the current list. Numbers chosen under an earlier search filter are dropped.
					addAllContact(); //将联系人里所有选中的手机号加到choiceMobileList里面
					chkboxAllChoice.setTextColor(getResources().getColor(
							R.color.room_notice));
				} else {
					for (int i = 0; i < contactList.size(); i++) {
						contactList.get(i).isCheck = false;
					}
					
					dataChanged();
					
					// Clears every chosen number, including any the current filtered list does not
					// show.
					removeAllCheck();
					
					chkboxAllChoice.setTextColor(getResources().getColor(
							R.color.white));
				}
			}
		});
	}

	/**
	 * <P>
	 * data change
	 * </P>
	 */
	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * initCommon
	 */
	private void initCommon() {
		contactList = new ArrayList<InviteContact>();
		choiceMobileList = new ArrayList<String>();
		// A placeholder adapter that bindViews replaces once the first load finishes.
		adapter = new InviteOfContactAdapter(this);
	}

	private class GetContactTask extends AsyncTask<String, String, String> {

		/**
		 * Filled on the background thread and handed to contactList only in onPostExecute, so the
		 * list the UI reads is not changed while a load is running.
		 */
		private ArrayList<InviteContact> loaded = new ArrayList<InviteContact>();

		@Override
		public String doInBackground(String... params) {

			getPhoneContacts(params[0]);

			return "";
		}

		@Override
		public void onPostExecute(String result) {
			// The loaded rows replace the list rather than being merged into it.
			contactList = loaded;
			bindViews();
			adapter.notifyDataSetChanged();
		}

		/**
		 * 获取通讯录
		 */
		public void getPhoneContacts(String name) {

			// One contact with several phone rows can give several list entries, because the query
			// runs over phone-number rows, not over contacts.
			ContentResolver resolver = getContentResolver();
			// A fresh list is built before the query, so a failed query leaves it empty rather than
			// stale.
			loaded = new ArrayList<InviteContact>();
			
			// 获取手机联系人
			Cursor phoneCursor = null;

			try {
				String[] PHONES_PROJECTION = new String[] {
						Phone.DISPLAY_NAME, Phone.NUMBER };
				if(!TextUtils.isEmpty(name))
					phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, "display_name like ? or data1 like ?",new String[] {"%" + name + "%","%" + name + "%"}, null);
				else
					phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);

				// If the query returns null, this call throws. The catch below then logs it and
				// the list stays empty.
				while (phoneCursor.moveToNext()) {

					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					
					if (TextUtils.isEmpty(phoneNumber))
						continue;

					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

					InviteContact inviteContact = new InviteContact();
					inviteContact.name = contactName;
					// 只保留手机号
					if (IsUserNumber(phoneNumber)) {
						inviteContact.mobile = phoneNumber;
						// A reload keeps the tick of a number already chosen.
						inviteContact.isCheck = choiceMobileList.contains(phoneNumber);
						loaded.add(inviteContact);
					}
				}
			} catch (Exception ex) {
				// Any failure is logged, the rows collected so far are kept, and the sync below
				// still runs.
				LogUtil.e("getPhoneContacts " + ex.getMessage());
			} finally {
				if (phoneCursor != null)
					phoneCursor.close();
			}

			// 自动同步
			SyncLocalContact localContact = new SyncLocalContact(InviteOfContactActivity.this,loaded);
			// Runs on the background thread on every load, including filtered searches, so it is
			// given only the rows that matched.
			localContact.sync();
		}
	}

	/**
	 * 绑定联系人列表
	 */
	private void bindViews() {
		adapter = new InviteOfContactAdapter(this, contactList);
		listview.setAdapter(adapter);
		listview.setTextFilterEnabled(true);
		this.removeDialog(DIALOG_KEY);
	}

	/**
	 * <P>
	 * 列表项点击，切换选中状态
	 * </P>
	 */
	private void itemClick() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The tag is the adapter's ViewHolder. Its checkbox is set directly, so the row
				// updates without notifying the adapter.
				InviteOfContactAdapter.ViewHolder holder = (InviteOfContactAdapter.ViewHolder) view.getTag();
				InviteContact contact = adapter.getItem(position);

				if (contact.isCheck()) {
					adapter.getItem(position).setCheck(false);
					removeChoiceContact(contact.getMobile());
					holder.invite_of_contact_checkBox.setChecked(false);
				} else {
					adapter.getItem(position).setCheck(true);
					addChoiceContact(contact.getMobile());
					holder.invite_of_contact_checkBox.setChecked(true);
				}
			}// end void
		});// end item_onclick
	}

	/**
	 * 返回键
	 * 
	 * @param v
	 */
	public void onReturnBtnClick(View v) {
		finish();
	}

	/**
	 * 确认并发送短信邀请
	 * 
	 * @param v
	 */
	public void onEnsureBtnClick(View v) {
		// Nothing selected means nothing to send, so a tip is shown instead of opening an empty
		// message.
		if (choiceMobileList == null || choiceMobileList.size() == 0) {
			ToastUtils.show(R.string.contact_invite_null);
			return;
		}

		StringBuffer sb = new StringBuffer();
		// The numbers are joined with ";". For example, ["13800000000", "13900000000"] becomes
		// "13800000000;13900000000".
		for (int i = 0; i < choiceMobileList.size(); i++) {

			if (i == 0)
				sb.append(choiceMobileList.get(i));
			else {
				sb.append(";");
				sb.append(choiceMobileList.get(i));
			}
		}

		// This only opens the messaging app with the recipients and text filled in, and the user
		// sends the message from there.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + sb.toString()));
		intent.putExtra("sms_body", "阿弥陀佛，我是" + name + "，" + getString(R.string.invite));
		startActivity(intent); 
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(txtSearchContact.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	/**
	 * 判断是否是手机号
	 * 
	 * @param msg
	 * @return
	 */
	public static boolean IsUserNumber(String msg) {

		// Example: "13812345678" passes, while "+8613812345678" (14 characters) and "138 1234
		// 5678" fail on length. Callers pass only non-empty numbers.
		if (msg.length() == 11 && msg.startsWith("1")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将选中联系人的手机号全部加入选中列表
	 */
	private void addAllContact() {

		if (contactList == null && contactList.size() < 1
				&& choiceMobileList == null)
			return;

		int count = contactList.size();
		// The list is cleared first, so rebuilding it from the flags leaves no stale or duplicate
		// entries.
		if (choiceMobileList.size() > 0)
			choiceMobileList.clear();

		for (int i = 0; i < count; i++) {
			if (contactList.get(i).isCheck)
				choiceMobileList.add(contactList.get(i).getMobile());
		}
	}
	
	private void removeAllCheck(){
		if(choiceMobileList != null){
			choiceMobileList.clear();
		}
	}

	private void addChoiceContact(String mobile) {
		// A number shared by two contacts is stored once, so it gets one message recipient.
		if (choiceMobileList.contains(mobile))
			return;
		choiceMobileList.add(mobile);
	}

	private void removeChoiceContact(String mobile) {
		// List.remove(Object) removes the first matching entry, which is the only one because
		// additions skip duplicates.
		if (choiceMobileList.contains(mobile))
			choiceMobileList.remove(mobile);
	}
	
	private void showTip(int text) {
        ToastUtils.show(text);
	}
}
