/*
 * Decodes the reply to joining a chat room into a ChatRmAddToRspMsg: a status byte, a one-byte
 * room id length and the room id starting at index 2, or null when the body is too short.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmAddToRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器对自定义加入聊天室的回复消息体解析器
 **/
public class ChatRmAddToMsgParser extends AbstractMsgParser {
    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, 2)) {
            return null;
        }

        ChatRmAddToRspMsg msg = new ChatRmAddToRspMsg();
        msg.setStatus(body[0]);
        int index = 1;

        int roomIdLen = abs(body[index++]);
        // The header is 2 bytes, so a roomIdLen of 8 needs 10 bytes; a negative length byte maps
        // to 999999 and fails.
        if (!dataMinLength(body, 2 + roomIdLen)) {
            return null;
        }

        msg.setRoomId(ByteConvert.fromByte(body, index, roomIdLen));
        return msg;
    }
}
