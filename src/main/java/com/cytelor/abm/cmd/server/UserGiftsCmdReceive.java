/*
 * Handles a user's gift list. It deletes that user's stored gifts and inserts each received gift,
 * then broadcasts the user id once all rows are written.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserGiftsDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UserGiftsRspMsg;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.Consts.Action;

import java.util.List;

public class UserGiftsCmdReceive extends CmdServerHelper {

	public UserGiftsCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		UserGiftsRspMsg msg = (UserGiftsRspMsg)message.getMessage();
		UserGiftsDataProvider dataProvider = new UserGiftsDataProvider(mContext);
		List<GiftInfo> gifts = msg.getGifts();
		// A null or empty list returns before the delete. The user's existing gift rows are
		// therefore kept, and no broadcast is sent.
		if(gifts == null || gifts.size() == 0) return;
		// Deleting before inserting makes the received list replace the stored one instead of
		// being merged into it.
		dataProvider.deleteGifts(msg.getUserId());
		for (int i = 0; i < gifts.size(); i++) {
			GiftInfo giftInfo = gifts.get(i);
			// The response-level total amount is written on every row, so three gifts produce
			// three rows that all carry the same total.
			dataProvider.insert(msg.getUserId(), giftInfo.getGiftId(),giftInfo.getGiftNum(),msg.getTotalAmount(),
					giftInfo.getName(),giftInfo.getUnit(),giftInfo.getThumbUrl());
		}
		Intent intent = new Intent(Action.USER_GIFTS_RECEIVED);
		intent.putExtra("user_id", msg.getUserId());
		mContext.sendBroadcast(intent);
	}

}
