/*
 * Sends a contact sync request as command 1623 carrying the type and start_id extras (both 0 when
 * absent) and the fixed value 36. A nonzero send result goes to ShareOperate.netError after the
 * message is logged.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRmContactSyncReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**沟通联系人同步
 */
public class ChatRmContactSyncCmdSend extends CmdClientHelper
{
	public ChatRmContactSyncCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		byte type = 0;
		long start_id = 0;
		type = intent.getByteExtra("type", (byte)0);
		start_id = intent.getLongExtra("start_id", 0);
		// 36 is fixed here, while type and start_id are the only values a caller can vary.
		ChatRmContactSyncReqMsg reqMsg = new ChatRmContactSyncReqMsg(type, start_id, 36);
		int res = super.send(1623, reqMsg);
		LogUtil.v(1623 + "sendMsg:" + reqMsg.toString());
		if (res != 0) {
			ShareOperate.netError(mContext, res, "", "");
		}
	}
	
}
