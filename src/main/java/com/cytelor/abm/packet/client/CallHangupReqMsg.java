/*
 * Encodes a hang-up request as the call id, the user id and one call type byte, in that order. The
 * constructor takes the user id first, but the body puts the call id first.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 挂断通话请求
 * 
 */
public class CallHangupReqMsg extends RequestMessage {
    // 通话id
    private long callId;

    // 用户id
    private int userId;

    // 本地callType
    private byte callType;

    /**
     * 挂断连接
     * 
     * @param userId
     * @param callId
     * @param callType
     */
    public CallHangupReqMsg(int userId, long callId, byte callType) {
        this.callId = callId;
        this.userId = userId;
        this.callType = callType;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] callIdByte = ByteConvert.longToByteArray(callId);
        
        byte[] userIdByte = ByteConvert.intToByteArray(userId);
        
        // The one extra byte holds the call type. With an 8-byte call id and a 4-byte user id, the
        // body is 13 bytes.
        int length = callIdByte.length + userIdByte.length + 1;
        
        byte[] result = new byte[length];
        
        ByteUtil.copyArray(result, 0, callIdByte);
        
        int offset = callIdByte.length + 0;
        ByteUtil.copyArray(result, offset, userIdByte);
        
        // The call type goes after both ids, at index 12 in the 8 + 4 case, which makes it the
        // last byte.
        int callTypeOffset = offset + userIdByte.length;
        result[callTypeOffset] = callType;
        
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("callId:").append(callId).append("userId:").append(userId)
                .append("callType:").append(callType);
        return sb.toString();
    }

}
