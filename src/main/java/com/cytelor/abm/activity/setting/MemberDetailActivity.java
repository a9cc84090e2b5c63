/*
 * Shows a stored binding looked up by the "id" extra: user name with a welcome suffix, company,
 * sale phone and service phone. init must run before bindData, and findViews before bindData, so
 * the record and views exist. The back view finishes the activity.
 */
package com.cytelor.abm.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.pojo.BindInfo;

public class MemberDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private BindInfoDataProvider bindProvider;
	private BindInfo binfo;
	private TextView uName;
	private TextView uCom;
	private TextView uServiceP;
	private TextView uSaleP;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_bind_user);
		init();
		findViews();
		bindData();
	}

	private void findViews() {
		findViewById(R.id.rtset_xx).setOnClickListener(this);
		uName = (TextView) findViewById(R.id.md_bindUser);
		uCom = (TextView) findViewById(R.id.md_bindComany);
		uSaleP = (TextView) findViewById(R.id.salePhone);
		uServiceP = (TextView) findViewById(R.id.servicePhone);
	}

	private void init() {
		String id = getIntent().getStringExtra("id");
		bindProvider = new BindInfoDataProvider(this);
		binfo = bindProvider.findBindInfo(id);
	}

	private void bindData() {
		// With no matching record the views keep their layout text.
		if (binfo != null) {
			uName.setText(binfo.getUserName() + " 欢迎登录!");
			uCom.setText(binfo.getCompany());
			uSaleP.setText(binfo.getSalePhone());
			uServiceP.setText(binfo.getServicePhone());
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtset_xx:
			finish();
			break;
		}
	}

}
