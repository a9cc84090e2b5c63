/*
 * Decodes the server's avatar-setting reply into an AvatarSetRspMsg: a status byte, a type byte, a
 * one-byte avatar length and the avatar string, or null when the body is too short.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.AvatarSetRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器对头像设置的回复消息体解析器
 **/
public class AvatarSetMsgParser extends AbstractMsgParser{
    // 消息体最小长度
    private static final int MIN_LEN = 3;

    /**
     * 解析数据
     * @param body 收到的数据（消息体）
     * @return 消息对象
     */
    @Override
    public Message Parser(byte[] body) {
        // The fixed part is three bytes: status, type and the avatar length byte.
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        AvatarSetRspMsg msg = new AvatarSetRspMsg();
        msg.setStatus(body[0]);
        msg.setType(body[1]);

        int index = 2;
        // The length byte is signed, so any value above 127 reads as negative and abs maps it to
        // 999999, which the next check always rejects.
        int avatarLen = abs(body[index++]);

        // For example, an avatarLen of 5 needs at least 8 bytes: the 3 header bytes plus the
        // avatar at indexes 3 to 7.
        if (!dataMinLength(body, 3 + avatarLen)) {
            return null;
        }

        msg.setAvatar(ByteConvert.fromByte(body, index, avatarLen));
        return msg;
    }


}
