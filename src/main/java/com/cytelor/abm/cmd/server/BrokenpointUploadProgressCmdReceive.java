/*
 * Forwards resumable-upload progress. It looks up the pending message for the file id in the
 * message center's upload map and, if one exists, updates progress under that message's command
 * id. For command 1326 it also updates the progress stored on the share-queue row.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareQueueDataProvider;
import com.cytelor.abm.file.UploadProgress;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BrokenpointUploadProgressRspMsg;
import com.cytelor.abm.util.LogUtil;

public class BrokenpointUploadProgressCmdReceive extends CmdServerHelper {

    public BrokenpointUploadProgressCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BrokenpointUploadProgressRspMsg rspMsg = (BrokenpointUploadProgressRspMsg) message.getMessage();
        long fileId = rspMsg.getFileId();
        Message progressMsg = MessageCenter.UPLOAD_FILE_MAP.get(fileId);
        // Progress for a file id with no pending message is dropped without any log or broadcast.
        if (progressMsg != null) {
            int cmdId = progressMsg.getCommand();
            LogUtil.v(cmdId + "（bp）的当前上传进度大小为" + rspMsg.getUploadedSize());
            UploadProgress.updateProgress(cmdId, fileId, rspMsg.getUploadedSize());
            if (cmdId == 1326) {
                // The file id is narrowed to int for this row update, so ids beyond the int range
                // would wrap.
                new ShareQueueDataProvider(mContext).modifyProgress((int) fileId, rspMsg.getUploadedSize());
            }
        }

    }
}
