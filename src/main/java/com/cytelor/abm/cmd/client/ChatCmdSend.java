/*
 * Sends a chat message as command 101, choosing the path by the type byte: file-bearing types are
 * uploaded through MessageCenter.sendFile, and every other type goes through the inherited send.
 * Each file branch turns the content extra into a path. Type 2 uses it as is, type 3 maps it
 * through FileManager2.getRecordPath, and type 18 maps it through FileManager2.getCacheVedioFile.
 * Every branch feeds its result into netStatus, which passes nonzero values on to
 * ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.packet.client.ChatReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

public class ChatCmdSend extends CmdClientHelper
{
	public ChatCmdSend(Context context, Intent intent)
	{
		super(context, intent);
	}

	@Override
	public void send()
	{
		String content = "";
		boolean msgtype = false;
		int user_id = 0;
		int play_time = 0;
		byte msg_type = 0;
		long msg_id = 0;
		content = intent.getStringExtra("content");
		msgtype = intent.getBooleanExtra("msgtype", false);
		user_id = intent.getIntExtra("user_id", 0);
		play_time = intent.getIntExtra("play_time",0);
		msg_type = intent.getByteExtra("type", (byte)0);
		msg_id = intent.getLongExtra("id", 0);
		// Holds the chosen branch's result, and a file branch that throws sets it to -1 so the
		// failure still reaches netStatus.
		int sendResult = 0;
		ChatReqMsg reqMsg = new ChatReqMsg(msgtype,user_id, msg_id, msg_type,play_time, content);
		// image (2), voice (3) and video (18) messages are sent as files
		if (msg_type == 2) {
			// sendFile takes no command argument, so the command is set on the message first,
			// whereas the inherited send receives 101 directly.
			reqMsg.setCommand(101);
			try {
				// msg_id is passed as sendFile's third argument, where AvatarSetCmdSend passes a
				// timestamp.
				sendResult = MessageCenter.instance().sendFile(reqMsg, content, msg_id);
			} catch (Exception e) {
				sendResult = -1;
				LogUtil.e("ChatCmdSend 1:" + e.getMessage());
			}
		} else if (msg_type == 3) {
			reqMsg.setCommand(101);
			try {
				sendResult = MessageCenter.instance().sendFile(reqMsg, FileManager2.getRecordPath(content), msg_id);
			} catch (Exception e) {
				sendResult = -1;
				LogUtil.e("ChatCmdSend 2:" + e.getMessage());
			}
		}else if (msg_type == 18) {
			reqMsg.setCommand(101);
			try {
				sendResult = MessageCenter.instance().sendFile(reqMsg, FileManager2.getCacheVedioFile(content).getAbsolutePath(), msg_id);
			} catch (Exception e) {
				sendResult = -1;
				LogUtil.e("ChatCmdSend 2:" + e.getMessage());
			}
		}else {
			// Only this branch logs the outgoing message, so the file branches log nothing on
			// success.
			sendResult = super.send(101, reqMsg);
			LogUtil.v(101 + " sendMsg: " + reqMsg.toString());
		}
		netStatus(sendResult);
	}

	/**
	 * 0 counts as success, and any other value, including the -1 from a caught exception, is
	 * reported.
	 */
	private void netStatus(int netStatus) {
		if (netStatus != 0) {
			ShareOperate.netError(mContext, netStatus, "", "");
		}
	}
}
