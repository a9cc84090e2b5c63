/*
 * Submits a score for a share: the share id, followed by the score as a single raw byte.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareMarkReqMsg extends RequestMessage {
    /** 分享Id **/
    private int shareId;
    /** 评分 **/
    private byte myScore;

    public ShareMarkReqMsg(int shareId, byte myScore) {
        super();
        this.shareId = shareId;
        this.myScore = myScore;
    }

    @Override
    public byte[] toByteArray() {
        byte[] shareIdByte = ByteConvert.intToByteArray(shareId);
        // The extra byte holds myScore. As a Java byte it can carry values from -128 to 127.
        byte[] body = new byte[shareIdByte.length + 1];
        int offset = 0;
        ByteUtil.copyArray(body, offset, shareIdByte);
        offset += shareIdByte.length;
        body[offset] = myScore;
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" shareId:").append(shareId).append(" myScore:").append(myScore);
        return sb.toString();
    }
}
