/*
 * Handles the reply to sending a gift on a share. On status 1, the local gift record (keyed by the
 * reply's local id as a string) is set to status 2, and the gift's source decides a follow-up:
 * source 2 syncs coins, source 1 broadcasts a SERVICE intent with command 813. It then looks up
 * the share's owner and adds a chat record of type 8 for that owner through addMsgData. The
 * SHARE_GIFT_SEND_STATUS intent is built first and sent last, so its "id" extra is present only on
 * success.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.GiftStatusInfoDataProvider;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareGiftRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.service.CurrentActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.natification.MyNotificationManager;

/**
 * 摘要: 赠好礼
 * 功能： 1.更改数据库
 *  2.是合成虚拟币页面打开的,同步虚拟币
 *  3.赠送好礼添加到消息
 */
public class ShareGiftCmdReceive extends CmdServerHelper {

    public ShareGiftCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ShareGiftRspMsg rspMsg = (ShareGiftRspMsg) message.getMessage();
        byte status = rspMsg.getStatus();
        int shareId = rspMsg.getShareId();
        Intent intent = new Intent(Consts.Action.SHARE_GIFT_SEND_STATUS);
        intent.putExtra("status", status);
        intent.putExtra("share_id", shareId);
        if (status == 1) {
            // The numeric local id becomes a string because the gift status provider is keyed by a
            // string id. The same string is later stored as the chat content.
            String id = String.valueOf(rspMsg.getLocalId());
            GiftStatusInfoDataProvider giftStatusProvider = new GiftStatusInfoDataProvider(mContext);
            giftStatusProvider.updateStatus(id, 2);
            //合成虚拟币GiftSrc = 2，好礼 ，需要更新coin数
            byte gifSrc = giftStatusProvider.getGiftSrc(id);
            if (gifSrc == 2) {
                //更新虚拟币
                ShareOperate.coinSync(mContext) ;
            } else if (gifSrc == 1) {
                Intent changeGiftNum = new Intent(Consts.Action.SERVICE).putExtra("command", 813);
                mContext.sendBroadcast(changeGiftNum);
            }
            // If the share is not stored locally, no chat record is written, but the status
            // broadcast is still sent.
            ShareInfo shareInfo = new ShareInfoDataProvider(mContext).findShareInfo(shareId);
            if (shareInfo != null) {
                addMsgData(shareInfo.getShareUserId(), id);
            }
            intent.putExtra("id", id);
        }
        mContext.sendBroadcast(intent);
    }
    /**
     * Writes the gift as an incoming chat entry for userId. Only when
     * CurrentActivity.isCurrentActivity(2, userId) was true before the insert does it also
     * broadcast GIFT_SMS and ring the message bell.
     */
    private void addMsgData(int userId, String giftNum) {
        boolean flag = CurrentActivity.isCurrentActivity(2,
                userId);
        long time = System.currentTimeMillis();
        String content = giftNum;
        byte type = (byte) 8;
        // addChatData returns the new record's id. A value below 1 is treated as a failed insert
        // and ends the method with no broadcast or bell.
        long id = MessageUtil.addChatData
                (mContext, userId, (byte) 1,
                        (byte) 1, userId, type, 0,
                        giftNum, (byte) 0, time);
        if (id < 1) {
            return;
        }
        // When the flag is false, the record is stored silently, with no broadcast or sound.
        if (flag) {
            Intent intent = new Intent(Consts.Action.GIFT_SMS);
            intent.putExtra("type", type);
            intent.putExtra("user_id", userId);
            intent.putExtra("id", id);
            intent.putExtra("content", content);
            intent.putExtra("time", time);
            mContext.sendBroadcast(intent);
            MyNotificationManager.startMessageBell(mContext);
        }
    }
}
