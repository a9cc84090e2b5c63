/*
 * Processes one share's comment list from the server. It fills in missing avatars from earlier
 * comments by the same user in the same reply, then stores each distinct commenter's basic profile
 * once and broadcasts the list. Two SparseArrays keyed by user id serve as caches for this one
 * call: one holds the first non-empty avatar seen for each user, the other marks users already
 * written. The comment objects are changed in place before they go out as the parcelable "jdata"
 * extra.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;
import android.util.SparseArray;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareCommentListRspMsg;
import com.cytelor.abm.pojo.ShareComment;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;

/**
 * 摘要：一个分享的评论列表.
 * 功能： 补全评论用户的头像,把评论用户的基础信息入库,再广播评论列表
 */
public class ShareCommentListCmdReceive extends CmdServerHelper {

    public ShareCommentListCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        ShareCommentListRspMsg rspMsg = (ShareCommentListRspMsg) message.getMessage();
        int shareId = rspMsg.getShareId();
        // A null list counts as zero comments and skips the user handling, but notifyUpdate is
        // still called and passes the null list on.
        int commentNumber = rspMsg.getCommentList() == null ? 0 : rspMsg.getCommentList().size();
        long startId = rspMsg.getStartId();
        // 评论用户信息处理
        if (commentNumber > 0) {
            SparseArray<String> userAvatarArray = new SparseArray<String>();
            SparseArray<String> userName = new SparseArray<String>();
            String avatar, avatorFromArray;
            UserDataProvider userDataProvider = new UserDataProvider(mContext);

            for (ShareComment info : rspMsg.getCommentList()) {

                Integer userId = info.getUserId();
                avatar = info.getAvatar();
                // True when an earlier comment in this reply already cached an avatar for this
                // user.
                boolean isZeroFlag = userAvatarArray.get(userId) != null;

                if (StringUtils.isNotEmpty(avatar)) {
                    if (isZeroFlag == false) {
                        // Only the first non-empty avatar is cached. A later, different avatar
                        // stays on its own comment but does not replace the cached one.
                        userAvatarArray.put(userId, avatar);
                    }
                } else {
                    if (isZeroFlag) {
                        avatorFromArray = userAvatarArray.get(userId);
                        // For example, if comments A and then B by user 7 carry avatars "x" and
                        // "", B is sent with "x". If the empty one comes first, it stays empty
                        // because nothing is cached yet.
                        info.setAvatar(avatorFromArray);
                    }
                }
                //入库基础信息
                if (userName.get(userId) == null) {
                    // The empty string only marks the user as written, so base info is inserted
                    // once per user per reply. It uses the avatar of that user's first comment,
                    // which may still be empty.
                    userName.put(userId, "");
                    userDataProvider.insertBaseInfo(info.getUserId(), info.getSex(), info.getUserName(), info.getAvatar());
                }
            }
        }
        // The cast requires getCommentList to return an ArrayList or null, since the intent extra
        // takes that type.
        notifyUpdate(shareId, startId, (ArrayList<ShareComment>) rspMsg.getCommentList());
    }

    /**
     * Sends the share id, the reply's start id and the processed comments in one
     * SHARE_COMMENT_LIST broadcast.
     */
    private void notifyUpdate(int shareId, long startId,
                              ArrayList<ShareComment> docsummarys) {
        Intent intent = new Intent(Consts.Action.SHARE_COMMENT_LIST);
        intent.putExtra("share_id", shareId);
        intent.putExtra("start_id", startId);
        intent.putParcelableArrayListExtra("jdata", docsummarys);
        mContext.sendBroadcast(intent);
    }
}
