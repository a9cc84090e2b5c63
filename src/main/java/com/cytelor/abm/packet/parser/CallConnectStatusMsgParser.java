/*
 * Decodes a connection-result push into a CallConnectStatusRspMsg: an 8-byte call id, a 4-byte
 * source user id and a status byte, or null for bodies under 13 bytes.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallConnectStatusRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器推送连接结果消息解析器
 **/
public class CallConnectStatusMsgParser  extends AbstractMsgParser {
    //消息体最小长度
    private static final int MIN_LEN = 13;
    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        CallConnectStatusRspMsg msg = new CallConnectStatusRspMsg();
        msg.setCallId(ByteConvert.byteArrayToLong(body, 0));
        msg.setSourceUserId(ByteConvert.byteArrayToInt(body, 8));
        // The status is the single byte after the 12 bytes of call id and user id, which is why
        // the minimum is 13.
        msg.setStatus(body[12]);
        return msg;
    }
}
