/*
 * Decodes the server's reply to a gift send into a RoomGiftSendResultRspMsg, or returns null when
 * dataMinLength rejects the buffer as shorter than the fixed layout.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomGiftSendResultRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * <p>Description: 礼物赠送服务器回复解析<p>
 *
 */
public class RoomGiftSendResultMsgParser extends AbstractMsgParser
{
    /**
     * 17 bytes is exactly status (1) + room id (4) + gift id (4) + local id (8), so the local id
     * ends at offset 16 and no further check is needed.
     */
    private static final int MIN_LEN = 17;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        RoomGiftSendResultRspMsg msg = new RoomGiftSendResultRspMsg();
        int index = 0;

        msg.setStatus(data[index++]);
        msg.setRoomId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setGiftId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setLocalId(ByteConvert.byteArrayToLong(data, index));

        return msg;
    }
}
