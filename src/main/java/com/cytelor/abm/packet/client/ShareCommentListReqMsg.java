/*
 * Requests one page of comments on a share. shareId, the first comment id startId and the maximum
 * count num are written back to back as fixed-width numbers. The layout is the same as in
 * ShareGiftListReqMsg.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareCommentListReqMsg extends RequestMessage {
    /** 分享Id **/
    private int shareId;
    /** 拉取评论的第一个Id **/
    private long startId;
    /** 一次拉取的最大条数 **/
    private int num;

    public ShareCommentListReqMsg(int shareId, long startId,int num) {
        super();
        this.shareId = shareId;
        this.startId = startId;
        this.num = num;
    }

    @Override
    public byte[] toByteArray() {
        byte[] shareIdByte = ByteConvert.intToByteArray(shareId);
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);

        // Every field has a fixed width, so no length prefix is needed and the body size is the
        // sum of the three converted arrays.
        byte[] body = new byte[shareIdByte.length + startIdByte.length + numByte.length];
        int offset = 0;
        ByteUtil.copyArray(body, offset, shareIdByte);
        offset += shareIdByte.length;
        ByteUtil.copyArray(body, offset, startIdByte);
        offset += startIdByte.length;
        ByteUtil.copyArray(body, offset, numByte);
        // num is last, so the offset is not advanced after it.
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" shareId:").append(shareId).append("startId:").append(startId).append("num:").append(num);
        return sb.toString();
    }
}
