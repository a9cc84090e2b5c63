/*
 * Encodes a busy-line reply for a call as the call id followed by the user id, packed with no
 * separators.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 忙线请求
 * 
 */
public class BusyReqMsg extends RequestMessage
{

    // 通话id
    private long callId;

    // 用户id
    private int userId;

    /**
     * 构造函数
     * 
     * @param callId
     * @param userId
     */
    public BusyReqMsg(long callId, int userId) {
        this.callId = callId;
        this.userId = userId;
    }

    @Override
    public byte[] toByteArray() {
        byte[] callIdByte = ByteConvert.longToByteArray(callId);
        byte[] userIdByte = ByteConvert.intToByteArray(userId);
        // The user id starts right after the call id bytes. With an 8-byte long that is index 8,
        // for 12 bytes in all.
        byte[] result = new byte[callIdByte.length + userIdByte.length];
        
        ByteUtil.copyArray(result, 0, callIdByte);
        ByteUtil.copyArray(result, 0 + callIdByte.length, userIdByte);
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The text lists userId before callId, which is the reverse of the byte order.
        sb.append("userId:").append(userId).append("callId:").append(callId);
        return sb.toString();
    }
}
