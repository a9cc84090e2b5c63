package com.cytelor.abm.activity.setting;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.StartupActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.util.Consts;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class PrivacyNoticeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Layout that the delayed check hides when no acceptance has been stored yet.
	 */
	private RelativeLayout rl_start;
	/**
	 * Holds the pending one-second check. It is null until the first onStart, replaced on every
	 * onStart, and cancelled in onStop or on accept.
	 */
	private Timer timer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privacy_notice);
		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		// SystemBarTintManager tints both the status and navigation bars; on newer versions the
		// block below makes the status bar transparent instead.
		tintManager.setTintColor(Color.parseColor("#999999"));
		// The comparison is strictly greater than M, so this runs from API 24 on. It clears
		// translucent status, lets the layout extend under the status bar, and makes that bar
		// transparent while the window draws the bar backgrounds.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);//0x80000000
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		TextView tvDetail = (TextView) findViewById(R.id.tv_detail);
		TextView tvrecover = (TextView) findViewById(R.id.canle);
		TextView tvreset = (TextView) findViewById(R.id.submit);
		TextView tedition = (TextView) findViewById(R.id.edition);

		tedition.setText(String.format(getString(R.string.copyright), Calendar.getInstance().get(Calendar.YEAR)+" "+Consts.site_Domain.toUpperCase()));
		// The notice markup has the app name inserted in several places. The trailing replaceAll
		// turns every double quote into a single quote, so all style attributes reach
		// Html.fromHtml single-quoted.
		String infoData = ("<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">欢迎来到</span></span><strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">"+getString(R.string.app_name)+"！</span></span></strong></p>\n" +
				"\n" +
				"<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">我们非常重视您的个人信息和隐私保护，在您使用</span></span><strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">"+getString(R.string.app_name)+"</span></span></strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">前，请务必审慎阅读</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">《服务协议》和</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">《隐私政策》内的所有条款。尤其是：</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">1、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">为更好地提供发布信息、产品购买、交流沟通、浏览推荐、注册认证等相关服务，在您使用<strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">"+getString(R.string.app_name)+"</span></span></strong>APP期间，我们只有在您允许的情况下以及使用部分功能需要的同时，搜集以下必要的用户信息：本机床通注册账号、电话、存储空间、位置。除此之外，我们不会搜集其他信息！</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">2、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">我们只有在您授权第三方登录（微信、QQ）的时候才会获取您的个人信息（图像、昵称），并在您同意本隐私协议后将您的第三方账户与您的<strong><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">"+getString(R.string.app_name)+"</span></span></strong>app绑定，使您可以通过第三方账户直接登录并使用我们的服务。</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">3、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">未经您同意，我们不会共享或对外提供您的信息；</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">4、</span></span><span style=\"font-family:宋体\"><span style=\"font-size:10.5000pt\">您可以访问、更正、删除您的个人注册账号信息，我们也将提供注销、投诉方式。</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">将取用以下必要的用户信息：</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">&nbsp;&nbsp;*位置&nbsp;</span></span><span style=\"font-family:微软雅黑\"><span style=\"font-size:7.5000pt\">根据您的地理位置信息，为您匹配周边的产品与企业信息</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">&nbsp;&nbsp;*电话&nbsp;</span></span><span style=\"font-family:微软雅黑\"><span style=\"font-size:7.5000pt\">在您进行产品咨询、交流沟通过程中为您提供拨打电话功能</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">&nbsp;&nbsp;*存储空间&nbsp;</span></span><span style=\"font-family:微软雅黑\"><span style=\"font-size:7.5000pt\">为了节省用户流量，会在本地缓存一些信息设置、图片等</span></span></p>\n" +
				"\n" +
				"<p><span style=\"font-family:微软雅黑\"><span style=\"font-size:10.5000pt\">&nbsp;&nbsp;*账户&nbsp;</span></span><span style=\"font-family:微软雅黑\"><span style=\"font-size:7.5000pt\">为成为我们的注册会员/登录用户，以便我们为您提供服务</span></span></p>\n").replaceAll("\"", "'");
		// Renders the markup as styled spans in the TextView.
		tvDetail.setText(Html.fromHtml(infoData));
		tvrecover.setOnClickListener(this);
		tvreset.setOnClickListener(this);
		findViewById(R.id.tv_privacy_settings).setOnClickListener(this);
		rl_start = (RelativeLayout) findViewById(R.id.rl_start);
	}

	/**
	 * The check is rescheduled on every start, so it runs again when the activity comes back after
	 * onStop.
	 */
	protected void onStart() {
		toWelcom();
		super.onStart();
	};

	@Override
	protected void onStop() {
		// Discards the delayed check if it has not fired yet, so it will not act while the
		// activity is stopped.
		if (timer != null) {
			timer.cancel();
		}
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Decline: broadcasts EXIT_TO_DESKTOP, stores the refusal and closes this screen.
			case R.id.canle:
				sendBroadcast(new Intent(Consts.Action.EXIT_TO_DESKTOP));
				Config.Privacy.setPrivacy(this, false);
				finish();
				break;
			case R.id.submit:
				// Cancelling first keeps the delayed check from also starting StartupActivity if
				// it has not fired yet.
				if (timer != null) {
					timer.cancel();
				}
				startActivity(new Intent(this, StartupActivity.class));
				// Once acceptance is stored, later runs of the delayed check skip straight to
				// StartupActivity.
				Config.Privacy.setPrivacy(this, true);
				finish();
				break;
			case R.id.tv_privacy_settings:
				// Opens the full privacy terms page in WebXxActivity with a fixed title. The
				// address is built from the configured scheme, an "m." host prefix, the site
				// domain and /PrivacyTerms.
				Intent intent = new Intent(this, WebXxActivity.class);
				intent.putExtra("url", Consts.httpSite+"://m."+Consts.site_Domain+"/PrivacyTerms");
				intent.putExtra("ftitle", "隐私协议");
				startActivity(intent);
				break;
		}
	}

	/**
	 * Schedules a single run 1000 ms later on the Timer's own background thread.
	 */
	private void toWelcom() {
		// 1秒后运行
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// If acceptance was already stored, go directly to StartupActivity and close the
				// notice.
				if (Config.Privacy.IsPrivacy(PrivacyNoticeActivity.this)) {
					startActivity(new Intent(PrivacyNoticeActivity.this, StartupActivity.class));
					finish();
				} else {
					// View changes must happen on the UI thread, so the visibility change is
					// posted from the timer thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							rl_start.setVisibility(View.GONE);
						}
					});
				}
			}
		}, 1000);
	}
}
