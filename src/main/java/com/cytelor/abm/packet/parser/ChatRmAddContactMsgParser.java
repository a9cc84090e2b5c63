/*
 * Decodes the reply to adding or removing a chat room contact into a ChatRmAddContactRspMsg: a
 * status byte, a contact flag byte, a room id length and the room id, or null when the body is
 * shorter than the header or the declared id.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmAddContactRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器对聊天室添加/删除联系人的回复消息体解析器
 **/
public class ChatRmAddContactMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, 3)) {
            return null;
        }

        ChatRmAddContactRspMsg msg = new ChatRmAddContactRspMsg();
        msg.setStatus(body[0]);
        msg.setIsConatact(body[1]);

        int index = 2;
        int roomIdLen = abs(body[index++]);

        // For example, a roomIdLen of 6 needs 9 bytes; a negative length byte becomes 999999
        // through abs and fails here.
        if (!dataMinLength(body, 3 + roomIdLen)) {
            return null;
        }

        msg.setRoomId(ByteConvert.fromByte(body, index, roomIdLen));
        return msg;
    }
}
