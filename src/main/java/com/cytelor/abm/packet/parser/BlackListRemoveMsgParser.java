/*
 * Decodes the remove-from-blacklist reply into a BlackListRemoveRspMsg: a status byte plus a
 * 4-byte target user id, or null for bodies under 5 bytes.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BlackListRemoveRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 移除黑名单消息解析器
 **/
public class BlackListRemoveMsgParser extends AbstractMsgParser{
    @Override
    public Message Parser(byte[] body) {
        // 1.数据长度检查
        if (!dataMinLength(body, 5)) {
            return null;
        }

        //2. 封装成相应的消息体
        BlackListRemoveRspMsg msg = new BlackListRemoveRspMsg();
        msg.setStatus(body[0]);
        // This uses the same layout as the add reply, with the user id in bytes 1 to 4; later
        // bytes are ignored.
        msg.setDestUserId(ByteConvert.byteArrayToInt(body, 1));

        // 3.消息返回
        return msg;
    }
}
