/*
 * Encodes a paged user search. It writes fixed-width startId and num, then a length-prefixed key,
 * then two trailing single bytes for the result type and the search type. The body follows the
 * constructor's argument order, so both must change together.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class SearchUserReqMsg extends RequestMessage {
    private long startId;
    private int num;
    /** 搜索关键字 **/
    private String key;
    /** 搜索的结果类型 **/
    private byte type;
    /** 搜索类型 **/
    private byte searchType;

    public SearchUserReqMsg(long startId, int num, String key, byte type,byte searchType) {
        super();
        this.startId = startId;
        this.num = num;
        this.key = key;
        this.type = type;
        this.searchType = searchType;
    }

    @Override
    public byte[] toByteArray() {
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);
        byte[] keyByte = ByteConvert.stringToByteArray(key);

        // The size is the two numbers, one length byte, the key bytes, and one byte each for type
        // and searchType. A 6-byte key adds 6 + 3 bytes to the size of the two numbers.
        byte[] body = new byte[startIdByte.length + numByte.length + 1 + keyByte.length + 1 + 1];
        int offset = 0;
        ByteUtil.copyArray(body, offset, startIdByte);
        offset += startIdByte.length;
        ByteUtil.copyArray(body, offset, numByte);
        offset += numByte.length;
        // The prefix is a single byte, so a key length above 255 keeps only its low eight bits;
        // for example, 260 is written as 4.
        body[offset] = (byte) keyByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, keyByte);
        offset += keyByte.length;
        // type and searchType come after the key, so their position in the body shifts with the
        // key's length.
        body[offset] = type;
        offset += 1;
        body[offset] = searchType;
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("startId:").append(startId).append(" num:").append(num)
                .append(" key:").append(key).append(" type:").append(type);
        return sb.toString();
    }
}
