/*
 * Requests statistics for several shares at once under command code 1307, taking an int array of
 * ids from the share_id extra.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareStatisticsReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 晒物统计
 * 
 */
public class ShareStatisticsCmdSend extends CmdClientHelper {

	public ShareStatisticsCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		int[] ids = this.intent.getIntArrayExtra("share_id");
		// A missing or empty array returns before any packet is built; e.g. new int[]{3, 7} goes
		// out as one request.
		if(ids==null||ids.length==0){
			return;
		}
		ShareStatisticsReqMsg netPacket = new ShareStatisticsReqMsg(ids);
		int cmd = 1307;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg:" + netPacket.toString());
	}
}
