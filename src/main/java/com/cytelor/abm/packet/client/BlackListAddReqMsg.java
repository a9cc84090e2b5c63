/*
 * Encodes a request to add a friend to the blacklist. The whole body is the user id as converted
 * by ByteConvert, with no prefix or count.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 增加黑名单
 */
public class BlackListAddReqMsg extends RequestMessage {
    private int userId;        // 增加到黑名单的好友id
    
    public BlackListAddReqMsg(int userId) {
        this.userId = userId;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] userIdByte = ByteConvert.intToByteArray(userId);
        // The result is sized from the converted id, so the body length is whatever width the
        // converter returns for an int.
        byte[] result = new byte[userIdByte.length];
        ByteUtil.copyArray(result, 0, userIdByte);
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("userId:").append(userId);
        return sb.toString();
    }
}
