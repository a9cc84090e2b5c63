/*
 * Splits a bind-list reply into two parallel lists, one of type bytes and one of usernames,
 * reading repeated type/length/username records from a ByteBuffer until too few bytes remain for
 * another complete record.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BindListRspMsg;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 服务器对绑定列表信息的回复消息体解析器
 **/
public class BindListMsgParser extends AbstractMsgParser {
    @Override
    public Message Parser(byte[] body) {
        BindListRspMsg msg = new BindListRspMsg();

        ByteBuffer buffer = ByteBuffer.wrap(body);

        List<Byte> typeList = new ArrayList<>();
        List<String> usernameList = new ArrayList<>();

        byte type;
        // A scratch buffer reused for every username; a length from abs is 0 to 127 or the
        // rejected 999999, so any accepted length fits in 256 bytes.
        byte[] str = new byte[256];

        int length;
        String username;
        // 格式：1（type）+ 1（username长度）+ username（长度由上一步确定）
        while (buffer.remaining() >= 2) {
            type = buffer.get();
            length = abs(buffer.get());
            // A username cut short, or a negative length turned into 999999, ends parsing; records
            // already read are kept.
            if (buffer.remaining() < length) {
                break;
            }
            buffer.get(str, 0, length);
            username = ByteConvert.fromByte(str, 0, length);
            // Both lists are appended together, so index i in each refers to the same record.
            typeList.add(type);
            usernameList.add(username);
        }
        msg.setType(typeList);
        msg.setUsername(usernameList);
        return msg;
    }
}
