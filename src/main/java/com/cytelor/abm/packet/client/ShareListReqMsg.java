/*
 * Requests a page of shares within a category. categoryId, the first share id startId, the page
 * size num and the latest version are packed as fixed-width numbers in that order. The layout
 * matches ShareOfUserReqMsg except for the first field.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareListReqMsg extends RequestMessage {
    /** 分享分类Id **/
    private int categoryId;
    /** 分享的第一个Id **/
    private long startId;
    /** 一次拉取分享的最大条数 **/
    private int num;
    /** 最近版本号 **/
    private int version;

    public ShareListReqMsg(int categoryId, long startId, int num, int version) {
        this.categoryId = categoryId;
        this.startId = startId;
        this.num = num;
        this.version = version;
    }

    @Override
    public byte[] toByteArray() {
        byte[] categoryIdByte = ByteConvert.intToByteArray(categoryId);
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);
        byte[] verByte = ByteConvert.intToByteArray(version);

        // Four fixed-width parts, with no length prefixes, so the size is simply their summed
        // lengths.
        byte[] body = new byte[categoryIdByte.length + startIdByte.length + numByte.length + verByte.length];
        int offset = 0;
        ByteUtil.copyArray(body, offset, categoryIdByte);
        offset += categoryIdByte.length;
        ByteUtil.copyArray(body, offset, startIdByte);
        offset += startIdByte.length;
        ByteUtil.copyArray(body, offset, numByte);
        offset += numByte.length;
        // version is last, so the offset is not advanced after it.
        ByteUtil.copyArray(body, offset, verByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" categoryId:").append(categoryId).append("startId:").append(startId).append("num:").append(num)
                .append("version:").append(version);
        return sb.toString();
    }
}
