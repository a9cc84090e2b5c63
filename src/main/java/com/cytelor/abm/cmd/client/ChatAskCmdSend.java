/*
 * Builds a ChatAskReqMsg, sets its visitor cookie id from the intent, and sends it as command 1631
 * before logging it.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ChatAskReqMsg;
import com.cytelor.abm.util.LogUtil;

/**请求接待信息
 */
public class ChatAskCmdSend extends CmdClientHelper
{
	public ChatAskCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}
	
	@Override
	public void send()
	{
		ChatAskReqMsg reqMsg = new ChatAskReqMsg();
		// A missing visitor_cookie_id extra leaves a null cookie id on the message.
		reqMsg.setVisitorCookieID(intent.getStringExtra("visitor_cookie_id"));
		super.send(1631, reqMsg);
		LogUtil.v(1631 + " sendMsg: " + reqMsg.toString());
	}
}
