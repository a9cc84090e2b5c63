/*
 * Stand-in for Tencent X5's WebSettings (com.tencent.smtt.sdk): hands each setting on to the
 * android.webkit.WebSettings of the WebView stand-in's child. Only the members this project calls.
 */
package com.tencent.smtt.sdk;

@SuppressWarnings("deprecation")
public class WebSettings {
	private final android.webkit.WebSettings s;

	WebSettings(android.webkit.WebSettings s) {
		this.s = s;
	}

	public void setJavaScriptEnabled(boolean flag) {
		s.setJavaScriptEnabled(flag);
	}

	public void setPluginsEnabled(boolean flag) {
		s.setPluginsEnabled(flag);
	}

	public void setBuiltInZoomControls(boolean enabled) {
		s.setBuiltInZoomControls(enabled);
	}

	public void setAllowFileAccess(boolean allow) {
		s.setAllowFileAccess(allow);
	}

	public void setDomStorageEnabled(boolean flag) {
		s.setDomStorageEnabled(flag);
	}

	public void setSupportZoom(boolean support) {
		s.setSupportZoom(support);
	}

	public void setDisplayZoomControls(boolean enabled) {
		s.setDisplayZoomControls(enabled);
	}

	public void setUseWideViewPort(boolean use) {
		s.setUseWideViewPort(use);
	}

	public void setLoadWithOverviewMode(boolean overview) {
		s.setLoadWithOverviewMode(overview);
	}

	public void setAppCacheEnabled(boolean flag) {
		s.setAppCacheEnabled(flag);
	}

	public void setMixedContentMode(int mode) {
		s.setMixedContentMode(mode);
	}

	public void setCacheMode(int mode) {
		s.setCacheMode(mode);
	}

	public void setTextZoom(int textZoom) {
		s.setTextZoom(textZoom);
	}

	public void setRenderPriority(RenderPriority priority) {
		s.setRenderPriority(android.webkit.WebSettings.RenderPriority.valueOf(priority.name()));
	}

	public void setPluginState(PluginState state) {
		s.setPluginState(android.webkit.WebSettings.PluginState.valueOf(state.name()));
	}

	public void setLayoutAlgorithm(LayoutAlgorithm l) {
		s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(l.name()));
	}

	/**
	 * X5, like android.webkit, also has NORMAL and LOW.
	 */
	public enum RenderPriority {
		HIGH
	}

	/**
	 * X5 also has ON_DEMAND and OFF.
	 */
	public enum PluginState {
		ON
	}

	/**
	 * X5 also has NORMAL.
	 */
	public enum LayoutAlgorithm {
		SINGLE_COLUMN, NARROW_COLUMNS
	}
}
