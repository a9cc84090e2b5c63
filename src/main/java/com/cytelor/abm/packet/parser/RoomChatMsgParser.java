/*
 * Decodes a room chat message: room id at 0, sender user id at 4, a category byte at 8 and an
 * 8-byte time at 9. The name's length byte is at 17 with the name from 18, and a 2-byte-length
 * content follows the name.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomChatRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class RoomChatMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, 20)) {
            return null;
        }
        RoomChatRspMsg msg = new RoomChatRspMsg();
        msg.setRoomId(ByteConvert.byteArrayToInt(data, 0));
        msg.setRoomChatUserId(ByteConvert.byteArrayToInt(data, 4));
        msg.setChatCategory(data[8]);
        msg.setTime(ByteConvert.byteArrayToLong(data, 9));
        int nameLen = abs((int) data[17]);
        // 20 counts the 18 header bytes plus the 2-byte content length that follows the name.
        if (!dataMinLength(data, 20 + nameLen)) {
            return null;
        }
        msg.setSrcName(ByteConvert.fromByte(data, 18, nameLen));
        int contentLen = abs(ByteConvert.byteArrayToShort(data, 18 + nameLen));
        if (!dataMinLength(data, 20 + nameLen + contentLen)) {
            return null;
        }
        msg.setContent(ByteConvert.fromByte(data, 20 + nameLen, contentLen));
        return msg;
    }
}
