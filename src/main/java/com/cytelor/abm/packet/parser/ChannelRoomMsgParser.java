package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChannelRoomRspMsg;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.ByteConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 频道直播间列表服务器回复解析<p>
 * The body is the request's 1-byte flag and the 8-byte start id of the next page, then one record
 * per room until the bytes run out: room id 4, in num 4, max num 4, act status 1, actor id 4, name
 * (1-byte length), avatar (1-byte length), description (2-byte length), time 8.
 */
public class ChannelRoomMsgParser extends AbstractMsgParser
{
    /**
     * 1-byte flag plus the 8-byte start id, 1+8 = 9.
     */
    private static final int MIN_LEN = 9;

    /**
     * Smallest room record: four 4-byte numbers, the act status byte, two one-byte and one two-byte
     * string lengths and the 8-byte time, 16+1+2+2+8 = 29.
     */
    private static final int ROOM_MIN_LEN = 29;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        ChannelRoomRspMsg msg = new ChannelRoomRspMsg();
        int index = 0;
        msg.setFlag(data[index++]);
        msg.setStartId(ByteConvert.byteArrayToLong(data, index)); index += 8;
        
        List<RoomInfo> roomList = new ArrayList<RoomInfo>();
        int valueLen = 0;
        while(data.length - index >= ROOM_MIN_LEN)
        {
            RoomInfo roomInfo = new RoomInfo();
            roomInfo.setRoomId(ByteConvert.byteArrayToInt(data, index)); index += 4;
            roomInfo.setInNum(ByteConvert.byteArrayToInt(data, index)); index += 4;
            roomInfo.setMaxNum(ByteConvert.byteArrayToInt(data, index)); index += 4;
            roomInfo.setActStatus(data[index++]);
            roomInfo.setActorId(ByteConvert.byteArrayToInt(data, index)); index += 4;
            
            // Each string must leave room for the lengths and the time still to come (1+2+8 after
            // the name, 2+8 after the avatar, 8 after the description). A truncated record ends
            // the list and drops the partly read room.
            valueLen = abs(data[index++]);
            if(data.length - index < valueLen + 11) break;
            roomInfo.setRoomName(ByteConvert.fromByte(data, index, valueLen)); index += valueLen;
            
            valueLen = abs(data[index++]);
            if(data.length - index < valueLen + 10) break;
            roomInfo.setAvatar(ByteConvert.fromByte(data, index, valueLen)); index += valueLen;
            
            valueLen = abs(ByteConvert.byteArrayToShort(data, index)); index += 2;
            if(data.length - index < valueLen + 8) break;
            roomInfo.setDescription(ByteConvert.fromByte(data, index, valueLen)); index += valueLen;
            
            roomInfo.setTime(ByteConvert.byteArrayToLong(data, index)); index += 8;
            
            roomList.add(roomInfo);
        }
        
        // If no record follows the start id, the list is empty rather than null.
        msg.setRoomList(roomList);
        
        return msg;
    }
}
