/*
 * Handles a gift received from another user. It acknowledges the gift record through the service,
 * adds the gift's in-price to the stored balance, and saves a gift status row whose id becomes the
 * content of a chat message from the sender. It then updates the interface in one of these ways: a
 * short broadcast with the price when certain screens for that user are shown, a full chat
 * broadcast when the chat is open, or otherwise a system notification with the unread count,
 * unless Config.NoticeMsg returns true. If the chat message cannot be stored, it stops after the
 * balance and status updates.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.activity.MessageActivity;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.GiftReceiveRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.service.CurrentActivity;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.natification.MyNotificationManager;

public class GiftCmdReceive extends CmdServerHelper {

	public GiftCmdReceive(Context context, Message msg) {
		super(context, msg);
	}

	@Override
	public void receive() {
		LogUtil.v("-------------receive gift --------------");
		GiftReceiveRspMsg giftReceiveRspMsg = (GiftReceiveRspMsg)message.getMessage();
		int uid = giftReceiveRspMsg.getUserId();
		boolean currentActivity = CurrentActivity.isCurrentActivity(2, uid);
		int giftId = giftReceiveRspMsg.getGiftId();
		int giftCount = giftReceiveRspMsg.getNum();
		long createTime = System.currentTimeMillis();
		// The acknowledgement goes out before any local work, so it is sent even if a later step
		// fails.
		sendReceiveMsgCmd(giftReceiveRspMsg.getGiftRecordId());
		UserDataProvider userDataProvider = new UserDataProvider(mContext);
		// Only the in-price is added to the stored balance, not the total price; coinSync follows
		// this local change.
		userDataProvider.alterMoney(giftReceiveRspMsg.getInPrice());
		ShareOperate.coinSync(mContext);
		// The chat content is the id returned for the new gift status row, as text; for example, a
		// row id of 57 gives the content "57".
		String content = String.valueOf(new GiftStatusInfoDataProvider(mContext).addGiftStatus(giftId, 
				uid, giftCount, giftReceiveRspMsg.getTotalPrice(), giftReceiveRspMsg.getInPrice(), giftReceiveRspMsg.getGiftName(),
				giftReceiveRspMsg.getGiftUnit(), giftReceiveRspMsg.getGiftThumbUrl(), giftReceiveRspMsg.getGiftUrl(), 
				(byte) 2, (byte) 0, System.currentTimeMillis(), (byte) 1));
		// the message counts as read when the chat with the sender is open
		long msgId = MessageUtil.addChatData(
				mContext, uid, (byte) 1, (byte) 2, uid, (byte) 8, 
				0, content, (byte)(currentActivity ? 0 : 1), createTime);
		// A message id below 1 means nothing was stored, so no broadcast or notification follows,
		// though the balance and the status row are already written.
		if (msgId < 1) {
			return;
		}
		// This broadcast carries only user id, picture and price, and it can go out in addition to
		// the full one below when both checks match.
		boolean userVisible = CurrentActivity.isCurrentActivity(4, uid)
				|| CurrentActivity.isCurrentActivity(3, uid);
		if (userVisible) {
			Intent intent = new Intent(Consts.Action.RECEIVE_GIFT);
			intent.putExtra("user_id", uid);
			intent.putExtra("picture_url", giftReceiveRspMsg.getGiftUrl());
			intent.putExtra("price", giftReceiveRspMsg.getInPrice());
			mContext.sendBroadcast(intent);
		}
		if (currentActivity) {
			Intent intent = new Intent(Consts.Action.RECEIVE_GIFT);
			intent.putExtra("type", (byte) 8);
			intent.putExtra("user_id", uid);
			intent.putExtra("msg_id", uid);
			intent.putExtra("picture_url", giftReceiveRspMsg.getGiftUrl());
			intent.putExtra("id", msgId);
			intent.putExtra("content", content);
			intent.putExtra("time", createTime);
			intent.putExtra("price", giftReceiveRspMsg.getInPrice());
			mContext.sendBroadcast(intent);
		} else {
			// If newCount returns 0, no notification is shown; for example, 3 gives the text built
			// from the number 3.
			int notifiNum=new MsgDataProvider(mContext).newCount();
			if ((notifiNum > 0) && !Config.NoticeMsg.getNoticeMsg(mContext)) {
				Intent intentNotification = new Intent(mContext,MessageActivity.class);
				UserDataProvider provider = new UserDataProvider(mContext);
				UserInfo userInfo = provider.find(uid);
				String userName = (userInfo == null)? String.valueOf(uid) : CommonUtil.displayName(userInfo);
				// The raw row id is turned into display text for type 8 before it goes into the
				// title.
				content = MessageUtil.getMsgContent(content, (byte) 8, (byte) 0);
				String notifiTitle = userName + ": " + content;
				String tikerTitle = "新消息";
				String notifiContent = "有" + notifiNum + "条新消息";
				MyNotificationManager.messageNotification(mContext, notifiTitle, tikerTitle, notifiContent,
						intentNotification, 100001);
				sendBroadcastToBaseActivity();
			}
		}
	}
	
	/**
	 * Sends two bare broadcasts, NOTIFICATION then UPDATE_BASEACTIVITY_TALKS, and is reached only
	 * after a notification was shown.
	 */
	private void sendBroadcastToBaseActivity() {
		Intent intent1 = new Intent(Consts.Action.NOTIFICATION);
		mContext.sendBroadcast(intent1);
		Intent intent2 = new Intent(Consts.Action.UPDATE_BASEACTIVITY_TALKS);
    		mContext.sendBroadcast(intent2);
	}
	
	
	/**
	 * Passes the gift record id to the service as a broadcast with command 817 and an id extra.
	 */
	private void sendReceiveMsgCmd(long rid) {
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 817);
		intent.putExtra("id", rid);
		mContext.sendBroadcast(intent);
	}
}
