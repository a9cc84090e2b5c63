/*
 * Records a gift sent to the host of the current room, then announces it. The gift is stored as a
 * status row, and a broadcast carries the picture, the sender's display name, a built message text
 * and the total price.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.activity.room.RoomManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomGiftReceiveRspMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class RoomGiftCmdReceive extends CmdServerHelper {
	public RoomGiftCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		LogUtil.v("-------------receive room gift -------------");
		RoomGiftReceiveRspMsg rcv = (RoomGiftReceiveRspMsg)message.getMessage();
		int userId = rcv.getUserId();
		int roomId = rcv.getRoomId();
		// Skips gifts for another room, and any user id that CommonUtil.isNotUserId rejects.
		if(roomId != RoomManager.getRoomId() || CommonUtil.isNotUserId(userId)) return;
		int giftId = rcv.getGiftId();
		int num = rcv.getNum();
		GiftStatusInfoDataProvider dao = new GiftStatusInfoDataProvider(mContext);
		// The row is stamped with the local receive time, not a time from the server.
		dao.addGiftStatus(giftId, userId, num, rcv.getTotalPrice(), rcv.getInPrice(), rcv.getGiftName(), 
				rcv.getGiftUnit(), rcv.getGiftThumbUrl(), rcv.getGiftUrl(), (byte)2, (byte)0, System.currentTimeMillis(), (byte)1);
		
		// The text places the count, the unit name and the quoted gift name inside a fixed phrase.
		// For num 3, the digit 3 follows the leading phrase directly.
		String content = "送给主播" + num + CommonUtil.displayGiftUnitName(rcv.getGiftUnit()) + "\"" + rcv.getGiftName() + "\"礼物";
		Intent intent = new Intent(Consts.Action.ROOM_GIFT_SMS); 
		intent.putExtra("picture_url", rcv.getGiftUrl());
		intent.putExtra("room_id", roomId);
		intent.putExtra("name", CommonUtil.displayName(rcv.getName(), userId));
		intent.putExtra("content", content);
		intent.putExtra("price", rcv.getTotalPrice());
		mContext.sendBroadcast(intent);
		
	}

}
