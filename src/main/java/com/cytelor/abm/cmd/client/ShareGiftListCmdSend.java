/*
 * Requests the list of gifts given to one share, paged by start_id, under command code 823.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareGiftListReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 获取攒礼物消息(谁送的)
 *
 */
public class ShareGiftListCmdSend  extends CmdClientHelper {

	public ShareGiftListCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int share_id = this.intent.getIntExtra("share_id", 0);
		long start_id = this.intent.getLongExtra("start_id", 0);
		// Missing extras default to 0; the third argument is fixed at 8, not read from the intent,
		// and the send result is ignored.
		ShareGiftListReqMsg netPacket = new ShareGiftListReqMsg(share_id, start_id, 8);
		super.send(823, netPacket);
		LogUtil.v( 823 + "sendMsg:" + netPacket.toString());
	}
}
