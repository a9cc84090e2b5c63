/*
 * Stores one page of a gift category's list from the server. Category 1 is cleared on every
 * response, and each gift id is also recorded through addHeatGiftId. Other categories are cleared
 * only when the menu provider reports a first load, which also updates that category's time.
 * Clearing and inserting share one transaction; afterwards GIFT_LIST is broadcast with the
 * category id, and a full page of another category triggers a request for the next page.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.data.provider.GiftInfoDataProvider;
import com.cytelor.abm.data.provider.GiftMenuDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftIdGetRspMsg;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

public class GiftIdGetCmdReceive extends CmdServerHelper {

	public GiftIdGetCmdReceive(Context context, Message msg) {
		super(context, msg);
	}

	@Override
	public void receive() {
		GiftIdGetRspMsg giftIdGetRspMsg = (GiftIdGetRspMsg)message.getMessage();
		GiftMenuDataProvider provider = new GiftMenuDataProvider(mContext);
		GiftInfoDataProvider infoProvider = new GiftInfoDataProvider(mContext);
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.beginTransaction();
			// category 1 holds the popular gifts
			if (giftIdGetRspMsg.getCategoryId() == 1) {
				// Category 1 is wiped on each response, and no next page is ever requested for it
				// below, so one response holds its whole list.
				infoProvider.deleteHeatGifts(db);
			} else if (provider.isFirsttime(giftIdGetRspMsg.getCategoryId())) {
				provider.updateLatestime(giftIdGetRspMsg.getCategoryId());
				infoProvider.deleteGifts(giftIdGetRspMsg.getCategoryId(), db);
			}
			// A null gift list throws here and is caught below, so the deletes roll back and
			// nothing is stored, but the broadcast still goes out.
			for (GiftInfo gift : giftIdGetRspMsg.getGiftInfo()) {
				if (giftIdGetRspMsg.getCategoryId() == 1) {
					infoProvider.addHeatGiftId(gift.getGiftId(), db);
				}
				infoProvider.insertGiftInfo(gift.getGiftId(), gift.getCategoryId(), gift.getGiftType(), 
						gift.getPrice(), gift.getRebateCondition(), gift.getRebatePirce(), gift.getTime(), 
						gift.getIsRebated(), gift.getName(), gift.getUrl(), gift.getUnit(), gift.getThumbUrl(), db);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("save gift list " + e.getMessage());
		} finally {
			db.endTransaction();
			DatabaseHelper.closeDb(db);
		}
		mContext.sendBroadcast(new Intent(Consts.Action.GIFT_LIST)
			.putExtra("category_id", giftIdGetRspMsg.getCategoryId()));
		// a full page means more gifts may follow, so request the next one
		if (giftIdGetRspMsg.getGiftInfo() != null && (giftIdGetRspMsg.getCategoryId() != 1) && giftIdGetRspMsg.getGiftInfo().size() >= 24 && giftIdGetRspMsg.getStartId() > 0)
		{
			// With 24 or more gifts and a start id of 48, the next request for the same category
			// starts at 48; 23 gifts or a start id of 0 ends the paging.
			ShareOperate.sendGetCategoryCmd(mContext, giftIdGetRspMsg.getCategoryId(),  giftIdGetRspMsg.getStartId());
		}
	}

}
