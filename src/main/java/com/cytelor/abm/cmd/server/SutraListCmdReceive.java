/*
 * Handles one page of the sutra list. Each entry's id is appended to the list store, and its name
 * and number are saved as base info. The page's start id is then recorded and a broadcast reports
 * how many entries arrived. When the sync config says a refresh is due, the stored list is cleared
 * first, the latest-time mark is saved, and the broadcast's status flag becomes true.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.SutraInfoDataProvider;
import com.cytelor.abm.data.provider.SutraListDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SutraListRspMsg;
import com.cytelor.abm.pojo.SutraInfo;
import com.cytelor.abm.util.Consts.Action;

import java.util.List;

public class SutraListCmdReceive extends CmdServerHelper{
	
	public SutraListCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public synchronized void receive() {		
		updateSutraList(message);
	}

	private void updateSutraList(Message message) {
		SutraListRspMsg e = (SutraListRspMsg) message.getMessage();
		List<SutraInfo> sutraList = e.getSutraList();
		int count = sutraList == null ? 0 : e.getSutraList().size();
		boolean isOffLine = false;
		// A null or empty page still broadcasts a count of 0 with status false. No refresh check
		// runs on that path and the start id is not saved.
		if(count == 0){
			notifyUpdate(count, isOffLine);
			return;
		}
		SutraListDataProvider listDataProvider = new SutraListDataProvider(mContext);
		// The clear runs before the loop, so a refresh replaces the stored list instead of
		// appending to old entries.
		if(Config.Sync.isSutraListRefresh(mContext)){
			isOffLine = true;
			listDataProvider.clearAllSutraList();
			Config.Sync.saveSutraLatestTime(mContext);
		}
		SutraInfoDataProvider dataProvider = new SutraInfoDataProvider(mContext);
		for (SutraInfo sutraInfo : e.getSutraList()) {
			listDataProvider.addSutra(sutraInfo.getSutraId());
			dataProvider.insertBaseInfo(sutraInfo.getSutraId(), sutraInfo.getName(), sutraInfo.getNum());
		}
		// The start id is saved only after every entry on the page has been written.
		Config.Sync.saveSutraStart(mContext, e.getStartId());
		notifyUpdate(count, isOffLine);
	}

	private void notifyUpdate(int count, boolean isOffLine) {
		Intent intent = new Intent(Action.SUTRA_LIST);
		intent.putExtra("num", count);
		intent.putExtra("status", isOffLine);
		mContext.sendBroadcast(intent);
	}

}
