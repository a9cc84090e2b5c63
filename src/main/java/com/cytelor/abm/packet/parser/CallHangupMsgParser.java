/*
 * Decodes a hang-up reply into a CallHangupRspMsg: an 8-byte call id and a 4-byte source user id,
 * or null when fewer than 12 bytes arrive.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallHangupRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器对挂断信令的回复消息体解析器
 **/
public class CallHangupMsgParser extends AbstractMsgParser {
    //消息体最小长度
    private static final int MIN_LEN = 12;
    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        CallHangupRspMsg msg = new CallHangupRspMsg();
        msg.setCallId(ByteConvert.byteArrayToLong(body, 0));
        // The user id is read from bytes 8 to 11, right after the call id; later bytes are
        // ignored.
        msg.setSourceUserId(ByteConvert.byteArrayToInt(body, 8));
        return msg;
    }
}
