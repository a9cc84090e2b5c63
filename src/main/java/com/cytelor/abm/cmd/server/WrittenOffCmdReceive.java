/*
 * Handles the write-off response. On status 1, it stops the message center, clears auth in the
 * packet digest and in the saved config, clears upload progress, resets the offline message time,
 * and removes session cookies from the X5 web engine. A broadcast then reports the boolean result
 * whatever the status was.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.WrittenOffRspMsg;
import com.cytelor.abm.util.Consts.Action;
import com.cytelor.abm.util.ShareOperate;

public class WrittenOffCmdReceive extends CmdServerHelper {

	/**
	 * This is the success value, compared against the byte status of the response.
	 */
	private final int SUCCESS = 1;
	
	public WrittenOffCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		WrittenOffRspMsg rsp = (WrittenOffRspMsg) message.getMessage();
		byte status = rsp.getStatus();
		boolean WOResult = false;
		if(status == SUCCESS){
			WOResult = true;
			// The message center is stopped before the auth is cleared, so no traffic runs on the
			// old session while its credentials are being wiped.
			MessageCenter.instance().stop();
			PacketDigest.instance().clearAuth();
			// Overwrites the saved auth with zero, an empty byte array and an empty string.
			Config.Auth.save(mContext, 0, (short)0, new byte[]{}, "");
			UploadProgress.clearProgress();
			ShareOperate.offlineMessageTime = 0L;
			// X5 清除cookie
			CookieSyncManager.createInstance(mContext);
			CookieSyncManager.getInstance().startSync();
			CookieManager.getInstance().removeSessionCookie();
		}
		Intent intent = new Intent(Action.WRITTEN_OFF);
		intent.putExtra("result", WOResult);
		mContext.sendBroadcast(intent);
	}
	
}
