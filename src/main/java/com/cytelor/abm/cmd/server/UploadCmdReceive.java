/*
 * Handles the server's reply to a file upload. Any status other than 1 broadcasts the upload-fail
 * action and stops there. On success, the file id and the returned file URL are passed to the
 * message center's sendUploadedMsg.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UploadRspMsg;
import com.cytelor.abm.util.Consts.Action;
import com.cytelor.abm.util.LogUtil;

public class UploadCmdReceive extends CmdServerHelper{
	
	/**
	 * This is the success value, compared against the byte status of the response.
	 */
	private final byte SUCCESS = 1;
	
	public UploadCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		UploadRspMsg rsp = (UploadRspMsg) message.getMessage();
		LogUtil.v(" Upload result : "+rsp.getStatus()); 
		// The success path sends no broadcast from this class.
		if(rsp.getStatus() != SUCCESS){
			mContext.sendBroadcast(new Intent(Action.UPLOAD_FAIL));
			return;
		}
		MessageCenter.instance().sendUploadedMsg(rsp.getFileId(), 
				rsp.getFileUrl());
		LogUtil.v(rsp.getFileId() + " sendMsg: "+ rsp);
	}
}
