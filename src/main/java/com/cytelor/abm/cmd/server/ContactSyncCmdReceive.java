/*
 * Reads the contact user id from a contact-sync reply and, if CommonUtil accepts it as a user id,
 * only logs it; nothing is stored or broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ContactSyncRspMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

public class ContactSyncCmdReceive extends CmdServerHelper{
	public ContactSyncCmdReceive(Context context,
			Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		ContactSyncRspMsg contactSyncRsp = (ContactSyncRspMsg) message.getMessage();
		int userId = contactSyncRsp.getContactUserId();
		// Ids that CommonUtil.isNotUserId rejects end the handler before the log call.
		if(CommonUtil.isNotUserId(userId))
			return;
		LogUtil.v("通讯录咚呱好友  "+userId);
	}
}
