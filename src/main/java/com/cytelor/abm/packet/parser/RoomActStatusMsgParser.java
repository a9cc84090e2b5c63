/*
 * Decodes a sequence of fixed 9-byte room records (a 4-byte room id, a status byte and a 4-byte
 * in-count) into a list on a RoomActStatusRspMsg.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomActStatusRspMsg;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RoomActStatusMsgParser extends AbstractMsgParser  {
    private static final int MIN_LEN = 9;

    @Override
    public Message Parser(byte[] data) {
        // Input under 9 bytes returns null, so a returned list always holds at least one room.
        if (!dataMinLength(data, MIN_LEN)){
            return null;
        }
        RoomActStatusRspMsg msg = new RoomActStatusRspMsg();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        List<RoomInfo> lists  = new ArrayList<>();
        byte[] tempIntBuf = new byte[4];
        byte[] tempIntBuf01 = new byte[4];
        // Trailing bytes too few for a whole record are ignored; 20 bytes give two rooms and skip
        // the last 2.
        while (buffer.remaining() >= MIN_LEN) {
            RoomInfo roomInfo = new RoomInfo();
            buffer.get(tempIntBuf);
            roomInfo.setRoomId(ByteConvert.byteArrayToInt(tempIntBuf));
            byte actStatus = buffer.get();
            roomInfo.setActStatus(actStatus);
            buffer.get(tempIntBuf01);
            roomInfo.setInNum(ByteConvert.byteArrayToInt(tempIntBuf01));
            lists.add(roomInfo);
        }
        msg.setRoomList(lists);
        return msg;
    }
}
