/*
 * Requests a page of comments for one share by sending a ShareCommentListReqMsg under command code
 * 1311, using share_id and start_id from the intent.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareCommentListReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 获取评论消息
 * 
 */
public class ShareCommentListCmdSend extends CmdClientHelper {
	public ShareCommentListCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int share_id = this.intent.getIntExtra("share_id", 0);
		long startId= this.intent.getLongExtra("start_id", 0);
		// A missing extra becomes 0 for both ids; the third packet argument is fixed at 10 rather
		// than taken from the intent.
		ShareCommentListReqMsg netPacket = new ShareCommentListReqMsg(share_id,startId,10);
		super.send(1311, netPacket);
		LogUtil.v( 1311 + "sendMsg:" + netPacket.toString());
	}
}
