/*
 * Turns a server notification push into a status-bar notification and in-app refresh broadcasts.
 * receive() casts the packet body, reads the unread count from local storage, and acts only when
 * the push type is 1 and Config.NoticeMsg.getNoticeMsg returns false. Pushes of any other type are
 * ignored. When it does act, it builds the text, shows a notification with id 100001, rings the
 * bell for remind modes 1 or 3, and then sends the count and talk-list broadcasts.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.activity.room.RoomVideoActivity;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.NotificationPushRspMsg;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.natification.MyNotificationManager;

public class NotificationPushCmdReceive extends CmdServerHelper {

    public NotificationPushCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        NotificationPushRspMsg notificationPushRspMsg = (NotificationPushRspMsg) message
                .getMessage();
        byte type = notificationPushRspMsg.getType();
        // 获取未读消息个数
        int newCount = new MsgDataProvider(mContext).newCount();
        if (type == 1) {
            if (!Config.NoticeMsg.getNoticeMsg(mContext)) {
                // 创建新的Intent，作为点击Notification留言条时，会运行的Activity
                Intent messageIntent = new Intent(mContext,
                        RoomVideoActivity.class);
                // The push type byte (1 on this path) and a style of 0 are passed so MessageUtil
                // renders the content text.
                String msgContent = MessageUtil.getMsgContent(notificationPushRspMsg.getContent(), notificationPushRspMsg.getType(), (byte) 0);

                // 展示通知条的方法
                MyNotificationManager.messageNotification(mContext, "" + msgContent,
                        "新消息", "有" + newCount + "条新消息",
                        messageIntent, 100001);
                /* 设置提示 */
                if (Config.Global.getMessageRemind(mContext) == 1
                        || Config.Global.getMessageRemind(mContext) == 3) {
                    // Only the sound depends on the remind mode: 1 or 3 rings, any other value
                    // (e.g. 2) stays silent, and the notification above is shown either way.
                    MyNotificationManager.startRingBell(mContext);
                }
                // Both broadcasts carry setPackage, so only receivers in this app get them.
                sendBroadcastToBaseActivity();
            }
        }
    }

    private void sendBroadcastToBaseActivity() {
        mContext.sendBroadcast(new Intent(Consts.Action.NOTIFICATIONCOUNT)
                .setPackage(mContext.getPackageName()));
        mContext.sendBroadcast(new Intent(Consts.Action.UPDATE_BASEACTIVITY_TALKS)
                .setPackage(mContext.getPackageName()));
    }

}
