/*
 * Sends a ChatRmAddContactReqMsg as command 1619 with the room_id extra and a flag byte that
 * defaults to 0, then logs it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatRmAddContactReqMsg;
import com.cytelor.abm.util.LogUtil;

/**沟通帐号加为联系人
 */
public class ChatRmAddContactCmdSend extends CmdClientHelper
{
	public ChatRmAddContactCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		// room_id comes back null when the extra is missing and is passed on unchecked.
		String room_id = intent.getStringExtra("room_id");
		byte flag = intent.getByteExtra("flag", (byte)0);
		ChatRmAddContactReqMsg reqMsg = new ChatRmAddContactReqMsg(room_id, flag);
		super.send(1619, reqMsg);
		LogUtil.v(1619 + " sendMsg: " + reqMsg.toString());
	}
	
}
