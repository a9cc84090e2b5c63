/*
 * Requests a page of shares the user has joined, given as the first share id and a maximum count.
 * Unlike the other list requests it carries no category, owner or version.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareMyJoinReqMsg extends RequestMessage {
    /** 分享Id的第一个Id **/
    private long startId;
    /** 一次拉取分享的最大条数 **/
    private int num;

    public ShareMyJoinReqMsg(long startId, int num) {
        this.startId = startId;
        this.num = num;
    }

    @Override
    public byte[] toByteArray() {
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);

        // startId comes first and num directly after it, and the body is the two converted arrays
        // combined.
        byte[] body = new byte[startIdByte.length + numByte.length];
        int offset = 0;
        ByteUtil.copyArray(body, offset, startIdByte);
        offset += startIdByte.length;
        ByteUtil.copyArray(body, offset, numByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("startId:").append(startId).append("num:").append(num);
        return sb.toString();
    }
}
