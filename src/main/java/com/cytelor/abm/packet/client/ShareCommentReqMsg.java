/*
 * Posts a comment on a share, possibly as a reply. It writes shareId, the id of the user being
 * replied to, a comment number, and the text preceded by a two-byte length.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 分享评论 
 *
 */
public class ShareCommentReqMsg extends RequestMessage {
    /** 分享Id **/
    private int shareId;
    /** 回复的用户id **/
    private long id;
    /** 回复编号 **/
    private int commentId;
    /** 评论内容 **/
    private String content;

    public ShareCommentReqMsg(int shareId, long id, int commentId,
            String content) {
        super();
        this.shareId = shareId;
        this.id = id;
        this.commentId = commentId;
        this.content = content;
    }

    @Override
    public byte[] toByteArray() {
        byte[] contentByte = ByteConvert.stringToByteArray(content);

        // The sizes 4, 8, 4 and 2 reserve shareId, id, commentId and the length prefix, which puts
        // the fixed offsets below at 0, 4, 12 and 16 and starts the text at 18. A 10-byte content
        // gives a 28-byte body.
        byte[] body = new byte[4 + 8 + 4 + 2 + contentByte.length];
        ByteUtil.copyArray(body, 0, ByteConvert.intToByteArray(shareId));
        ByteUtil.copyArray(body, 4, ByteConvert.longToByteArray(id));
        ByteUtil.copyArray(body, 12, ByteConvert.intToByteArray(commentId));
        // The length is a short rather than a single byte, so it keeps the low 16 bits, and
        // lengths up to 32767 stay positive.
        ByteUtil.copyArray(body, 16,
                ByteConvert.shortToByteArray((short) contentByte.length));
        ByteUtil.copyArray(body, 18, contentByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("  shareId:").append(shareId).append("  id:").append(id)
                .append("  commentId:").append(commentId).append("  content:")
                .append(content);
        return sb.toString();
    }
}
