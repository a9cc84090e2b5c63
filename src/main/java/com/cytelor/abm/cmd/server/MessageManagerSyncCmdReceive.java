/*
 * Merges a page of per-conversation message settings from the server into the local
 * MessageManagerDataProvider table. Each entry updates the existing row for the current user, peer
 * and type, or inserts a new row, and the reply's start id is then saved as the sync cursor. An
 * empty page with start id 0 instead clears the whole table.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.MessageManagerDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MessageManagerSyncRspMsg;
import com.cytelor.abm.pojo.MessageManager;

/**
 * 保存消息设置列表
 *
 */
public class MessageManagerSyncCmdReceive extends CmdServerHelper {

    public MessageManagerSyncCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        updateList(message);
    }

    boolean firstLoad = true;

    private void updateList(Message message) {
        synchronized (this) {
            MessageManagerSyncRspMsg rspMsg = (MessageManagerSyncRspMsg) message.getMessage();
            // number only selects the branch; the list itself is iterated again below.
            int number = rspMsg.getMessageManagerList().size();

            MessageManagerDataProvider messageManagerDataProvider = new MessageManagerDataProvider(mContext);

            // A non-empty page advances the cursor only after all of its entries are written.
            if (number != 0) {
                for (MessageManager messageManager : rspMsg.getMessageManagerList()) {
                    // The existence check uses the logged-in user id from PacketDigest, while the
                    // update and insert use the entry's own myId, along with its isFree and isTop
                    // values.
                    if (new MessageManagerDataProvider(mContext).isMessageManagerList(PacketDigest.instance().getUserId(), messageManager.getUserId(), messageManager.getType())) {
                        messageManagerDataProvider.updateAllStatus(messageManager.getIsFree(), messageManager.getIsTop(), messageManager.getMyId(),
                                messageManager.getUserId(), messageManager.getType());
                    } else {
                        messageManagerDataProvider.addMessageManagerList(messageManager.getMyId(), messageManager.getUserId(), messageManager.getType(), messageManager.getIsFree(), messageManager.getIsTop());
                    }
                }
                //更新同步
                Config.Sync.saveMessageManagerStart(mContext, rspMsg.getStartId());
            } else {
                if (rspMsg.getStartId() == 0) { //第一次同步，并且云端数据为空
                    messageManagerDataProvider.clearAllMessageManager();
                }
            }
        }
    }
}
