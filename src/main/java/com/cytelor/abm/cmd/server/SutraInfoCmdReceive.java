/*
 * Handles a sutra detail response. When the status is 1, the full details are stored through the
 * sutra info provider. For every status, a broadcast carries the sutra id and the raw status byte,
 * so receivers can tell a stored result from a failed one.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.SutraInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SutraInfoRspMsg;
import com.cytelor.abm.util.Consts.Action;
import com.cytelor.abm.util.LogUtil;

public class SutraInfoCmdReceive extends CmdServerHelper{
	
	public SutraInfoCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		SutraInfoRspMsg e = (SutraInfoRspMsg) message.getMessage();
		byte status = e.getStatus();
		if(status == 1){
			updateSutraData(e);
		}
		Intent intent = new Intent(Action.SUTRA_INFO);
		intent.putExtra("sutra_id", e.getSutraId());
		intent.putExtra("status", status);
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * Passes the response's detail fields straight to the provider's insert. Only receive calls
	 * this, after a status of 1. The argument order must match the insert signature, because
	 * several neighbouring values are strings.
	 */
	private void updateSutraData(SutraInfoRspMsg e){
		LogUtil.v(" 更新详细信息："+e.toString());
		new SutraInfoDataProvider(mContext).insert(
				e.getSutraId(),
				e.getName(),
				e.getMaster(),
				e.getLection(),
				e.getDescription(),
				e.getBigImgUrl(),
				e.getSmallImgUrl(),
				e.getAudioUrl(),
				e.getNum());
	}

}
