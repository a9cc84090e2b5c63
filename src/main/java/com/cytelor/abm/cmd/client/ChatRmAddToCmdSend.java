/*
 * Sends a ChatRmAddToReqMsg built from the room_id extra as command 1605 and logs it, without
 * checking the send result.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRmAddToReqMsg;
import com.cytelor.abm.util.LogUtil;

/**请求沟通帐号
 */
public class ChatRmAddToCmdSend extends CmdClientHelper
{
	public ChatRmAddToCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		// No emptiness check guards room_id, so a missing extra puts null into the message.
		String room_id = intent.getStringExtra("room_id");
		ChatRmAddToReqMsg reqMsg = new ChatRmAddToReqMsg(room_id);
		super.send(1605, reqMsg);
		LogUtil.v(1605 + " sendMsg: " + reqMsg.toString());
	}
	
}
