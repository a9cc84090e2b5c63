/*
 * Sends a ChannelSingleRecommendReqMsg as command 1003, carrying only the intent's category_id (0
 * when absent). Nothing is logged and the send result is not examined.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChannelSingleRecommendReqMsg;

public class ChannelSingleRecommendCmdSend extends CmdClientHelper
{
	public ChannelSingleRecommendCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		int category_id = 0;
		category_id = intent.getIntExtra("category_id", 0);
		ChannelSingleRecommendReqMsg reqMsg = new ChannelSingleRecommendReqMsg(category_id);
		super.send(1003, reqMsg);
	}
	
}
