/*
 * Handles the server's reply to a register request. On status 1 it stores the returned token user
 * id, token code and DES key, then opens the long connection to the returned IP. For any status it
 * broadcasts the result.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RegisterRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class RegisterCmdReceive extends CmdServerHelper {
	public RegisterCmdReceive(Context context, Message message) {
		super(context, message);
	}
	@Override
	public void receive() {
		RegisterRspMsg rst = (RegisterRspMsg) message.getMessage();
		byte status = rst.getStatus();
		LogUtil.v(" ---- register status -----" + status);
		PacketDigest instance = PacketDigest.instance();
		if (status == 1) {//获取到TOKEN
			instance.saveAuth(rst.getTokenUserId(), rst.getTokenCode(), rst.getDesKey());
			MessageCenter.instance().longConnect(rst.getIp());
		}
		// This is sent for every status, so listeners must check the status extra. On a status
		// other than 1, the user id is whatever PacketDigest already held.
		notification(status, instance.getUserId());
	}
	private void notification(byte status, int userId) {
		Intent intent = new Intent(Consts.Action.REGISTER);
		intent.putExtra("status", status);
		intent.putExtra("user_id", userId);
		mContext.sendBroadcast(intent);
	}

}
