/*
 * Asks the service for the blacklist by broadcasting command 409 with start id 0 from a background
 * thread, but only when Config.Sync.refreshBlackData reports that a refresh is due.
 */
package com.cytelor.abm.sync;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.data.Config;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.Consts;

import java.util.ArrayList;

public class SyncBlacklist {

	private Context mContext;

	private ArrayList<UserInfo> black_list;

	public SyncBlacklist(Context context) {
		mContext = context;
	}

	public synchronized void sync() {
		if (!Config.Sync.refreshBlackData(mContext)) {
			return;
		}

		new SyncThread().start();
	}

	private class SyncThread extends Thread {
		@Override
		public void run() {
			syncBlackList();
		}
	}

	private void syncBlackList() {
			sendSycnBlackList(0);
	}

	private void sendSycnBlackList(int startId) {
		Intent it = new Intent(Consts.Action.SERVICE);

		it.putExtra("command", 409);

		it.putExtra("start_id", startId);

		mContext.sendBroadcast(it);
	}

}
