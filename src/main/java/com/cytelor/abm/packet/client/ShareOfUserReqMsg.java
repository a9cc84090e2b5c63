/*
 * Requests a page of one user's shares. It packs the owner id shareUserId, the first share id, the
 * page size and the latest version as fixed-width numbers in that order, with no prefixes. The
 * owner id is an int here, while startId is a long.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareOfUserReqMsg extends RequestMessage {
    /** 分享所属人id **/
    private int shareUserId;
    /** 分享的第一个Id **/
    private long startId;
    /** 一次拉取分享的最大条数 **/
    private int num;
    /** 最近版本号 **/
    private int version;

    public ShareOfUserReqMsg(int shareUserId, long startId, int num, int version) {
        super();
        this.shareUserId = shareUserId;
        this.startId = startId;
        this.num = num;
        this.version = version;
    }

    @Override
    public byte[] toByteArray() {
        byte[] shareUserIdByte = ByteConvert.intToByteArray(shareUserId);
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);
        byte[] verByte = ByteConvert.intToByteArray(version);

        // Every field has a fixed width, so the body size is the sum of the four converted arrays
        // and no length bytes are needed.
        byte[] body = new byte[shareUserIdByte.length + startIdByte.length + numByte.length + verByte.length];
        int offset = 0;
        ByteUtil.copyArray(body, offset, shareUserIdByte);
        offset += shareUserIdByte.length;
        ByteUtil.copyArray(body, offset, startIdByte);
        offset += startIdByte.length;
        ByteUtil.copyArray(body, offset, numByte);
        offset += numByte.length;
        // version is the final field, so the offset is not advanced after it.
        ByteUtil.copyArray(body, offset, verByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" shareUserId:").append(shareUserId).append("startId:").append(startId).append("num:")
                .append(num).append("version:").append(version);
        return sb.toString();
    }
}
