/*
 * Handles a forced exit from the server. For type 1 or 2 it stops MessageCenter and clears
 * PacketDigest's auth and the upload progress. If a login was active when the message arrived, it
 * then broadcasts FORCE_EXIT with the server's description. Any other type is only logged.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ForceExitRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class ForceExitCmdReceive extends CmdServerHelper{
	private static final int OTHER_LOCIN = 1;
	private static final int CODEC_ERROR = 2;
	
	public ForceExitCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		ForceExitRspMsg  forceExitRsp = (ForceExitRspMsg) message.getMessage();
		byte type = forceExitRsp.getType();
		LogUtil.e("forceExit type = " +type);
		// Login state is captured before clearAuth runs, because the broadcast depends on the
		// state at arrival, not after the auth is cleared.
		boolean isLogined = PacketDigest.instance().isLogined();
		if (type == OTHER_LOCIN || type == CODEC_ERROR) {
			MessageCenter.instance().stop();
			PacketDigest.instance().clearAuth();
			UploadProgress.clearProgress();
			if(isLogined){
				mContext.sendBroadcast(new Intent(Consts.Action.FORCE_EXIT)
						.putExtra("description", 
								forceExitRsp.getDescription()));
			}
		}
	}
}
