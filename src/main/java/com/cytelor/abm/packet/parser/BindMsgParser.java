/*
 * Decodes a bind reply into a BindRspMsg: a status byte, a type byte, a one-byte id length and the
 * id string, or null when the body is shorter than the header or the declared id.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BindRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器绑定信息回复消息解析器
 **/
public class BindMsgParser extends AbstractMsgParser {
    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, 3)) {
            return null;
        }

        BindRspMsg msg = new BindRspMsg();
        msg.setStatus(body[0]);
        msg.setType(body[1]);

        int index = 2;
        // A negative length byte becomes 999999 through abs, so the next check fails and the
        // method returns null.
        int idLen = abs(body[index++]);

        // For example, an idLen of 4 needs 7 bytes, with the id at indexes 3 to 6.
        if (!dataMinLength(body, 3 + idLen)) {
            return null;
        }

        msg.setId(ByteConvert.fromByte(body, index, idLen));
        return msg;
    }
}
