/*
 * Encodes a request to remove a friend from the blacklist. The whole body is the user id as
 * converted by ByteConvert, with no prefix or count.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 删除黑名单
 */
public class BlackListRemoveReqMsg extends RequestMessage {
    private int userId;             // 删除的好友的id
    
    public BlackListRemoveReqMsg(int userId) {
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
