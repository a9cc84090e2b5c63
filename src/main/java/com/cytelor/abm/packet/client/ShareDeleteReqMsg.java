/*
 * Asks for a share to be deleted. The body is only the share id's converted bytes, with nothing
 * appended.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareDeleteReqMsg extends RequestMessage {
    /** 分享id **/
    private int shareId;

    public ShareDeleteReqMsg(int shareId) {
        this.shareId = shareId;
    }

    @Override
    public byte[] toByteArray() {
        byte[] shareIdByte = ByteConvert.intToByteArray(shareId);
        // Copying into a fresh array of the same length gives a body with the same bytes as
        // shareIdByte.
        byte[] body = new byte[shareIdByte.length];
        ByteUtil.copyArray(body, 0, shareIdByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("shareId:").append(shareId);
        return sb.toString();
    }
}
