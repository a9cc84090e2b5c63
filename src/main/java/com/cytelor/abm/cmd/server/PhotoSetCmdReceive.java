/*
 * Handles the reply to setting a photo. On status 1 with a non-empty URL, it logs the URL and
 * calls ShareOperate.ownInfoSync. In every case it then broadcasts PHOTO_SETTING with the status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.PhotoSetRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

public class PhotoSetCmdReceive extends CmdServerHelper {

	public PhotoSetCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		PhotoSetRspMsg photoSetRspMsg = (PhotoSetRspMsg) message.getMessage();
		byte status = photoSetRspMsg.getStatus();
		// Status 1 with an empty URL skips the sync but still broadcasts status 1 below.
		if (status == 1 && StringUtils.isNotEmpty(photoSetRspMsg.getPhotoUrl())) {
			LogUtil.v("-----set photo url----" + photoSetRspMsg.getPhotoUrl());
			ShareOperate.ownInfoSync(mContext);
		}
		mContext.sendBroadcast(new Intent(Consts.Action.PHOTO_SETTING).putExtra("status", status)
				.setPackage(mContext.getPackageName()));
	}

}
