/*
 * Turns a platform AlertDialog.Builder into a yes/no prompt that reports the choice to the
 * Callback as an int: 1 for the positive button and 0 for the negative one. The constructor sets
 * the positive button, and setContent adds the message, the optional title and the negative
 * button, so call setContent before show.
 */
package com.cytelor.abm.util.download.customview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import com.cytelor.abm.util.download.feature.Callback;

/**
 * 确认对话框: "确定"回调 1, "取消"回调 0。内容按 HTML 显示。
 */
public class ConfirmDialog {

	private AlertDialog.Builder builder;
	private Callback callback;

	public ConfirmDialog(Context context, Callback callback) {
		this.callback = callback;
		builder = new AlertDialog.Builder(context);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ConfirmDialog.this.callback.callback(1);
			}
		});
	}

	/**
	 * @param content 内容(可含 HTML)
	 * @param isForce 为 true 时没有"取消"按钮
	 * @param title 标题, 为空时不显示
	 */
	public ConfirmDialog setContent(String content, boolean isForce, String title) {
		// A null content is shown as an empty message instead of being passed to Html.fromHtml.
		builder.setMessage(Html.fromHtml(content == null ? "" : content));
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		if (isForce) {
			// Passing null text removes the negative button, so only the positive button is left
			// and the callback can only get 1.
			builder.setNegativeButton(null, null);
		} else {
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					callback.callback(0);
				}
			});
		}
		return this;
	}

	/**
	 * Closing the dialog with back or by touching outside runs neither button listener, so the
	 * callback gets nothing; passing false keeps a button as the only way out.
	 */
	public ConfirmDialog setCancelable(boolean cancelable) {
		builder.setCancelable(cancelable);
		return this;
	}

	public void show() {
		builder.show();
	}
}
