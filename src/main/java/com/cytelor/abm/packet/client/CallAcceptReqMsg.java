/*
 * Encodes acceptance of an incoming call as the call id followed immediately by the user id.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 接受通话请求
 * 
 */
public class CallAcceptReqMsg extends RequestMessage
{
    // 通话id
    private long callId;

    // 用户id
    private int userId;

    /**
     * 构造函数
     */
    public CallAcceptReqMsg(long callId, int userId) {
        this.callId = callId;
        this.userId = userId;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] callIdByte = ByteConvert.longToByteArray(callId);
        byte[] userIdByte = ByteConvert.intToByteArray(userId);
        // The user id begins right after the call id bytes. With an 8-byte long it starts at index
        // 8, giving a 12-byte body.
        byte[] result = new byte[callIdByte.length + userIdByte.length];
        
        ByteUtil.copyArray(result, 0, callIdByte);
        ByteUtil.copyArray(result, 0 + callIdByte.length, userIdByte);
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("callId:").append(callId).append("userId:").append(userId);
        return sb.toString();
    }
    
}
