/*
 * Edits one of six profile fields, chosen by the byte extra "flag". init maps the flag to a
 * UserInfo getter, a title string and a length limit. The TextWatcher added afterwards keeps the
 * counter current and trims input over that limit. onItemBtnClick writes the text to the matching
 * userData column and calls sendCmd(503), and the screen closes on modifySuccess. Both init and
 * onItemBtnClick branch on item, so adding a field needs a matching branch in each.
 */
package com.cytelor.abm.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 修改个人资料
 */
public class UserItemModifyActivity extends SettingBaseActivity implements ModifyInfoResult{

	private TextView txtNumber;
	private EditText etxtSignature;
	private String oldSignature;
	/**
	 * Active limit set by init from the flag: 30 for flags 1, 4 and 5, 10 for flags 2 and 3, 14
	 * for flag 6, and left at 0 for any other flag.
	 */
	private int maxSize;
	private int maxASize=10;
	private int maxBSize=30;
	/**
	 * Which field is edited, read from the "flag" extra; a value outside 1–6 leaves the title, the
	 * limit and the old value unset.
	 */
	private byte item;
	private TextView title;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.xx_user_item_info);

		findViews();
		init();
		showTextNumber();
	}
	
	private void findViews(){
		etxtSignature  = (EditText)findViewById(R.id.xx_user_item);
		txtNumber = (TextView)findViewById(R.id.xx_item_num);
		title = (TextView)findViewById(R.id.xx_item_title);
	}
	
	private void init(){
		UserInfo userInfo = userData.find(myUserId);
		// The default of 1 means an intent without the extra edits the first field.
		item = getIntent().getByteExtra("flag", (byte)1);
		if (item == 1) {
			if (userInfo != null) {
				oldSignature = userInfo.getSchool();
			}
			title.setText(R.string.xx_info_company);
			maxSize = maxBSize;
			// Each branch writes its counter suffix literally; afterTextChanged later builds the
			// suffix from maxSize instead.
			txtNumber.setText(String.valueOf(StringUtils.strLen(oldSignature))+"/30");
			etxtSignature.setText(oldSignature);
		}else if (item == 2) {
			if (userInfo != null) {
				oldSignature = userInfo.getFavorite();
			}
			maxSize = maxASize;
			title.setText(R.string.xx_info_department);
			txtNumber.setText(String.valueOf(StringUtils.strLen(oldSignature))+"/10");
			etxtSignature.setText(oldSignature);
		}else if (item == 3) {
			if (userInfo != null) {
				oldSignature = userInfo.getJob();
			}
			maxSize = maxASize;
			title.setText(R.string.xx_info_position);
			txtNumber.setText(String.valueOf(StringUtils.strLen(oldSignature))+"/10");
			etxtSignature.setText(oldSignature);
		}else if (item == 4) {
			if (userInfo != null) {
				oldSignature = userInfo.getStatus();
			}
			maxSize = maxBSize;
			title.setText(R.string.xx_info_addr);
			txtNumber.setText(String.valueOf(StringUtils.strLen(oldSignature))+"/30");
			etxtSignature.setText(oldSignature);
		}else if (item == 5) {
			if (userInfo != null) {
				oldSignature = userInfo.getHaunt();
			}
			maxSize = maxBSize;
			title.setText(R.string.xx_info_qzone);
			txtNumber.setText(String.valueOf(StringUtils.strLen(oldSignature))+"/30");
			etxtSignature.setText(oldSignature);
		}else if (item == 6) {
			if (userInfo != null) {
				oldSignature = userInfo.getName();
			}
			// The name has its own limit of 14 rather than one of the two shared sizes.
			maxSize = 14;
			title.setText(R.string.name_serach);
			txtNumber.setText(String.valueOf(StringUtils.strLen(oldSignature))+"/14");
			etxtSignature.setText(oldSignature);
		}


		//光标显示在最后面
        Editable ea = etxtSignature.getText();
        Selection.setSelection(ea, ea.length());
	}
	
	private void showTextNumber(){
		etxtSignature.addTextChangedListener(new TextWatcher() {
			// Holds the full current text from onTextChanged so afterTextChanged can compare its
			// length with maxSize.
			private CharSequence temp;
            @Override  
			public void onTextChanged(final CharSequence s, final int start, int before, int count) {  
				   temp = s;  
			}  
			   
			@Override  
			public void beforeTextChanged(final CharSequence s, int start, int count, int after) {
			}  
			   
			@Override  
			public void afterTextChanged(final Editable s) { 
				int len = StringUtils.strLen(etxtSignature.getText().toString());
				// The suffix comes from maxSize, so after the first edit the counter shows the
				// limit for the current flag, e.g. "7/10" for flag 3.
				txtNumber.setText(String.valueOf(len)+"/"+maxSize); 
				int selectionStart = etxtSignature.getSelectionStart();
				int selectionEnd = etxtSignature.getSelectionEnd();

				//超过最大字数时删掉刚输入的字符
				if (StringUtils.strLen(String.valueOf(temp)) > maxSize) {
					s.delete(selectionStart - 1, selectionEnd);
					etxtSignature.setText(s);
					// Puts the cursor where the removed character was, capped at the new length.
					// For example, with a limit of 10 and the cursor at 11, index 10 is removed
					// and the cursor is set to 10.
					etxtSignature.setSelection(Math.min(selectionStart - 1, etxtSignature.length()));
				}
			}
        });
	}
	
	/**
	 * 返回
	 * @param v
	 */
	public void onReturnBtnClick(final View v){
		finish();
	}
	
	/**
	 * 修改内容
	 * @param v
	 */
	public void onItemBtnClick(final View v){
		String str = etxtSignature.getText().toString();
		// Unchanged text closes with no update; a null oldSignature never matches, so in that case
		// the text is always sent.
		if (str.equals(oldSignature)) {
			finish();
			return;
		}
		// Each flag writes the column that matches the getter used in init, e.g. flag 2 reads
		// getFavorite and writes "favorite".
		if (item == 1) {
			userData.setColumnInfo(PacketDigest.instance().getUserId(), "school", str);
		}else if (item == 2) {
			userData.setColumnInfo(PacketDigest.instance().getUserId(), "favorite", str);
		}else if (item == 3) {
			userData.setColumnInfo(PacketDigest.instance().getUserId(), "job", str);
		}else if (item == 4) {
			userData.setColumnInfo(PacketDigest.instance().getUserId(), "status", str);
		}else if (item == 5) {
			userData.setColumnInfo(PacketDigest.instance().getUserId(), "haunt", str);
		}else if (item == 6) {
			// Only the name is validated, through CommonUtil.isNotNickname. On failure a toast is
			// shown and nothing is stored or sent, so the screen stays open for correction.
			if (CommonUtil.isNotNickname(str)) {
				ToastUtils.show(R.string.nickname_err);
				return;
			}
			userData.setColumnInfo(PacketDigest.instance().getUserId(), "name", str);
		}
		// This line is also reached for a flag outside 1–6, in which case no column was set before
		// the command.
		sendCmd(503);
	}
	
	/**
	 * 空白处点击，关闭软键盘
	 */
	public boolean onTouchEvent(final MotionEvent event) {
		// Any touch that reaches the activity hides the soft keyboard before normal touch
		// handling.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etxtSignature.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	@Override
	public void modifySuccess() {
		// ModifyInfoResult callback; finishing here ends the save flow started in onItemBtnClick.
		finish();
	}
}
