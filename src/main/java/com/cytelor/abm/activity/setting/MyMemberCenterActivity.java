/*
 * Member-centre menu. Each tap is dispatched by view id, and most entries open a site page in a
 * web activity, passing the page address in "url" and a title in "ftitle". The bind id stored in
 * Config.BindId gates the member pages: while it is empty, manager, product, service and visit
 * show the bind dialog instead. Subscription settings and quick buy open without that check.
 */
package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.util.GetAlertDialog;

/**
 * 会员中心
 */
public class MyMemberCenterActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_member_center);
		findViewById(R.id.mem_manager).setOnClickListener(this);
		findViewById(R.id.setting_page).setOnClickListener(this);
		findViewById(R.id.mem_product).setOnClickListener(this);
		findViewById(R.id.mem_service).setOnClickListener(this);
		findViewById(R.id.mem_visit).setOnClickListener(this);
		findViewById(R.id.mem_buy).setOnClickListener(this);
		findViewById(R.id.rtset_mem).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Read again on every click, so a binding made elsewhere takes effect at the next tap.
		String bindId = Config.BindId.getBindId(v.getContext());
		switch (id) {
			case R.id.mem_manager:
				if(StringUtils.isEmpty(bindId)){
					bindXx(v);
				} else {
					Intent intent = new Intent(MyMemberCenterActivity.this, MemberListActivity.class);
					startActivity(intent);
				}
				break;
			case R.id.setting_page:
				Intent intent = new Intent(MyMemberCenterActivity.this, WebXxActivity.class);
				// Each address is built from Consts.httpSite as the scheme, "://m.",
				// Consts.site_Domain and a page path.
				intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/my/homeSet/0.html");
				intent.putExtra("ftitle", "订阅设置");
				startActivity(intent);
				break;
			case R.id.mem_product:
				if(StringUtils.isEmpty(bindId)){
					bindXx(v);
				} else {
					String mem_product = Consts.httpSite + "://m." + Consts.site_Domain + "/app/member/product.html";
					Intent intent2 = new Intent(MyMemberCenterActivity.this, WebXxActivity.class);
					intent2.putExtra("url", mem_product);
					intent2.putExtra("ftitle", "产品管理");
					startActivity(intent2);
				}
				break;
			case R.id.mem_service:
				if(StringUtils.isEmpty(bindId)){
					bindXx(v);
				} else {
					Intent intent4 = new Intent(MyMemberCenterActivity.this, WebXxActivity.class);
					intent4.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/member/service.html");
					intent4.putExtra("ftitle", "服务管理");
					startActivity(intent4);
				}
				break;
			case R.id.mem_visit:
				if(StringUtils.isEmpty(bindId)){
					bindXx(v);
				} else {
					// Visit statistics opens WebXxWebkitActivity, not WebXxActivity like the other
					// pages.
					Intent intent5 = new Intent(MyMemberCenterActivity.this, WebXxWebkitActivity.class);
					intent5.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/member/statistics.html");
					intent5.putExtra("ftitle", "访问统计");
					startActivity(intent5);
				}
				break;
			case R.id.mem_buy:
				Intent intent3 = new Intent(MyMemberCenterActivity.this, WebXxActivity.class);
				intent3.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/member/quickBuy.html");
				intent3.putExtra("ftitle", "快速发布求购");
				startActivity(intent3);
				break;
			case R.id.rtset_mem:
				finish();
				break;
		}
	}

	/**
	 * Shows the bind prompt built by GetAlertDialog for this activity.
	 */
	public void bindXx(View v) {
		GetAlertDialog.GetBindAlertDialog(this);
	}
}
