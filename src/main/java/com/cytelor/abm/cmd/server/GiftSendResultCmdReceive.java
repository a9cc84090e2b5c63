/*
 * Handles the server's answer about a gift this user sent. A GIFT_SEND_STATUS broadcast always
 * goes out with the status and the user id. When the status is 1, the local gift status row is set
 * to 2, a balance sync is chosen by the gift's source, and a chat message is stored whose content
 * is the local id. That id is then added to the broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftSendResultRspMsg;
import com.cytelor.abm.service.CurrentActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.natification.MyNotificationManager;

public class GiftSendResultCmdReceive extends CmdServerHelper {

	public GiftSendResultCmdReceive(Context context, Message msg) {
		super(context, msg);
	}

	@Override
	public void receive() {
		GiftSendResultRspMsg giftSendResultRspMsg = (GiftSendResultRspMsg)message.getMessage();
		byte status = giftSendResultRspMsg.getStatus();
		int uid = giftSendResultRspMsg.getUserId();
		LogUtil.v("-------------receive send gift status----" + status);
		Intent intent = new Intent(Consts.Action.GIFT_SEND_STATUS);
		intent.putExtra("status", status);
		intent.putExtra("user_id", giftSendResultRspMsg.getUserId());
		if (status == 1) {
			// The local id is turned into text, the form that both the status provider calls and
			// the chat content take.
			String _id = String.valueOf(giftSendResultRspMsg.getLocalId());
			GiftStatusInfoDataProvider provider = new GiftStatusInfoDataProvider(mContext);
			provider.updateStatus(_id, 2);
			// the gift source decides which balance is resynced
			byte gSrc = provider.getGiftSrc(_id);
			// A source other than 1 or 2 triggers no sync.
			if (gSrc == 2) {
				ShareOperate.coinSync(mContext);
			} else if (gSrc == 1) {
				mContext.sendBroadcast(new Intent(Consts.Action.SERVICE)
					.putExtra("command", 813));
			}
			addMsgData(uid, _id);
			intent.putExtra("id", _id);
		}
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * The byte before createTime is always 0 here, while GiftCmdReceive sets it from whether the
	 * chat is open; the bell rings only when that chat is open.
	 */
	private void addMsgData(int uid, String id) {
		boolean currentActivity = CurrentActivity.isCurrentActivity(2, uid);
		long createTime = System.currentTimeMillis();
		long msgId = MessageUtil.addChatData(
				mContext, uid, (byte) 1, (byte) 1, uid, (byte) 8, 
				0, id, (byte)0, createTime);
		// A message id below 1 means nothing was stored, so no GIFT_SMS broadcast or bell follows;
		// the status broadcast in receive still goes out.
		if (msgId < 1) {
			return;
		}
		if (currentActivity) {
			Intent intent = new Intent(Consts.Action.GIFT_SMS);
			intent.putExtra("type", (byte) 8);
			intent.putExtra("user_id", uid);
			intent.putExtra("msg_id", uid);
			intent.putExtra("id", msgId);
			intent.putExtra("content", id);
			intent.putExtra("time", createTime);
			mContext.sendBroadcast(intent);
			MyNotificationManager.startMessageBell(mContext);
		}
	}

}
