/*
 * Sends a BindListReqMsg as command 23 through the inherited send and logs its string form. No
 * intent extras are read and the send result is not examined.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.BindListReqMsg;
import com.cytelor.abm.util.LogUtil;

public class BindListCmdSend extends CmdClientHelper
{
	public BindListCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		BindListReqMsg reqMsg = new BindListReqMsg();
		super.send(23, reqMsg);
		LogUtil.v(23 + " sendMsg: " + reqMsg.toString());
	}
	
}
