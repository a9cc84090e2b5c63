/*
 * Replaces a share's locally stored gift list with the list in the server reply. A null list
 * returns at once, with no deletion and no broadcast. Otherwise all gift rows for the share are
 * deleted, then each gift is added and its sender's base info is inserted (the name comes from
 * CommonUtil.displayName). A SHARE_GIFT_LIST broadcast carrying only the share id follows.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareGiftDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareGiftListRspMsg;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.pojo.ShareGift;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;

/**
 * 摘要 : 获取赠送列表
 * 功能： 1.只有一种状态 ，把结果存到数据库 ， 并且所有关于这条分享的都删除，重新存值
 *  2.通知更新
 */
public class ShareGiftListCmdReceive extends CmdServerHelper {
    public ShareGiftListCmdReceive(Context context, Message message) {
        super(context, message);
    }
    @Override
    public void receive() {
        ShareGiftListRspMsg rspMsg = (ShareGiftListRspMsg) message.getMessage();
        int shareId = rspMsg.getShareId();
        // Returning before the delete keeps the old rows when the list is null. An empty but
        // non-null list, by contrast, clears the share's gifts and still broadcasts.
        if (rspMsg.getList() == null) {
            return;
        }
        // 1.存数据库
        ShareGiftDataProvider provider = new ShareGiftDataProvider(mContext);
        // Deleting first means the share's stored gift rows afterwards come only from this reply.
        provider.deleteWithShareId(shareId);
        UserDataProvider userDataProvider = new UserDataProvider(mContext);

        for (ShareGift gift : rspMsg.getList()) {
            UserInfo userInfo = gift.getUser();
            GiftInfo giftInfo = gift.getGift();
            provider.add(shareId, userInfo.getUserId(),
                    giftInfo.getGiftId(), giftInfo.getGiftNum(),
                    giftInfo.getName(), giftInfo.getUnit(),
                    giftInfo.getThumbUrl());
            // This runs once per gift, so a user who sent several gifts has base info inserted
            // several times.
            userDataProvider.insertBaseInfo(userInfo.getUserId(), userInfo.getSex(),
                    CommonUtil.displayName(userInfo), userInfo.getAvatar(), userInfo.getBirthday());
        }
        // 2.通知更新列表
        Intent intent = new Intent(Consts.Action.SHARE_GIFT_LIST);
        // The intent carries no gift data, so receivers must read the stored rows for this share
        // id.
        intent.putExtra("share_id", shareId);
        mContext.sendBroadcast(intent);
    }
}
