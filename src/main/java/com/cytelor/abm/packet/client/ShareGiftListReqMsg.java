/*
 * Requests one page of gifts sent on a share. shareId, the first gift id and the page size are
 * packed as fixed-width numbers in that order, with no length prefixes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareGiftListReqMsg extends RequestMessage {
    /** 分享Id **/
    private int shareId;
    /** 拉取礼物的第一个Id **/
    private long startId;
    /** 一次拉取的最大条数 **/
    private int num;

    public ShareGiftListReqMsg(int shareId, long startId,int num) {
        super();
        this.shareId = shareId;
        this.startId = startId;
        this.num = num;
    }

    public byte[] toByteArray() {
        byte[] shareIdByte = ByteConvert.intToByteArray(shareId);
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);

        // The body size is the sum of the three converted arrays. The offset moves by each array's
        // own length, so the fields sit directly after one another.
        byte[] body = new byte[shareIdByte.length + startIdByte.length + numByte.length];
        int offset = 0;
        ByteUtil.copyArray(body, offset, shareIdByte);
        offset += shareIdByte.length;
        ByteUtil.copyArray(body, offset, startIdByte);
        offset += startIdByte.length;
        ByteUtil.copyArray(body, offset, numByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" shareId:").append(shareId).append("startId:").append(startId).append("num:").append(num);
        return sb.toString();
    }
}
