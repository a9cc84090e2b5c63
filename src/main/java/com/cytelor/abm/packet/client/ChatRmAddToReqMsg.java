/*
 * Encodes a request to join a chat room as the room id, prefixed by a one-byte count of its bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 申请加入聊天室
 */
public class ChatRmAddToReqMsg extends RequestMessage {
    private String roomId;
    
    public ChatRmAddToReqMsg(String roomId) {
        this.roomId = roomId;
    }

    @Override
    public byte[] toByteArray() {
        byte[] roomIdByte = ByteConvert.stringToByteArray(roomId);

        // The body is the count byte plus the id bytes. A 6-byte room id gives 7 bytes, so the id
        // must encode to at most 255 bytes.
        byte[] result = new byte[1 + roomIdByte.length];
        result[0] = (byte)roomIdByte.length;
        ByteUtil.copyArray(result, 1, roomIdByte);
        return result;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("roomId:").append(roomId);
        return sb.toString();
    }
}
