/*
 * Encodes a paged request for a category's channel list. The channel status byte comes first, then
 * the category id, the start channel id and the maximum count, packed with no separators or length
 * prefixes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 刷新分类频道列表
 */
public class ChannelSingleReqMsg extends RequestMessage {
    /**
     * 频道状态
     */
    private byte channelStatus;

    /**
     * 直播分类ID
     */
    private int categoryId;

    /**
     * 起始频道id
     */
    private long startId;

    /**
     * 起始ID以后的最大数量的直播频道
     */
    private int num;

    /**
     * 构造函数
     * 
     * @param channelStatus
     * @param categoryId
     * @param startId
     * @param num
     */
    public ChannelSingleReqMsg(byte channelStatus, int categoryId,
            long startId, int num) {
        this.channelStatus = channelStatus;
        this.categoryId = categoryId;
        this.startId = startId;
        this.num = num;
    }

    @Override
    public byte[] toByteArray() {
        byte[] categoryIdByte = ByteConvert.intToByteArray(categoryId);
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);
        
        // The length is one status byte plus the three converted fields. With 4-, 8- and 4-byte
        // conversions it comes to 17 bytes.
        byte[] result = new byte[1 + categoryIdByte.length + startIdByte.length + numByte.length];
        
        result[0] = channelStatus;
        
        ByteUtil.copyArray(result, 1, categoryIdByte);
        // Offsets are running sums of the earlier parts. In the 4/8/4 case the category starts at
        // 1, the start id at 5 and num at 13.
        ByteUtil.copyArray(result, 1 + categoryIdByte.length, startIdByte);
        ByteUtil.copyArray(result, 1 + categoryIdByte.length + startIdByte.length, numByte);
        
        return result;
    }
    
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("channelStatus:").append(channelStatus);
        sb.append(" categoryId:").append(categoryId);
        sb.append("startId:").append(startId);
        sb.append("num:").append(num);
        
        return sb.toString();
    }
}
