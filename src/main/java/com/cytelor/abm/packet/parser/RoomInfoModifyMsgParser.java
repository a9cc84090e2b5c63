/*
 * Decodes the server's reply to a room info update, a status byte followed by a 4-byte room id,
 * into a RoomInfoModifyRspMsg, or null if too short.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomInfoModifyRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * <p>Description: 房间信息更新服务器回复解析<p>
 *
 */
public class RoomInfoModifyMsgParser extends AbstractMsgParser
{
    /**
     * One status byte plus the 4-byte room id.
     */
    private static final int MIN_LEN = 5;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        RoomInfoModifyRspMsg msg = new RoomInfoModifyRspMsg();
        int index = 0;

        msg.setStatus(data[index++]);
        msg.setRoomId(ByteConvert.byteArrayToInt(data, index));

        return msg;
    }
}
