/*
 * Uploads the file at FileManager.TEMPORARY_AVATAR through MessageCenter.sendFile instead of the
 * inherited send. Before uploading it marks the message with type 1 and command 501, then reports
 * any nonzero result through ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.packet.client.AvatarSetReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

public class AvatarSetCmdSend extends CmdClientHelper {
	public AvatarSetCmdSend(Context context, Intent intent) {
		super(context,intent);
	}

	@Override
	public void send() {
		String filepath = FileManager.TEMPORARY_AVATAR;
		// With no path there is nothing to upload, so the method returns before building a message
		// or reporting anything.
		if (StringUtils.isEmpty(filepath)) return;
		int sendResult = -1;
		AvatarSetReqMsg reqMsg = new AvatarSetReqMsg();
		reqMsg.setType((byte) 1);
		reqMsg.setCommand(501);
		try {
			// The current time fills the third argument, which ChatCmdSend fills with the message
			// id.
			sendResult = MessageCenter.instance().sendFile(reqMsg , filepath, 
					System.currentTimeMillis());
		} catch (Exception e) {
			// A thrown exception becomes -1, so it reaches the same netError call as a nonzero
			// status from sendFile.
			sendResult = -1;
			LogUtil.e("AvatarSetCmdSend:" + e.getMessage());
		}
		LogUtil.v(501 + " avatar url : " + filepath);
		if (sendResult != 0) {
			ShareOperate.netError(mContext, sendResult, "", "");
		}
	}
	
}
