package com.cytelor.abm.util.download.feature;

/**
 * ConfirmDialog 的按钮回调: which 为 1 表示确定, 0 表示取消。
 */
public interface Callback {
	void callback(int which);
}
