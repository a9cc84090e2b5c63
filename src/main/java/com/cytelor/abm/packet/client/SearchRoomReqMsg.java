/*
 * Encodes a paged room search by name. startId and num are written as fixed-width numbers, then
 * the key is written as a one-byte length followed by its converted bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class SearchRoomReqMsg extends RequestMessage {
    private long startId;
    private int num;
    /** 大聚房名 **/
    private String key;


    public SearchRoomReqMsg(long startId, int num, String key) {
        super();
        this.startId = startId;
        this.num = num;
        this.key = key;
    }

    @Override
    public byte[] toByteArray() {
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);
        byte[] keyByte = ByteConvert.stringToByteArray(key);

        // The extra 1 reserves the key's length byte, which sits between num and the key bytes.
        byte[] body = new byte[startIdByte.length + numByte.length + 1 + keyByte.length];
        int offset = 0;
        ByteUtil.copyArray(body, offset, startIdByte);
        offset += startIdByte.length;
        ByteUtil.copyArray(body, offset, numByte);
        offset += numByte.length;
        // The cast keeps only the low eight bits, so a key that converts to 300 bytes is announced
        // as 44 while all 300 bytes are still copied.
        body[offset] = (byte) keyByte.length;
        // Key bytes start one past the length byte. The offset is not advanced afterwards because
        // nothing follows.
        ByteUtil.copyArray(body, offset + 1, keyByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("startId:").append(startId).append(" num:").append(num)
                .append(" key:").append(key);
        return sb.toString();
    }
}
