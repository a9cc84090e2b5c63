/*
 * Stores the details of a single gift sent by the server and broadcasts GIFT_INFO, but only when
 * the gift's status equals EXIST (1). Any other status returns without storing or broadcasting.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.GiftInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftInfoRspMsg;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class GiftInfoCmdReceive extends CmdServerHelper {
	
	private static final int EXIST = 1;
	
	public GiftInfoCmdReceive(Context context, Message msg) {
		super(context, msg);
	}

	@Override
	public void receive() {
		LogUtil.v("-------------receive gift info --------------");
		GiftInfo giftInfo = ((GiftInfoRspMsg)message.getMessage()).getGiftInfo();
		if (giftInfo.getStatus() != EXIST) {
			return;
		}
		GiftInfoDataProvider dataProvider = new GiftInfoDataProvider(mContext);
		// This insert uses the overload without a database argument, unlike the list handler,
		// which passes its transaction's database.
		dataProvider.insertGiftInfo(giftInfo.getGiftId(), giftInfo.getCategoryId(), giftInfo.getGiftType(), 
				giftInfo.getPrice(), giftInfo.getRebateCondition(), giftInfo.getRebatePirce(), giftInfo.getTime(), 
				giftInfo.getIsRebated(), giftInfo.getName(), giftInfo.getUrl(), giftInfo.getUnit(), giftInfo.getThumbUrl());
		mContext.sendBroadcast(new Intent(Consts.Action.GIFT_INFO));
	}

}
