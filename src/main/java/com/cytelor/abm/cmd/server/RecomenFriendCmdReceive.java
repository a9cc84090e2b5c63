/*
 * Feeds pages of recommended friends into RecomendFriendData. receive() ends the searching state,
 * clears the cached users when the stored start id is 0, saves the new start id, appends this
 * page's users, and broadcasts how many arrived.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RecomendFriendRspMsg;
import com.cytelor.abm.sync.RecomendFriendData;
import com.cytelor.abm.util.Consts;

public class RecomenFriendCmdReceive extends CmdServerHelper {

        public RecomenFriendCmdReceive(Context context, Message message) {
            super(context, message);
        }

        @Override
        public void receive() {
            RecomendFriendRspMsg recomendFriendRspMsg = (RecomendFriendRspMsg) message
                    .getMessage();
            RecomendFriendData.setSearching(false);
            // This reads the previous start id before it is overwritten below, so a stored 0 marks
            // a first page and drops old results.
            if (RecomendFriendData.getStartId() == 0) {
                RecomendFriendData.clear();
            }

            RecomendFriendData.setStartId(recomendFriendRspMsg.getStartId());
            RecomendFriendData.addUserList(recomendFriendRspMsg.getUserList());
            // 获取了具体的用户信息后，通知更新界面
            Intent intent = new Intent(Consts.Action.RECOMEND_FRIEND);
            // "num" is this page's size, not the total held in RecomendFriendData.
            intent.putExtra("num", recomendFriendRspMsg.getUserList().size());
            intent.setPackage(mContext.getPackageName());
            mContext.sendBroadcast(intent);
        }

    }
