/*
 * Encodes a paged channel list request. The type flag, category id, start channel id and maximum
 * count to return are packed back to back, with the flag as the first byte.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 刷新频道列表
 */
public class ChannelRoomReqMsg extends RequestMessage {
    private byte flag;   // 频道类型标志

    private int categoryId;  // 直播分类ID

    private long startId;   // 起始频道id

    private int num;        // 起始以后的最大数量的直播频道

    public ChannelRoomReqMsg(byte flag, int categoryId, long startId, int num) {
        this.flag = flag;
        this.categoryId = categoryId;
        this.startId = startId;
        this.num = num;
    }

    @Override
    public byte[] toByteArray() {
        byte[] categoryIdByte = ByteConvert.intToByteArray(categoryId);
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);

        // The length is the flag byte plus the three converted fields.
        byte[] result = new byte[1 + categoryIdByte.length + startIdByte.length + numByte.length];

        result[0] = flag;

        ByteUtil.copyArray(result, 1, categoryIdByte);
        // Each offset is a running sum of the parts before it. With 4-, 8- and 4-byte conversions,
        // the category starts at 1, the start id at 5 and num at 13, for 17 bytes in all.
        ByteUtil.copyArray(result, 1 + categoryIdByte.length, startIdByte);
        ByteUtil.copyArray(result, 1 + categoryIdByte.length + startIdByte.length, numByte);

        return result;
    }
 
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" flag:").append(flag);
        sb.append(" categoryId:").append(categoryId);
        sb.append(" startId:").append(startId);
        sb.append(" num:").append(num);
        return sb.toString();
    }
}
