/*
 * Decodes a forwarded call-refusal body into a BlackListRefuseRspMsg: a 2-byte source command, a
 * 4-byte target user id and an 8-byte content id, with everything from index 14 onward kept as raw
 * data.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BlackListRefuseRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 来电拒接消息解析器,服务器转发的消息体
 **/
public class BlackListRefuseMsgParser extends AbstractMsgParser{
    @Override
    public Message Parser(byte[] body) {
        // 1.数据长度检查
        if (!dataMinLength(body, 16)) {
            return null;
        }

        //2. 封装成相应的消息体
        BlackListRefuseRspMsg msg = new BlackListRefuseRspMsg();
        msg.setSrcCmd(ByteConvert.byteArrayToShort(body, 0));
        msg.setDestUserId(ByteConvert.byteArrayToInt(body, 2));
        msg.setContentId(ByteConvert.byteArrayToLong(body, 6));
        // Takes every remaining byte, so a 20-byte body gives 6 bytes of data.
        msg.setData(ByteConvert.copyArray(body, 14, body.length - 14));

        // 3.消息返回
        return msg;
    }
}
