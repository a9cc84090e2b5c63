/*
 * Requests command 1005 with a ChannelRoomReqMsg built from four values: the intent's flag
 * (default 1), category_id and start_id (both default 0), and the fixed value 6. A nonzero send
 * result is reported through ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChannelRoomReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

public class ChannelRoomCmdSend extends CmdClientHelper
{
	public ChannelRoomCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		byte flag = 1;
		int category_id = 0;
		long start_id = 0;
		flag = intent.getByteExtra("flag", (byte)1);
		category_id = intent.getIntExtra("category_id", 0);
		start_id = intent.getLongExtra("start_id", 0);
		ChannelRoomReqMsg reqMsg = new ChannelRoomReqMsg(flag, category_id, start_id, 6);
		int res = super.send(1005, reqMsg);
		// Logging comes before the result check, so failed sends are logged as well.
		LogUtil.v(1005 + "sendMsg:" + reqMsg.toString());
		if (res != 0) {
			ShareOperate.netError(mContext, res, "", "");
		}
	}
	
}
