/*
 * Finishes a resumable upload once the server reports the result. On status 1, the returned URLs
 * are split into a main URL and an .flv URL, or else all joined into one string, and passed to the
 * share uploader; on failure, empty URLs are passed. A result broadcast follows, and on success
 * the message center is also given the file id and URLs.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BrokenpointUploadRspMsg;
import com.cytelor.abm.share.ShareUpload;
import com.cytelor.abm.util.Consts;

public class BrokenpointUploadCmdReceive extends CmdServerHelper {
    private final byte SUCCESS = 1;

    public BrokenpointUploadCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        BrokenpointUploadRspMsg rspMsg = (BrokenpointUploadRspMsg) message.getMessage();
        boolean isSuccess = (rspMsg.getStatus() == SUCCESS);
        if (isSuccess) {
            String url = "";
            String flvUrl = "";
            // Example: [a.jpg, b.flv] gives url "a.jpg" and flvUrl "b.flv", while [a.jpg] gives
            // url "" and flvUrl "a.jpg", and [a, b, c] gives url "" and flvUrl "a;b;c".
            if (rspMsg.getFileUrl().size() == 2 && rspMsg.getFileUrl().get(1).indexOf(".flv") != -1) {
                url = rspMsg.getFileUrl().get(0);
                flvUrl = rspMsg.getFileUrl().get(1);
            } else {
                // all urls joined with ';' go in the last argument
                StringBuffer sb = new StringBuffer();
                for (String temp : rspMsg.getFileUrl()) {
                    sb.append(temp);
                    sb.append(";");
                }
                if (sb.length() > 0) {
                    // This drops the trailing separator; the length check keeps an empty URL list
                    // from setting a negative length.
                    sb.setLength(sb.length() - 1);
                }
                flvUrl = sb.toString();
            }

            ShareUpload.instance(mContext).uploadResult(rspMsg.getFileId(), isSuccess, url, flvUrl);
        } else {
            ShareUpload.instance(mContext).uploadResult(rspMsg.getFileId(), isSuccess, "", "");
        }


        Intent intent = new Intent(Consts.Action.BROKENPOINT_UPLOAD_RESULT);
        intent.putExtra("status", rspMsg.getStatus());
        intent.putExtra("id", rspMsg.getFileId());
        // The URL array is added only on success, so a failure broadcast has no "url" extra.
        if (rspMsg.getStatus() == SUCCESS && rspMsg.getFileUrl() != null) {
            String[] fileUrls = new String[rspMsg.getFileUrl().size()];
            rspMsg.getFileUrl().toArray(fileUrls);
            intent.putExtra("url", fileUrls);
        }
        mContext.sendBroadcast(intent);

        if (rspMsg.getStatus() == SUCCESS) {
            MessageCenter.instance().sendUploadedMsg(rspMsg.getFileId(), rspMsg.getFileUrl());
        }
    }
}
