/*
 * Encodes a paged request for a channel star ranking: the ranking type flag, the start star id and
 * the maximum count, packed back to back.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 刷新频道明星榜
 */
public class ChannelStarReqMsg extends RequestMessage {
    private byte flag;      // 榜单类型

    private long startId;   // 起始明星id

    private int num;        // 起始id以后的最大数量

    /**
     * 构造函数
     * 
     * @param flag 榜单类型
     * @param startId 起始明星id
     * @param num 起始id以后的最大数量
     */
    public ChannelStarReqMsg(byte flag, long startId, int num) {
        this.flag = flag;
        this.startId = startId;
        this.num = num;
    }

    @Override
    public byte[] toByteArray() {
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);
        
        // With an 8-byte long and a 4-byte int, the body is 1 + 8 + 4 = 13 bytes.
        byte[] result = new byte[1 + startIdByte.length + numByte.length];
        
        result[0] = flag;
        
        ByteUtil.copyArray(result, 1, startIdByte);
        // num follows the start id directly, at index 9 in the 8-byte case.
        ByteUtil.copyArray(result, 1 + startIdByte.length, numByte);
        
        return result;
    }
    
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("flag:").append(flag);
        sb.append("startId:").append(startId);
        sb.append(" num:").append(num);
        return sb.toString();
    }
}
