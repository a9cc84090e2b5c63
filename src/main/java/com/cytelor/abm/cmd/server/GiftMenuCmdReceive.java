/*
 * Replaces the stored gift menu categories with the server's list. The sync time is written before
 * the null check, so a null response still counts as a sync but leaves the stored menu unchanged
 * and sends no broadcast. Each category is inserted inside one transaction.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.data.provider.GiftMenuDataProvider;
import com.cytelor.abm.data.provider.SettingDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftMenuRspMsg;
import com.cytelor.abm.pojo.GiftMenu;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class GiftMenuCmdReceive extends CmdServerHelper {

	public GiftMenuCmdReceive(Context context, Message msg) {
		super(context, msg);
	}

	@Override
	public void receive() {
		SettingDataProvider provider = new SettingDataProvider(mContext);
		provider.setLastestSyncGiftMenuTime(System.currentTimeMillis());
		GiftMenuRspMsg giftMenuRspMsg = (GiftMenuRspMsg)message.getMessage();
		GiftMenuDataProvider giftMenuDataProvider = new GiftMenuDataProvider(mContext);
		if (giftMenuRspMsg == null) {
			return;
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			giftMenuDataProvider.deleteMenuGifts(db);
			db.beginTransaction();
			for (GiftMenu giftMenu : giftMenuRspMsg.getList()) {
				giftMenuDataProvider.addGiftMenu(giftMenu.getCategoryId(), giftMenu.getName(), giftMenu.getUrl(), db);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			LogUtil.e("save gift menu " + e.getMessage());
		} finally {
			db.endTransaction();
			DatabaseHelper.closeDb(db);
		}
		// This runs after the finally block, so the menu time is saved and GIFT_MENU broadcast
		// both on success and after a caught exception.
		Config.Sync.saveGiftMenuLatestTime(mContext);
		mContext.sendBroadcast(new Intent(Consts.Action.GIFT_MENU));
	}

}
