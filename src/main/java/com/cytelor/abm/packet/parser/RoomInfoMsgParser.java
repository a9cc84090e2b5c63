/*
 * Decodes a room info reply: fixed numeric fields, then five length-prefixed strings, then an
 * 8-byte time. Before each string is read, the required length is checked again as MIN_LEN plus
 * every string length seen so far, and any failed check returns null instead of a partly filled
 * message.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * <p>Description: 房间信息服务器回复解析<p>
 *
 */
public class RoomInfoMsgParser extends AbstractMsgParser
{
    /**
     * 37 counts every fixed-width part: 23 bytes of ids, counts and status, four 1-byte length
     * prefixes, the 2-byte description length and the 8-byte time.
     */
    private static final int MIN_LEN = 37;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        RoomInfoRspMsg msg = new RoomInfoRspMsg();
        int index = 0;
        // Width of the description's short length prefix; the other four strings use a single
        // length byte.
        int strLen = 2;

        msg.setRoomId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setVersion(ByteConvert.byteArrayToShort(data, index)); index += 2;
        msg.setCategoryId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setCurrentNum(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setMaxNum(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setActStatus(data[index++]);
        msg.setActorId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        
        int masterIdLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + masterIdLen) == false)
        {
            return null;
        }
        msg.setMasterId(ByteConvert.fromByte(data, index, masterIdLen)); index += masterIdLen;
        
        int nameLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + masterIdLen + nameLen) == false)
        {
            return null;
        }
        msg.setName(ByteConvert.fromByte(data, index, nameLen)); index += nameLen;
        
        int liveUrlLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + masterIdLen + nameLen + liveUrlLen) == false)
        {
            return null;
        }
        msg.setLiveUrl(ByteConvert.fromByte(data, index, liveUrlLen)); index += liveUrlLen;
        
        int logoLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + masterIdLen + nameLen + liveUrlLen + logoLen) == false)
        {
            return null;
        }
        msg.setAvatar(ByteConvert.fromByte(data, index, logoLen)); index += logoLen;
        
        // For example, a 5-byte master id, 3-byte name, 10-byte live URL, 4-byte logo and 20-byte
        // description need 37+5+3+10+4+20 = 79 bytes.
        int descLen = abs(ByteConvert.byteArrayToShort(data, index)); index += strLen;
        if(dataMinLength(data, MIN_LEN + masterIdLen + nameLen + liveUrlLen + logoLen + descLen) == false)
        {
            return null;
        }
        msg.setDescription(ByteConvert.fromByte(data, index, descLen)); index += descLen;
        
        // The time follows the description and is already counted in MIN_LEN, so the last check
        // also covers it.
        msg.setTime(ByteConvert.byteArrayToLong(data, index));

        return msg;
    }
}
