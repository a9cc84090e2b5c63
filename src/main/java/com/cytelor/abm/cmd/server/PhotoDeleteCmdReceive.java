/*
 * Reports a photo deletion result. receive() always broadcasts PHOTO_DELETE with the status and
 * photo id. On status 1 it also logs the id and sends service command 505.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.PhotoDeleteRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class PhotoDeleteCmdReceive extends CmdServerHelper {

	public PhotoDeleteCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		PhotoDeleteRspMsg photoDeleteRspMsg = (PhotoDeleteRspMsg) message.getMessage();
		byte status = photoDeleteRspMsg.getStatus();
		mContext.sendBroadcast(new Intent(Consts.Action.PHOTO_DELETE)
				.putExtra("status", status).putExtra("photo_id", photoDeleteRspMsg.getPhotoId())
				.setPackage(mContext.getPackageName()));
		// Only a status of 1 triggers the follow-up service command. Any other status just reaches
		// the screen through the broadcast above.
		if (status == 1) {
			LogUtil.v("-----delete photo id----" + photoDeleteRspMsg.getPhotoId());
			mContext.sendBroadcast(new Intent(Consts.Action.SERVICE)
					.putExtra("command", 505)
					.setPackage(mContext.getPackageName()));
		}
	}

}
