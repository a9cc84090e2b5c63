/*
 * Stand-in for DanmukuLight's OnDanMuTouchCallBackListener (com.anbetter.danmuku.view): told when a
 * touchable danmaku is tapped.
 */
package com.anbetter.danmuku.view;

import com.anbetter.danmuku.model.DanMuModel;

public interface OnDanMuTouchCallBackListener {
	void callBack(DanMuModel danMuModel);
}
