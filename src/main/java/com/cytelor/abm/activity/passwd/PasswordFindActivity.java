/*
 * Collects a phone number or email for password recovery, prefilled from the last account saved in
 * ShareData. Next validates the input, saves it back to ShareData and calls the base class's email
 * or mobile send command by its form. redirect opens PasswordFindActivity2 with the account and
 * closes this screen, so it relies on account having been set by the Next handler. Any touch hides
 * the soft keyboard.
 */
package com.cytelor.abm.activity.passwd;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.PasswordFindBaseActivity;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 查找密码
 */
public class PasswordFindActivity extends PasswordFindBaseActivity implements PasswordFindRedirect {
	private EditText etxtNumber;
	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_find1);
		etxtNumber = (EditText) findViewById(R.id.etxtMobile);
		initData();
	}

	private void initData() {
		// Leaves the field empty when no account has been saved yet.
		if (ShareData.getLastestFindPasswordAccount() != null) {
			etxtNumber.setText(ShareData.getLastestFindPasswordAccount());
		}
	}



	public void onReturnBtnClick(View view) {
		finish();
	}

	public void onNextBtnClick(View view) {
		account = etxtNumber.getText().toString().trim();
		// Rejects blank input and anything that is neither an email nor a mobile number, showing
		// an error tip and saving nothing.
		if (StringUtils.isEmpty(account) || (!CommonUtil.isEmail(account) && !CommonUtil.isMobile(account))) {
			tip(R.string.password_find_error);
			return;
		}
		ShareData.setLastestFindPasswordAccount(account);
		// Email is tested first, so input matching both forms is sent as email.
		if (CommonUtil.isEmail(account)) {
			sendEmailCommand();
		} else if (CommonUtil.isMobile(account)) {
			sendMobileCommand();
		}
	}

	public void redirect() {
		Intent intent = new Intent(this, PasswordFindActivity2.class);
		intent.putExtra("account", account);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(etxtNumber.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}
}
