/*
 * Runs the update check from stored Config values. When a forced update is recorded, it opens
 * CheckUpdateActivity with the stored version, install URL and description. Otherwise it records
 * the check time only when at least 12 hours have passed since the last one.
 */
package com.cytelor.abm.sync;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.activity.setting.CheckUpdateActivity;
import com.cytelor.abm.data.Config;

public final class CheckVersion {

	public static final byte TYPE_AUTO = 1;

	public static final byte TYPE_MANUAL = 2;

	private Context mContext;

	public CheckVersion(Context context) {
		this.mContext = context;
	}

	private boolean needSync() {
		long time = Config.Global.getLastestCheckVersionTime(mContext);
		// 12 * 60 * 60 * 1000 = 43,200,000 ms, so a stored time of 0 always passes.
		if (System.currentTimeMillis() - time >= 12 * 60 * 60 * 1000) {
			return true;
		}
		return false;
	}

	private void syncOver() {
		Config.Global.modifyLastestCheckVersionTime(mContext,
				System.currentTimeMillis());
	}

	public void sync() {
		boolean mustUpdate = Config.Global.getMustUpadate(mContext);
		if (mustUpdate) {
			forceUpdate();
		} else {
			if (!needSync()) {
				return;
			}

			syncOver();
		}
	}

	private void forceUpdate() {
		Intent intent = new Intent(mContext, CheckUpdateActivity.class);
		intent.putExtra("must_update", true);
		intent.putExtra("version",
				Config.Global.getForceUpadateVersion(mContext));
		intent.putExtra("installurl",
				Config.Global.getForceUpadateUrl(mContext));
		intent.putExtra("description",
				Config.Global.getForceUpadateDescription(mContext));
		// NEW_TASK lets startActivity work from a Context that is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

}
