/*
 * Stand-in for Tencent X5's WebView (com.tencent.smtt.sdk), a closed browser-core SDK that no
 * registry serves. Here the X5 core is never present: the view is a FrameLayout that layouts can
 * name, holding an android.webkit.WebView child that does the work. Loading, settings, the JS
 * bridge and the X5 WebViewClient / WebChromeClient callbacks are handed on to / bridged from that
 * child. Only the members this project calls.
 */
package com.tencent.smtt.sdk;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.IX5WebViewExtension;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebView extends FrameLayout {
	private final android.webkit.WebView mWebView;
	private final WebSettings mSettings;

	public WebView(Context context) {
		this(context, null);
	}

	public WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mWebView = new android.webkit.WebView(context);
		addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		mSettings = new WebSettings(mWebView.getSettings());
	}

	/** The child gets the presses: its long presses go to this listener, as made on this view. */
	@Override
	public void setOnLongClickListener(final View.OnLongClickListener l) {
		super.setOnLongClickListener(l);
		if (mWebView == null) {
			return;
		}
		mWebView.setOnLongClickListener(l == null ? null : new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return l.onLongClick(WebView.this);
			}
		});
	}

	public WebSettings getSettings() {
		return mSettings;
	}

	public void setWebViewClient(final WebViewClient client) {
		if (client == null) {
			mWebView.setWebViewClient(new android.webkit.WebViewClient());
			return;
		}
		mWebView.setWebViewClient(new android.webkit.WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
				return client.shouldOverrideUrlLoading(WebView.this, url);
			}

			@Override
			public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView view, String url) {
				WebResourceResponse r = client.shouldInterceptRequest(WebView.this, url);
				if (r == null) {
					return null;
				}
				return new android.webkit.WebResourceResponse(r.getMimeType(), r.getEncoding(), r.getData());
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				client.onPageFinished(WebView.this, url);
			}
		});
	}

	public void setWebChromeClient(final WebChromeClient client) {
		if (client == null) {
			mWebView.setWebChromeClient(null);
			return;
		}
		mWebView.setWebChromeClient(new android.webkit.WebChromeClient() {
			@Override
			public void onShowCustomView(View view, final android.webkit.WebChromeClient.CustomViewCallback callback) {
				client.onShowCustomView(view, new IX5WebChromeClient.CustomViewCallback() {
					@Override
					public void onCustomViewHidden() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				client.onHideCustomView();
			}

			@Override
			public boolean onShowFileChooser(android.webkit.WebView webView,
					final android.webkit.ValueCallback<Uri[]> filePathCallback,
					android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
				return client.onShowFileChooser(WebView.this, new ValueCallback<Uri[]>() {
					@Override
					public void onReceiveValue(Uri[] value) {
						filePathCallback.onReceiveValue(value);
					}
				}, new WebChromeClient.FileChooserParams(fileChooserParams));
			}
		});
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void postUrl(String url, byte[] postData) {
		mWebView.postUrl(url, postData);
	}

	public void reload() {
		mWebView.reload();
	}

	public void stopLoading() {
		mWebView.stopLoading();
	}

	public void destroy() {
		mWebView.destroy();
	}

	public String getUrl() {
		return mWebView.getUrl();
	}

	public String getTitle() {
		return mWebView.getTitle();
	}

	public void evaluateJavascript(String script, final ValueCallback<String> resultCallback) {
		mWebView.evaluateJavascript(script, resultCallback == null ? null
				: new android.webkit.ValueCallback<String>() {
					@Override
					public void onReceiveValue(String value) {
						resultCallback.onReceiveValue(value);
					}
				});
	}

	public void addJavascriptInterface(Object object, String name) {
		mWebView.addJavascriptInterface(object, name);
	}

	public void removeJavascriptInterface(String name) {
		mWebView.removeJavascriptInterface(name);
	}

	public HitTestResult getHitTestResult() {
		return new HitTestResult(mWebView.getHitTestResult());
	}

	/** The X5 core's extension; null, as the X5 core is not present and the system WebView serves. */
	public IX5WebViewExtension getX5WebViewExtension() {
		return null;
	}

	/** What was under a long press: android.webkit's type numbers (5 image, 8 image link). */
	public static class HitTestResult {
		private final int type;
		private final String extra;

		HitTestResult(android.webkit.WebView.HitTestResult r) {
			this.type = r == null ? 0 : r.getType();
			this.extra = r == null ? null : r.getExtra();
		}

		public int getType() {
			return type;
		}

		public String getExtra() {
			return extra;
		}
	}
}
