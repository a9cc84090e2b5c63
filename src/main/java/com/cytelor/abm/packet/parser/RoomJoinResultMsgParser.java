/*
 * Decodes the server's reply to a room join: room id, status and act status bytes, then a live URL
 * prefixed by a single length byte. Returns null when the buffer cannot hold the fixed part or the
 * URL it announces.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomJoinResultRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * <p>Description: 加入房间服务器回复解析<p>
 *
 */
public class RoomJoinResultMsgParser extends AbstractMsgParser
{
    /**
     * 4-byte room id, two status bytes and the URL length byte.
     */
    private static final int MIN_LEN = 7;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        RoomJoinResultRspMsg msg = new RoomJoinResultRspMsg();
        int index = 0;

        msg.setRoomId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setStatus(data[index++]);
        msg.setActStatus(data[index++]);
        
        // A 12-byte URL requires 7+12 = 19 bytes in all.
        int liveUrlLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + liveUrlLen) == false)
        {
            return null;
        }
        
        msg.setLiveUrl(ByteConvert.fromByte(data, index, liveUrlLen)); index += liveUrlLen;
        
        return msg;
    }
}
