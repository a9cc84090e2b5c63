/*
 * Builds the request body for paging through a room's members. The constructor stores the room id,
 * the first member id of the page and the page size. toByteArray packs those three numbers back to
 * back, with no length prefixes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class RoomMemberReqMsg extends RequestMessage {
    /** 大聚房Id **/
    private int roomId;
    /** 本页拉取第一个成员Id **/
    private long startId;
    /** 每次拉取的条数 **/
    private int num;

    public RoomMemberReqMsg(int roomId, long startId,int num) {
        this.roomId = roomId;
        this.startId = startId;
        this.num = num;
    }

    /**
     * Fields are written in the order roomId, startId, num. The offset advances by each piece's
     * own converted length, so the body size is exactly the sum of the three arrays.
     */
    public byte[] toByteArray() {
        byte[] roomIdByte = ByteConvert.intToByteArray(roomId);
        byte[] startIdByte = ByteConvert.longToByteArray(startId);
        byte[] numByte = ByteConvert.intToByteArray(num);

        byte[] body = new byte[roomIdByte.length + startIdByte.length + numByte.length];
        int offset = 0;
        ByteUtil.copyArray(body, offset, roomIdByte);
        offset += roomIdByte.length;
        ByteUtil.copyArray(body, offset, startIdByte);
        offset += startIdByte.length;
        ByteUtil.copyArray(body, offset, numByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(" roomId:").append(roomId).append(" startId:").append(startId).append(" num:").append(num);
        return sb.toString();
    }
}
