/*
 * Lets the user edit their own signature. The stored value is loaded into an EditText on creation,
 * and a TextWatcher keeps a length counter in sync and trims input beyond maxSize. The ensure
 * button writes the new text through userData.setColumnInfo and then calls sendCmd(503). The
 * watcher is attached only after init has filled the field, so loading the old signature does not
 * run the trimming logic. The screen closes either when the text is unchanged or when
 * modifySuccess is called.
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

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.StringUtils;

/**
 * 修改个人签名
 */
public class SignatureActivity extends SettingBaseActivity implements ModifyInfoResult{

	private TextView txtNumber;
	private EditText etxtSignature;
	/**
	 * Signature as loaded; it stays null when userData has no UserInfo for myUserId, and it is
	 * compared with the edited text to skip an unchanged save.
	 */
	private String oldSignature;
	/**
	 * Limit measured in StringUtils.strLen units and checked by the watcher; the counter beside it
	 * shows a fixed "/30".
	 */
	private int maxSize=30;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.signature);

		findViews();
		init();
		showTextNumber();
	}
	
	private void findViews(){
		etxtSignature  = (EditText)findViewById(R.id.etxtSignature);
		txtNumber = (TextView)findViewById(R.id.number);
	}
	
	private void init(){
		UserInfo userInfo = userData.find(myUserId);
		if (userInfo != null) {
			oldSignature = userInfo.getSignature();
		}
		// Length uses StringUtils.strLen, the same measure as the limit check in the watcher, so
		// the counter and the trimming agree.
		int len = StringUtils.strLen(oldSignature);
		txtNumber.setText(String.valueOf(len)+"/30");
		etxtSignature.setText(oldSignature);
		//光标显示在最后面
        Editable ea = etxtSignature.getText();
        Selection.setSelection(ea, ea.length());
	}
	
	private void showTextNumber(){
		etxtSignature.addTextChangedListener(new TextWatcher() {
			// Holds the full current text from onTextChanged so afterTextChanged can test its
			// length.
			private CharSequence temp;
            private int selectionStart;
            private int selectionEnd;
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
				txtNumber.setText(String.valueOf(len)+"/30"); 
				// Cursor positions are read before any trimming; after a plain insertion both
				// equal the position just after the newest character.
				selectionStart = etxtSignature.getSelectionStart();
				selectionEnd = etxtSignature.getSelectionEnd();

				//超过最大字数时删掉刚输入的字符
				if (StringUtils.strLen(String.valueOf(temp)) > maxSize) {
					// Removes the character before the cursor. For example, typing a 31st
					// character at the end leaves the cursor at 31, so the range 30–31 is deleted.
					// setText then fires this watcher again with the shortened text.
					s.delete(selectionStart - 1, selectionEnd);
					etxtSignature.setText(s);
					etxtSignature.setSelection(selectionStart);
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
	public void onEnsureBtnClick(final View v){
		String str = etxtSignature.getText().toString();
		// Equal text closes with no update. A null oldSignature never equals the field text, so in
		// that case the text is always saved.
		if (str.equals(oldSignature)) {
			finish();
			return;
		}
		// Stores the new value under the "signature" column for the id from PacketDigest, then
		// requests command 503; the screen stays open until modifySuccess.
		userData.setColumnInfo(PacketDigest.instance().getUserId(), "signature", str);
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
		// ModifyInfoResult callback; finishing here ends the save flow started in
		// onEnsureBtnClick.
		finish();
	}
}
