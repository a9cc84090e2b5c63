/*
 * Encodes a request to add chat room contacts as one flag byte, then the room id as a one-byte
 * count followed by its bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 添加聊天室好友
 */
public class ChatRmAddContactReqMsg extends RequestMessage {
    private String roomid;

    private int userid;
    
    private byte flag;
    
    public ChatRmAddContactReqMsg(String roomid, byte flag) {
        this.roomid = roomid;
        this.flag = flag;
    }

    @Override
    public byte[] toByteArray() {
        byte[] roomidByte = ByteConvert.stringToByteArray(roomid);
        // The body is the flag, the count and the id. A 5-byte room id gives 7 bytes, with the id
        // starting at index 2.
        byte[] result = new byte[1 + 1 + roomidByte.length];
        result[0] = flag;
        
        // The count is one byte, so the room id must encode to at most 255 bytes.
        result[1] = (byte)roomidByte.length;
        ByteUtil.copyArray(result, 2, roomidByte); 
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" roomid:").append(roomid);
        sb.append(" usreid:").append(userid);
        sb.append(" flag:").append(flag);
        return sb.toString();
    }
}
