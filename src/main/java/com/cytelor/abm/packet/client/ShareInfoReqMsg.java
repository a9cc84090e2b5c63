/*
 * Asks for a share's details, given the share id and a version number. Both are written as
 * fixed-width ints, with the id first.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareInfoReqMsg extends RequestMessage {
    /** 分享id **/
    private int shareId;
    /** 分享版本 **/
    private int version;

    public ShareInfoReqMsg(int shareId, int version) {
        this.shareId = shareId;
        this.version = version;
    }

    @Override
    public byte[] toByteArray() {
        byte[] shareIdByte = ByteConvert.intToByteArray(shareId);
        byte[] verByte = ByteConvert.intToByteArray(version);

        // The body holds the two converted ints, and the version bytes follow immediately after
        // the id.
        byte[] body = new byte[shareIdByte.length + verByte.length];
        int offset = 0;
        ByteUtil.copyArray(body, offset, shareIdByte);
        offset += shareIdByte.length;
        ByteUtil.copyArray(body, offset, verByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("shareId:").append(shareId).append("version:").append(version);
        return sb.toString();
    }
}
