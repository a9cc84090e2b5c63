/*
 * Decodes an offline-intercept push into a BumpInterceptRspMsg: a 4-byte user id at bytes 0 to 3,
 * then a type byte and an event byte, or null for bodies under 6 bytes.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BumpInterceptRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description  推送离线拦截通知消息解析器
 **/
public class BumpInterceptMsgParser extends AbstractMsgParser {
    // 消息体最小长度
    private static final int MIN_LEN = 6;
    @Override
    public Message Parser(byte[] body) {
        // 1.数据长度检查
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        //2. 封装成相应的消息体
        BumpInterceptRspMsg msg = new BumpInterceptRspMsg();
        msg.setUserId(ByteConvert.byteArrayToInt(body, 0));
        // Bytes 4 and 5 are the last ones the 6-byte minimum guarantees; anything after them is
        // ignored.
        msg.setType(body[4]);
        msg.setEvent(body[5]);

        // 3.消息返回
        return msg;
    }
}
