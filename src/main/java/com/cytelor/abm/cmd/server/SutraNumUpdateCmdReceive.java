/*
 * Handles a sutra number update. A status of 1 writes the new number for that sutra through the
 * info provider. A broadcast is always sent with the status, sutra id and number.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.SutraInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SutraNumUpdateRspMsg;
import com.cytelor.abm.util.Consts.Action;

public class SutraNumUpdateCmdReceive extends CmdServerHelper {

	public SutraNumUpdateCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		SutraNumUpdateRspMsg e = (SutraNumUpdateRspMsg) message.getMessage();
		byte status = e.getStatus();
		// For any status other than 1, nothing is stored, yet the broadcast still carries the
		// response's number. Receivers must check the status before using that number.
		if (status == 1) {
			SutraInfoDataProvider provider = new SutraInfoDataProvider(mContext);
			provider.updateNum(e.getSutraId(), e.getNum());
		}
		Intent intent = new Intent(Action.SUTRA_NUM_UPDATE);
		intent.putExtra("status", status);
		intent.putExtra("sutra_id", e.getSutraId());
		intent.putExtra("num", e.getNum());
		mContext.sendBroadcast(intent);
	}
}
