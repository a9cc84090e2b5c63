/*
 * Lets the user choose a report reason about a named party and sends it as a prefilled chat
 * message. The name comes from the launching intent. The confirm handler turns the checked radio
 * button into reason text and opens ChatActivity.
 */
package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.base.BaseActivity;

public class ReportActivity extends BaseActivity {

	private RadioButton radbtnFraud, radbtnPorn, radbtnHarassment,
			radbtnPolitics, radbtnOther;
	private String name;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report_activity);
		findViews();
		getParams_2();
	}

	private void findViews() {
		radbtnFraud = (RadioButton) findViewById(R.id.radbtnFraud);
		radbtnPorn = (RadioButton) findViewById(R.id.radbtnPorn);
		radbtnHarassment = (RadioButton) findViewById(R.id.radbtnHarassment);
		radbtnPolitics = (RadioButton) findViewById(R.id.radbtnPolitics);
		radbtnOther = (RadioButton) findViewById(R.id.radbtnOther);
	}

	private void getParams_2() {
		// Read once in onCreate from the "name" extra and used only in the message text.
		name = getIntent().getStringExtra("name");
	}

	/**
	 * Radio buttons are tested in a fixed order and the first checked one wins. If none is
	 * checked, reason stays null, a toast is shown and nothing is sent.
	 */
	public void onEnsureClick(View view) {
		String reason = null;
		if (radbtnFraud.isChecked()) {
			reason = "欺诈骗钱";
		} else if (radbtnPorn.isChecked()) {
			reason = "色情暴力";
		} else if (radbtnHarassment.isChecked()) {
			reason = "广告骚扰";
		} else if (radbtnPolitics.isChecked()) {
			reason = "政治反动";
		} else if (radbtnOther.isChecked()) {
			reason = "其他";
		}
		if (reason == null) {
			ToastUtils.show(R.string.report_null);
			return;
		}
		// 举报内容发送给客服账号
		Intent intent = new Intent(this, ChatActivity.class);
		// Recipient id 10000 is passed as an int extra. The content is a fixed prefix, then name,
		// then reason, with no separator between them.
		intent.putExtra("user_id", 10000);
		intent.putExtra("content", "我举报"+name+reason);
		startActivity(intent);
		// Applies the custom open and close animations to the ChatActivity transition; this screen
		// stays on the back stack.
		overridePendingTransition(R.anim.activity_open, R.anim.activity_close);
	}

	/**
	 * Closes the screen without sending anything.
	 */
	public void onReturnBtnClick(View view) {
		finish();
	}

}
