/*
 * Stand-in for DanmukuLight's IDanMuParent (com.anbetter.danmuku.view), a danmaku (bullet comment)
 * library that no registry serves. What holds and shows danmaku; the members this project calls.
 */
package com.anbetter.danmuku.view;

import com.anbetter.danmuku.model.DanMuModel;

public interface IDanMuParent {
	void add(DanMuModel danMuModel);

	void clear();

	void release();
}
