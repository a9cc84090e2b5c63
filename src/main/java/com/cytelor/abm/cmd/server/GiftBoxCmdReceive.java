/*
 * Replaces the locally stored gift box with the server's list. The sync time is recorded and the
 * syncing flag cleared before anything else, so even a null response ends the sync. Each listed
 * gift is written inside one transaction and a gift info command is sent for it. GIFT_BOX is
 * broadcast whether or not the writes succeeded.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.data.ShareData;
import com.cytelor.abm.data.provider.GiftInfoDataProvider;
import com.cytelor.abm.data.provider.SettingDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftBoxRspMsg;
import com.cytelor.abm.pojo.GiftBoxInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

public class GiftBoxCmdReceive extends CmdServerHelper {

	public GiftBoxCmdReceive(Context context, Message msg) {
		super(context, msg);
	}

	@Override
	public void receive() {
		SettingDataProvider settingDataProvider = new SettingDataProvider(mContext);
		settingDataProvider.setLastestSyncGiftBoxTime(System.currentTimeMillis());
		ShareData.setGiftBoxSyncing(false);
		GiftBoxRspMsg giftBoxRspMsg = (GiftBoxRspMsg)message.getMessage();
		if (giftBoxRspMsg == null) {
			// A null payload is treated as an empty box and returns without the GIFT_BOX
			// broadcast.
			new GiftInfoDataProvider(mContext).deleteMyGifts();
			return;
		}
		LogUtil.v("我的礼物：" + giftBoxRspMsg.getGiftBoxInfo().size());
		GiftInfoDataProvider giftInfoDataProvider = new GiftInfoDataProvider(mContext);
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			giftInfoDataProvider.deleteMyGifts(db);
			db.beginTransaction();
			for (GiftBoxInfo gift : giftBoxRspMsg.getGiftBoxInfo()) {
				giftInfoDataProvider.addMyGifts(gift.getGift(), gift.getAmount(), db);
				ShareOperate.sendGiftInfoCmd(mContext, gift.getGift());
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("GiftBoxCmdReceive " + e.getMessage());
		} finally {
			// endTransaction runs even after an exception and rolls back the inserts unless
			// setTransactionSuccessful was reached.
			db.endTransaction();
			DatabaseHelper.closeDb(db);
		}
		mContext.sendBroadcast(new Intent(Consts.Action.GIFT_BOX));
	}

}
