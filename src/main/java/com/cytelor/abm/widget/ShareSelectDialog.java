package com.cytelor.abm.widget;

import android.content.Context;

/**
 * Confirms sending a share to a friend or group: the same frame as CustomDialog, with the share
 * preview as content.
 */
public class ShareSelectDialog {

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
