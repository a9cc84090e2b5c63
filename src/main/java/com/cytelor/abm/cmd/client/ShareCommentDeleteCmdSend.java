/*
 * Reads share_id, id, comment_id and content from the intent given to the constructor, wraps them
 * in a ShareCommentReqMsg and sends it through the base class under command code 1617.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareCommentReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 删除评论消息
 *
 */
public class ShareCommentDeleteCmdSend  extends CmdClientHelper {

	public ShareCommentDeleteCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int share_id = this.intent.getIntExtra("share_id", 0);
		long starId = this.intent.getLongExtra("id", 0);
		int add_id = this.intent.getIntExtra("comment_id", 0);
		String  content = this.intent.getStringExtra("content");
		ShareCommentReqMsg netPacket = new ShareCommentReqMsg(share_id,starId, add_id, content);
		int cmd = 1617;
		int NetPackID = super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg:" + netPacket.toString());
		// Any nonzero value returned by the base send is handed, with two empty strings, to
		// ShareOperate.netError using the stored context.
		if(NetPackID != 0){
			ShareOperate.netError(mContext, NetPackID, "", "");
		}
	}
}
