package com.cytelor.abm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cytelor.abm.R;

/**
 * One-button message dialog. Call builder() first, since setMsg and show use the views and the
 * dialog it creates.
 */
public class AlertDialog {

	private Context context;
	private Dialog dialog;
	private TextView txt_msg;
	private TextView btn_pos;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		View view = LayoutInflater.from(context).inflate(R.layout.w_alertdialog, null);
		txt_msg = (TextView) view.findViewById(R.id.w_alert_msg);
		btn_pos = (TextView) view.findViewById(R.id.w_alert_pos);
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);
		return this;
	}

	public AlertDialog setMsg(String msg) {
		txt_msg.setText(msg);
		return this;
	}

	/**
	 * The button only closes the dialog.
	 */
	public void show() {
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
