/*
 * Decodes the reply to a room logo setting: status byte, room id, then an avatar URL with a
 * one-byte length prefix. Returns null if either the fixed 6 bytes or the URL they announce are
 * missing.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomLogoSettingRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * <p>Description: 房间logo设置服务器回复解析<p>
 *
 */
public class RoomLogoSettingMsgParser extends AbstractMsgParser
{
    private static final int MIN_LEN = 6;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        RoomLogoSettingRspMsg msg = new RoomLogoSettingRspMsg();
        int index = 0;

        msg.setStatus(data[index++]);
        msg.setRoomId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        
        // A 30-byte URL needs 6+30 = 36 bytes in all.
        int avatarUrlLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + avatarUrlLen) == false)
        {
            return null;
        }
        msg.setAvatarUrl(ByteConvert.fromByte(data, index, avatarUrlLen)); index += avatarUrlLen;
        
        return msg;
    }
}
