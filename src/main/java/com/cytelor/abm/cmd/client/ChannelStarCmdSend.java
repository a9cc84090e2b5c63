/*
 * Requests command 1007 with a ChannelStarReqMsg built from the intent's flag (default 1), its
 * start_id (default 0) and the fixed value 36. A nonzero send result is passed to
 * ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChannelStarReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

public class ChannelStarCmdSend extends CmdClientHelper
{
	public ChannelStarCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		byte flag = 1;
		long start_id = 0;
		flag = intent.getByteExtra("flag", (byte)1);
		start_id = intent.getLongExtra("start_id", 0);
		ChannelStarReqMsg reqMsg = new ChannelStarReqMsg(flag, start_id, 36);
		int res = super.send(1007, reqMsg);
		// The log line is written before the result check, so it appears for failed sends too.
		LogUtil.v(1007 + "sendMsg:" + reqMsg.toString());
		if (res != 0) {
			ShareOperate.netError(mContext, res, "", "");
		}
	}
	
}
