/*
 * Handles an upload progress report. The reported file id is looked up in the message center's
 * shared upload map. If a message is found, the uploaded size is recorded in UploadProgress under
 * that message's command and the file id.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UploadProgressRspMsg;
import com.cytelor.abm.util.LogUtil;

public class UploadProgressCmdReceive extends CmdServerHelper{
	
	public UploadProgressCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		UploadProgressRspMsg rsp = (UploadProgressRspMsg) message.getMessage();
		long fileId = rsp.getFileId();
		Message msg = MessageCenter.UPLOAD_FILE_MAP.get(fileId);
		// A report whose file id is not in the map is ignored, and no progress is recorded for it.
		if(msg != null){
			int command = msg.getCommand();
			LogUtil.v(command + "的当前上传进度大小为"+rsp.getUploadedSize());
			UploadProgress.updateProgress(command, fileId, rsp.getUploadedSize());
		}
	}
}
