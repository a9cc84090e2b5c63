/*
 * Handles the server's verdict on a gift this client sent in a room. On status 1 it marks the
 * local gift row as status 2, reacts according to the gift's source, and adds a chat record for
 * the room's actor. Every status ends in one broadcast of the result.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomGiftSendResultRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.ShareOperate;

public class RoomGiftSendResultCmdReceive extends CmdServerHelper {
	public RoomGiftSendResultCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		LogUtil.v("-------------receive room send gift status--------------");
		RoomGiftSendResultRspMsg rcv = (RoomGiftSendResultRspMsg)message.getMessage();
		int roomId = rcv.getRoomId();
		byte status = rcv.getStatus();
		Intent intent = new Intent(Consts.Action.ROOM_GIFT_SEND_STATUS);
		intent.putExtra("status", status);
		intent.putExtra("room_id", roomId);
		if(status == 1) {
			// Gift rows are looked up by the echoed local id, in string form.
			String id = String.valueOf(rcv.getLocalId());
			GiftStatusInfoDataProvider dao = new GiftStatusInfoDataProvider(mContext);
			dao.updateStatus(id, 2);
			byte src = dao.getGiftSrc(id);
			// Source 2 triggers a coin sync, and source 1 sends the service a broadcast with
			// command 813. Any other source does neither.
			if(src == 2) {
				ShareOperate.coinSync(mContext);
			} else if(src == 1) {
				mContext.sendBroadcast(new Intent(Consts.Action.SERVICE).putExtra("command", 813)); 
			}
			intent.putExtra("id", id);
			RoomDataProvider _dao = new RoomDataProvider(mContext);
			// find must return a room for this id, or the actor lookup cannot proceed.
			int userId = _dao.find(roomId).getActorId();
			MessageUtil.addChatData(mContext, userId, 
					(byte) 1, 
					(byte) 1, 
					userId, 
					(byte) 8, 
					0, 
					id, 
					(byte) 0, 
					System.currentTimeMillis());					
		}
		mContext.sendBroadcast(intent);
		
	}

}
