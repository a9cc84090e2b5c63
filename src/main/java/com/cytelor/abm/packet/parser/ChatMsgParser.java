/*
 * Decodes a pushed chat message into a ChatRspMsg. The body holds a 23-byte fixed header, a 2-byte
 * content length with the content, and an optional trailing block of a 2-byte length and extra
 * data. The method returns null whenever a declared length runs past the end.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器推送的聊天消息解析器
 **/
public class ChatMsgParser extends AbstractMsgParser{

    // 消息体最小长度
    private final static int MIN_LEN = 25;
    @Override
    public Message Parser(byte[] body) {

        // The 25 bytes cover the fixed fields, 2 + 4 + 4 + 1 + 8 + 4, plus the 2-byte content
        // length.
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        ChatRspMsg msg = new ChatRspMsg();

        msg.setDbId(ByteConvert.byteArrayToShort(body));

        int index = 2;
        msg.setChatlogId(ByteConvert.byteArrayToInt(body, index));
        index += 4;

        msg.setSourceUserId(ByteConvert.byteArrayToInt(body, index));
        index += 4;

        msg.setContentType(body[index++]);
        msg.setTime(ByteConvert.byteArrayToLong(body, index));
        index += 8;

        msg.setPlayTime(ByteConvert.byteArrayToInt(body, index));
        index += 4;

        // A negative short becomes 999999 through abs, so the following check rejects it and the
        // method returns null.
        int contentLen = abs(ByteConvert.byteArrayToShort(body, index));
        index += 2;

        // index is 25 here, so for example a contentLen of 10 needs 35 bytes.
        if (!dataMinLength(body, index + contentLen)) {
            return null;
        }

        msg.setContent(ByteConvert.fromByte(body, index, contentLen));
        index += contentLen;

        // Bytes after the content mean an extra block is present; a body that ends exactly at the
        // content leaves the extra data unset.
        if (body.length > index) {
            // A single stray byte after the content cannot hold the 2-byte extra length, so the
            // whole message is rejected rather than only the extra part being skipped.
            if (!dataMinLength(body, index + 2)) {
                return null;
            }
            int extraLen = abs(ByteConvert.byteArrayToShort(body, index));
            index += 2;
            if (!dataMinLength(body, index + extraLen)) {
                return null;
            }
            msg.setExtraData(ByteConvert.fromByte(body, index, extraLen));
        }

        return msg;
    }
}
