/*
 * Shows a shop web page from the "url" extra with the "util" JavaScript bridge and turns a product
 * enquiry from the page into a chat with the seller. sendProductInfo parses the seller id and
 * refuses the user's own id. It then tells the page about the session through a javascript: URL on
 * the UI thread. Finally it URL-decodes the product text and image path and opens the chat through
 * one of three ShareOperate.jumpChatActivity overloads.
 */
package com.cytelor.abm.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.util.JSInterface;

import java.net.URLDecoder;

/**
 * 商城网页（/app/shop、/app/engineering/engineering），JS 接口“util”；
 * 链接经 UIHelper.showListUrlRedirect 处理，商品咨询（sendProductInfo）打开聊天。
 */
public class WebHyperMarketActivity extends BaseActivity {
	private WebView vv;
	private String url;
	private String titleStr;
	private String imageUrlStr;
	private String contentStr;
	private String webShareID;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_web_hyper_market);
		url = getIntent().getStringExtra("url");
		findViewById(R.id.a_btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		vv = (WebView) findViewById(R.id.a_webview);
		vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
		UIHelper.initListWebview(vv);
		WebViewCookieSetUtils.synCookies(vv, url);
		vv.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		try {
			if (vv != null) {
				vv.stopLoading();
				vv.removeAllViews();
				vv.setWebViewClient(null);
				vv.destroy();
				vv = null;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}

	public void setShareInfo(String title, String imageUrl, String content) {
		titleStr = title;
		imageUrlStr = imageUrl;
		contentStr = content;
	}

	public void setShareInfo(String title, String imageUrl, String content, String id) {
		setShareInfo(title, imageUrl, content);
		webShareID = id;
	}

	/**
	 * 商品咨询：通知网页建立会话，并打开与卖家的聊天（参数同 WebNewCompanyActivity.sendProductInfo）
	 */
	public void sendProductInfo(String usrid, String appSession, String productImgPath, int productType,
			String productDescription, int typeShare, int productExtend, String Unit, String price, String idStr) {
		// Chat type passed to every jumpChatActivity call below.
		final byte type = 1;
		int selectedUserid;
		try {
			// A seller id that is not a number, such as "" or "abc", drops the request without a
			// message.
			selectedUserid = Integer.parseInt(usrid);
		} catch (Exception e) {
			return;
		}
		int localUserId = PacketDigest.instance().getUserId();
		if (localUserId == selectedUserid) {
			ToastUtils.show(R.string.is_my_id);
			return;
		}
		// The values are pasted into the script unquoted, so appSession must already be a
		// JavaScript literal. For example, ids 10 and 20 with appSession 5 give
		// InSertAppSession(10,20,<user for the app id>,5).
		final String js = "javascript:InSertAppSession(" + localUserId + "," + usrid + ","
				+ BindInfoDataProvider.GetUseridByAppid(this) + "," + appSession + ")";
		// runOnUiThread runs the load at once on the UI thread or posts it there otherwise. The
		// null check covers a WebView that onDestroy has already destroyed.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (vv != null) {
					vv.loadUrl(js);
				}
			}
		});
		String tmpImgTxt = "";
		try {
			tmpImgTxt = URLDecoder.decode(productDescription, "utf-8");
			productImgPath = URLDecoder.decode(productImgPath, "utf-8");
			if (StringUtils.isNotEmpty(productImgPath)) {
				// A non-empty decoded image path gets ".html" appended, e.g. "p/123" becomes
				// "p/123.html", and that form goes into webContent and the chat.
				productImgPath = productImgPath + ".html";
			}
		} catch (Exception e) {
			// A decoding failure ends the request here, after the session script above has already
			// been queued.
			e.printStackTrace();
			return;
		}
		// The product fields are joined with commas, e.g. id 7, unit "box", price "9.90", that
		// path and extend 1 give "7,box,9.90,p/123.html,1".
		String webContent = idStr + "," + Unit + "," + price + "," + productImgPath + "," + productExtend;
		if (typeShare == 1) {// 一键发送
			ShareOperate.jumpChatActivity(this, selectedUserid, type, productImgPath, productType, tmpImgTxt, webContent);
		} else {// 点击发送并跳转对话框
			// With productExtend 0 no webContent is sent; otherwise the overload taking the text
			// before the image path receives it.
			if (productExtend == 0) {
				ShareOperate.jumpChatActivity(this, selectedUserid, type, productImgPath, productType, tmpImgTxt);
			} else {
				ShareOperate.jumpChatActivity(this, selectedUserid, type, tmpImgTxt, productImgPath, webContent);
			}
		}
	}
}
