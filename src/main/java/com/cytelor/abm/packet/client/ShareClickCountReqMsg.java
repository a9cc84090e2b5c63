/*
 * Carries a single share id for a click-count request, and the body is only that id's converted
 * bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareClickCountReqMsg extends RequestMessage {
    private int shareId;

    public ShareClickCountReqMsg(int shareId) {
        this.shareId = shareId;
    }

    public byte[] toByteArray() {
        byte[] shareIdByte = ByteConvert.intToByteArray(shareId);
        // The array is sized to the converted id and filled from offset 0, so it holds the same
        // bytes as shareIdByte.
        byte[] body = new byte[shareIdByte.length];
        ByteUtil.copyArray(body, 0, shareIdByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" shareId:").append(shareId);
        return sb.toString();
    }
}
