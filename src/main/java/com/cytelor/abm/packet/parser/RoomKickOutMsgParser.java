/*
 * Decodes a kick-out notice from the server: room id, master id, then a master name prefixed by
 * one length byte. Null comes back if the buffer is shorter than the fixed part or than the name
 * it declares.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomKickOutRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * <p>Description: 房间踢人服务器回复解析<p>
 *
 */
public class RoomKickOutMsgParser extends AbstractMsgParser
{
    private static final int MIN_LEN = 9;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        RoomKickOutRspMsg msg = new RoomKickOutRspMsg();
        int index = 0;

        msg.setRoomId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setMasterId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        
        // With a 6-byte name, 9+6 = 15 bytes are required.
        int masterNameLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + masterNameLen) == false)
        {
            return null;
        }
        msg.setMasterName(ByteConvert.fromByte(data, index, masterNameLen)); index += masterNameLen;
        
        return msg;
    }
}
