/*
 * Wraps a styled Dialog that has positive and negative buttons from view_alertdialog_live. Call
 * builder() first, because it creates the dialog and views that setCancelable, show and dissmiss
 * use. The setters only store listeners, and show() attaches them to the buttons, so set them
 * before showing.
 */
package com.cytelor.abm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anbetter.danmuku.model.utils.DimensionUtil;
import com.cytelor.abm.R;

public class AlertLiveDialog {
	
	private Context context;
	private Dialog dialog;
	private LinearLayout lLayout_bg;
	private TextView btn_neg,btn_pos;
	private View.OnClickListener btnPosListener,btnNegListener;

	public AlertLiveDialog(Context context) {
		this.context = context;
	}

	public AlertLiveDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_alertdialog_live, null);
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		btn_pos = (TextView) view.findViewById(R.id.btn_pos);
		btn_neg = (TextView) view.findViewById(R.id.btn_neg);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		// 调整dialog背景大小
		int width = DimensionUtil.dpToPx(context, 270);
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(width,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	
	public AlertLiveDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	private void setLayout() {
		btn_pos.setOnClickListener(btnPosListener);
		btn_neg.setOnClickListener(btnNegListener);
	}

	public void setBtnPosListener(View.OnClickListener btnPosListener) {
		this.btnPosListener = btnPosListener;
	}

	public void setBtnNegListener(View.OnClickListener btnNegListener) {
		this.btnNegListener = btnNegListener;
	}


	public void show() {
		// The stored listeners are attached at this point, and a null listener leaves its button
		// without a handler.
		setLayout();
		dialog.show();
	}

	public void dissmiss(){
		dialog.dismiss();
	}
}
