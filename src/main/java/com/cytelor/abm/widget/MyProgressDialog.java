package com.cytelor.abm.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Progress dialog with a time limit. If it is still showing when the limit runs out, it closes
 * itself, shows the timeout message and, when the screen implements MyProgressDialogTimeout,
 * tells the screen.
 */
public class MyProgressDialog extends ProgressDialog {

	private Context mContext;
	/**
	 * 超时时间 毫秒, 0 表示不限时
	 */
	private int timeout;
	private String timeoutMsg;
	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			if (!isShowing()) {
				return;
			}
			cancel();
			Toast.makeText(mContext, timeoutMsg, Toast.LENGTH_SHORT).show();
			if (mContext instanceof MyProgressDialogTimeout) {
				((MyProgressDialogTimeout) mContext).timeout();
			}
		}
	};

	public MyProgressDialog(Context context, int timeout, String timeoutMsg, String title,
			String message) {
		super(context);
		this.mContext = context;
		this.timeout = timeout;
		this.timeoutMsg = timeoutMsg;
		setTitle(title);
		setMessage(message);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Takes effect from the next show().
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/**
	 * Every show() starts the time limit again.
	 */
	@Override
	public void show() {
		super.show();
		handler.removeCallbacks(timeoutTask);
		if (timeout > 0) {
			handler.postDelayed(timeoutTask, timeout);
		}
	}

	/**
	 * cancel() ends here too, so the time limit stops whichever way the dialog closes.
	 */
	@Override
	public void dismiss() {
		handler.removeCallbacks(timeoutTask);
		super.dismiss();
	}
}
