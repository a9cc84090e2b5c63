/*
 * Sends a WrittenOffReqMsg for the current user under command code 1659, taking the user id from
 * PacketDigest and the client id from PtyService rather than from the intent.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.WrittenOffReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

public class WrittenOffCmdSend extends CmdClientHelper {

	public WrittenOffCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int userid = PacketDigest.instance().getUserId();
		String clientid = PtyService.getClientId();
		// An empty client id logs an error and stops before the packet is built; a nonzero send
		// result is handed to ShareOperate.netError.
		if(StringUtils.isEmpty(clientid)){
			LogUtil.e("LogoutCmdSend:param is null");
			return;
		}
		WrittenOffReqMsg netPacket = new WrittenOffReqMsg(userid, clientid);
		
		int cmd = 1659;
		int NetPackID = super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
		if(NetPackID != 0){
			ShareOperate.netError(mContext, NetPackID, "", "");
		}
	}

}
