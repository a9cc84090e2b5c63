/*
 * Handles a full bind list. It deletes all stored bind records, then reinserts each received entry
 * while updating the saved bind id from each entry's status. Afterwards it saves a permission flag
 * of 1 or -1 from the response status. Finally it broadcasts the entry count and whether the saved
 * binding was removed.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RefreshCompanyRspMsg;
import com.cytelor.abm.packet.server.XXBindListRspMsg;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.util.Consts.Action;
import com.cytelor.abm.util.StringUtils;

import java.util.List;

public class XXBindListCmdReceive extends CmdServerHelper{
	
	public XXBindListCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public synchronized void receive() {		
		updateBindInfoList(message);
	}

	private void updateBindInfoList(Message message) {
		XXBindListRspMsg e = (XXBindListRspMsg) message.getMessage();
		BindInfoDataProvider bindInfoDataProvider = new BindInfoDataProvider(
				mContext);
		// The delete runs before the empty check. A null or empty list therefore leaves no stored
		// bind records and broadcasts count 0 with status false, while the saved bind id and
		// permission flag are left untouched.
		bindInfoDataProvider.deleteAll();
		List<BindInfo> bindList = e.getBindInfoList();
		int count = bindList == null ? 0 : e.getBindInfoList().size();
		boolean isOffLine = false;
		if (count == 0) {
			notifyUpdate(count, isOffLine);
			return;
		}
		// The saved id is read once, before the loop. Saves made inside the loop do not change
		// bindUserId, so every comparison uses the id as it stood at the start.
		String bindUserId = Config.BindId.getBindId(mContext);
		for (BindInfo bindInfo : e.getBindInfoList()) {
			// An entry with status 2 becomes the saved bind id when it matches the saved id or
			// when none is saved. With no saved id and several status-2 entries, each one is saved
			// in turn, so the last one wins.
			if(bindInfo.getStatus()==2 && (bindInfo.getUid().equals(bindUserId) || StringUtils.isEmpty(bindUserId))){
				Config.BindId.saveBindId(mContext, bindInfo.getUid());
			}
			// An entry with status 3 that matches the original saved id clears the saved id and
			// sets the broadcast status to true.
			if(bindInfo.getStatus()==3 && bindInfo.getUid().equals(bindUserId)){
				Config.BindId.saveBindId(mContext, "");
				isOffLine = true;
			}
			bindInfoDataProvider.insert(bindInfo.getUid(),
					bindInfo.getStatus(), bindInfo.getUserName(),
					bindInfo.getNickName(), bindInfo.getCompany(),
					bindInfo.getSalePhone(), bindInfo.getServicePhone());
		}
		// The bind id is read again here so that changes made in the loop are kept. IsPower saves
		// 1 and NoPower saves -1; any other status leaves the flag unchanged.
		if (e.getStatus() == RefreshCompanyRspMsg.RefreshStatuses.IsPower
				.value()) {
			Config.BindId.saveBindId(mContext, Config.BindId.getBindId(mContext), 1);
		} else if (e.getStatus() == RefreshCompanyRspMsg.RefreshStatuses.NoPower
				.value()) {
			Config.BindId.saveBindId(mContext, Config.BindId.getBindId(mContext), -1);
		}
		notifyUpdate(count, isOffLine);
	}

	private void notifyUpdate(int count, boolean isOffLine) {
		Intent intent = new Intent(Action.XX_BIND_LIST);
		intent.putExtra("num", count);
		intent.putExtra("status", isOffLine);
		mContext.sendBroadcast(intent);
	}
}
