/*
 * Sends a gift for a share under command code 821, built from five intent extras, and returns
 * without sending or logging when the guard below fails.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareGiftReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 晒物送其他礼物
 * 
 */
public class ShareGiftCmdSend extends CmdClientHelper {

	public ShareGiftCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		long id = this.intent.getLongExtra("id", 0);
		int share_id = this.intent.getIntExtra("share_id", 0);
		int gift_id = this.intent.getIntExtra("gift_id", 0);
		int num = this.intent.getIntExtra("num", 0);
		byte type = this.intent.getByteExtra("type", (byte) 0);
		// share_id must be at least 1 and gift_id and num nonzero; e.g. share_id 5 with gift_id 0
		// returns here, yet a negative num passes.
		if(share_id<1||gift_id==0||num==0){
			return;
		}
		ShareGiftReqMsg netPacket = new ShareGiftReqMsg(id,share_id, gift_id, num,type);
		int cmd = 821;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg:" + netPacket.toString());
	}
}
