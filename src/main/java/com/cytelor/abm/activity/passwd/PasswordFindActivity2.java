/*
 * Shows where a temporary password was sent and lets the user request it again. The account
 * arrives through the "account" intent extra set by PasswordFindActivity, while the displayed
 * address comes from ShareData's last saved account. Both the explanatory line and the resend path
 * depend on whether that extra is an email or a mobile number.
 */
package com.cytelor.abm.activity.passwd;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.PasswordFindBaseActivity;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.util.CommonUtil;

/**
 * 查找密码2
 * 
 */
public class PasswordFindActivity2 extends PasswordFindBaseActivity {
	private TextView txtMobileOrEmail, txtCrew;
	private String account;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_find2);
		txtMobileOrEmail = (TextView) findViewById(R.id.txtMobileOrEmail);
		txtCrew = (TextView) findViewById(R.id.txtCrew);
		getParams_2();
		showPhone();
	}

	private void getParams_2() {
		account = getIntent().getStringExtra("account");
	}

	private void showPhone() {
		txtMobileOrEmail.setText(ShareData.getLastestFindPasswordAccount());
		// If the extra is missing or matches neither form, txtCrew keeps its text from the layout.
		if (CommonUtil.isEmail(account)) {
			txtCrew.setText("临时密码已通过邮箱方式发送到以下邮箱");
		} else if (CommonUtil.isMobile(account)) {
			txtCrew.setText("临时密码已通过短信方式发送到以下手机");
		}
	}

	public void onReturnBtnClick(View view) {
		finish();
	}

	public void onSendAgainBtnClick(View view) {
		// Resends through the same email or mobile command that the first screen used for this
		// account; a missing or unmatched extra sends nothing.
		if (CommonUtil.isEmail(account)) {
			sendEmailCommand();
		} else if (CommonUtil.isMobile(account)) {
			sendMobileCommand();
		}
	}

	public void onReturnLoginBtnClick(View view) {
		finish();
	}
}
