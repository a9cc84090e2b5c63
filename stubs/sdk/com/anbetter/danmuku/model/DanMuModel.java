/*
 * Stand-in for DanmukuLight's DanMuModel (com.anbetter.danmuku.model): one danmaku, its text and how
 * it looks (sizes in pixels). The fields and setters this project sets, and the getters the
 * DanMuView stand-in reads.
 */
package com.anbetter.danmuku.model;

import android.graphics.drawable.Drawable;

import com.anbetter.danmuku.view.OnDanMuTouchCallBackListener;

public class DanMuModel {
	/** space before the danmaku */
	public int marginLeft;
	public int avatarWidth;
	public int avatarHeight;
	public float textSize;
	public int textColor;
	/** space between the avatar and the text */
	public int textMarginLeft;
	public CharSequence text;
	/** drawn behind the text */
	public Drawable textBackground;
	public int textBackgroundMarginLeft;
	public int textBackgroundPaddingTop;
	public int textBackgroundPaddingBottom;
	public int textBackgroundPaddingRight;

	private int displayType;
	private int priority;
	private boolean touchEnabled;
	private OnDanMuTouchCallBackListener onTouchCallBackListener;

	public void setDisplayType(int displayType) {
		this.displayType = displayType;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void enableTouch(boolean enable) {
		this.touchEnabled = enable;
	}

	public boolean isTouchEnabled() {
		return touchEnabled;
	}

	public void setOnTouchCallBackListener(OnDanMuTouchCallBackListener listener) {
		this.onTouchCallBackListener = listener;
	}

	public OnDanMuTouchCallBackListener getOnTouchCallBackListener() {
		return onTouchCallBackListener;
	}
}
