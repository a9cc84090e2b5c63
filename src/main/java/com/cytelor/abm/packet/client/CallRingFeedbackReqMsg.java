/*
 * Encodes a ring acknowledgement for a call as the call id followed by the user id, with no
 * separators.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 振铃反馈
 * 
 */
public class CallRingFeedbackReqMsg extends RequestMessage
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
    public CallRingFeedbackReqMsg(long callId, int userId) {
        
        this.callId = callId;
        this.userId = userId;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] callIdByte = ByteConvert.longToByteArray(callId);
        
        byte[] userIdByte = ByteConvert.intToByteArray(userId);
        
        // The body is exactly the two converted ids back to back. With an 8-byte long and a 4-byte
        // int it is 12 bytes, and the user id starts at 8.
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
