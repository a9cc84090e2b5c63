/*
 * Encodes a paged blacklist sync request: the start id followed directly by the maximum count to
 * return, with no separators or length prefixes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 同步黑名单
 */
public class BlacklistSyncReqMsg extends RequestMessage {
    private long startId;   // 起始id
    private int num;        // 起始id往后的最大数量
    
    public BlacklistSyncReqMsg(long startId,int num) {
        this.startId = startId;
        this.num = num;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);
        // Each part begins where the one before ends. With an 8-byte long and a 4-byte int, the
        // body is 12 bytes and num starts at index 8.
        byte[] result = new byte[startIdByte.length+numByte.length];
        
        ByteUtil.copyArray(result, 0, startIdByte);
        ByteUtil.copyArray(result, startIdByte.length+0, numByte);
        
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("startId:").append(startId).append("num:").append(num);
        return sb.toString();
    }
}
