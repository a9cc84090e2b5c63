/*
 * Decodes a room search reply: 8-byte start id, the search key with a one-byte length prefix, then
 * room records until the buffer runs short. Each record holds room id, current and max member
 * counts, act status, actor id, and room name and avatar strings with one-byte lengths. Returns
 * null only when the header or the key is truncated; a short tail just ends the list.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SearchRoomRspMsg;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 房间搜索服务器回复解析<p>
 *
 */
public class SearchRoomMsgParser extends AbstractMsgParser
{
    /**
     * The 8-byte start id plus the key's length byte.
     */
    private static final int MIN_LEN = 9;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        SearchRoomRspMsg msg = new SearchRoomRspMsg();
        byte[] longValue = new byte[8];
        byte[] strValue = new byte[256];
        ByteBuffer bb = ByteBuffer.wrap(data);
        
        bb.get(longValue, 0, 8);
        msg.setStartId(ByteConvert.byteArrayToLong(longValue, 0));
        
        // For a 4-byte key the check needs 9+4 = 13 bytes before the key is copied.
        int keyLen = abs(bb.get());
        if(dataMinLength(data, MIN_LEN + keyLen) == false)
        {
            return null;
        }
        bb.get(strValue, 0, keyLen);
        msg.setKey(ByteConvert.fromByte(strValue, 0, keyLen));
        
        List<RoomInfo> roomList = new ArrayList<RoomInfo>();
        
        int valueLen = 0;
        int len = 4;
        byte[] intValue = new byte[len];
        
        // 19 bytes is a record with empty strings: three 4-byte ints, the status byte, the 4-byte
        // actor id and two length bytes.
        while(bb.remaining() >= 19)
        {
            RoomInfo roomInfo = new RoomInfo();
            
            bb.get(intValue, 0, len);
            roomInfo.setRoomId(ByteConvert.byteArrayToInt(intValue));
            
            bb.get(intValue, 0, len);
            roomInfo.setInNum(ByteConvert.byteArrayToInt(intValue));
            
            bb.get(intValue, 0, len);
            roomInfo.setMaxNum(ByteConvert.byteArrayToInt(intValue));
            
            roomInfo.setActStatus(bb.get());
            
            bb.get(intValue, 0, len);
            roomInfo.setActorId(ByteConvert.byteArrayToInt(intValue));
            
            valueLen = abs(bb.get());
            // A name or avatar that overruns the buffer stops the loop and drops that record,
            // keeping earlier rooms.
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            roomInfo.setRoomName(ByteConvert.fromByte(strValue, 0, valueLen));
            
            valueLen = abs(bb.get());
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            roomInfo.setAvatar(ByteConvert.fromByte(strValue, 0, valueLen));
            
            roomList.add(roomInfo);
        }
        
        msg.setRoomList(roomList);
        
        return msg;
    }
}
