/*
 * Encodes a bind login request as one type byte followed by two length-prefixed strings: the id
 * and then the user name. Each string is turned into bytes by ByteConvert and written as a
 * one-byte count followed by its bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 绑定登录请求
 */
public class BindReqMsg extends RequestMessage
{
    private byte type;
    
    private String id;
    
    private String userName;
    
    public BindReqMsg(byte type, String id, String userName) {
        this.type = type;
        this.id = id;
        this.userName = userName;
    }
    
    @Override
    public byte[] toByteArray() {
        byte[] idByte = ByteConvert.stringToByteArray(id);
        byte[] userNameByte = ByteConvert.stringToByteArray(userName);
        // Each string adds one count byte plus its own bytes. For example, a 3-byte id and a
        // 5-byte name give 1 + 4 + 6 = 11 bytes.
        int length = 1 + (1 + idByte.length) + (1 + userNameByte.length);
        byte []result = new byte[length];
        
        result[0] = type;
        
        // The count is a single byte, so each encoded string must stay within 255 bytes for the
        // count to match.
        result[1] = (byte)idByte.length;
        ByteUtil.copyArray(result, 2, idByte);
        
        // The name's count follows the id directly. With a 3-byte id it sits at index 5, and the
        // name starts at 6.
        int userNameOffset = 2 + idByte.length;
        result[userNameOffset] = (byte)userNameByte.length;
        ByteUtil.copyArray(result, userNameOffset + 1, userNameByte);
        
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("type:").append(type);
        
        sb.append("id:").append(id);
        
        return sb.toString();
    }
    
}
