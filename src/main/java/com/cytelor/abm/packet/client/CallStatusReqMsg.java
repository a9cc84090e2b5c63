/*
 * Encodes a call status update: the call id and user id, then the caller role byte and the local
 * status byte, packed back to back.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 通话更新状态
 * 
 */
public class CallStatusReqMsg extends RequestMessage
{

    // 通话id
    private long callId;

    // 用户id
    private int userId;

    // 角色类型
    private byte callerType;

    // 本地呼叫状态
    private byte callLocalStatus;

    /**
     * 构造函数
     * 
     * @param callId
     * @param userId
     * @param callerType
     * @param callLocalStatus
     */
    public CallStatusReqMsg(long callId, int userId, byte callerType,
            byte callLocalStatus) {
        this.callId = callId;
        this.userId = userId;
        this.callerType = callerType;
        this.callLocalStatus = callLocalStatus;
    }

    @Override
    public byte[] toByteArray() {
        byte[] callIdByte = ByteConvert.longToByteArray(callId);
        
        byte[] userIdByte = ByteConvert.intToByteArray(userId);
        
        // Two single bytes follow the ids. With an 8-byte call id and a 4-byte user id the body is
        // 14 bytes.
        int length = callIdByte.length + userIdByte.length + 1 + 1;
        
        byte[] result = new byte[length];

        ByteUtil.copyArray(result, 0, callIdByte);
        
        // The user id starts where the call id ends, at index 8 when the long converts to 8 bytes.
        int userIdOffset = callIdByte.length + 0;
        ByteUtil.copyArray(result, userIdOffset, userIdByte);
        
        // Despite its name, this offset holds the caller role, not a call type. In the 8 + 4 case
        // it is index 12, and the local status follows at 13 as the final byte.
        int callTypeOffset = userIdOffset + userIdByte.length;
        result[callTypeOffset] = callerType;
        
        result[callTypeOffset + 1] = callLocalStatus;
        
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("callId:").append(callId).append("userId:").append(userId)
                .append("callerType:").append(callerType)
                .append("callLocalStatus:").append(callLocalStatus);
        return sb.toString();
    }
}
