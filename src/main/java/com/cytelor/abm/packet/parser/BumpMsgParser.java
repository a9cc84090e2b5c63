/*
 * Decodes a BUMP reply into a BumpRspMsg: a status byte, 4-byte days, 4-byte coin and an event
 * byte, or null when the body has fewer than the 10 bytes these fields need.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BumpRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器对BUMP请求的回复消息体解析器
 **/
public class BumpMsgParser extends AbstractMsgParser {

    // 消息体最小长度
    private static final int MIN_LEN = 10;
    @Override
    public Message Parser(byte[] body) {

        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        BumpRspMsg msg = new BumpRspMsg();
        msg.setStatus(body[0]);
        // Days occupies bytes 1 to 4 and coin bytes 5 to 8, which leaves byte 9 for the event.
        msg.setDays(ByteConvert.byteArrayToInt(body, 1));
        msg.setCoin(ByteConvert.byteArrayToInt(body, 5));
        msg.setEvent(body[9]);

        return msg;
    }
}
