/*
 * Decodes a room member list: a 4-byte room id and 8-byte start id, then as many user records as
 * the buffer holds. Each record is a user id, a sex byte and four strings (birthday, name, avatar,
 * signature), each with a one-byte length prefix, read in turn from one ByteBuffer whose position
 * carries the offset between steps.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomMemberRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 房间成员列表服务器回复解析<p>
 *
 */
public class RoomMemberMsgParser extends AbstractMsgParser
{
    
    @Override
    public Message Parser(byte[] data)
    {
        // 12 bytes cover only the room id and start id; a reply with no members is still valid and
        // yields an empty list.
        if(dataMinLength(data, 12) == false)
        {
            return null;
        }
        
        RoomMemberRspMsg msg = new RoomMemberRspMsg();
        ByteBuffer bb = ByteBuffer.wrap(data);
        // One scratch array is reused for every string; only its first valueLen bytes are passed
        // to fromByte, so bytes left from a longer earlier string are not read.
        byte[] strValue = new byte[256];
        byte[] intValue = new byte[4];
        byte[] longValue = new byte[8];
        
        bb.get(intValue, 0, 4);
        msg.setRoomId(ByteConvert.byteArrayToInt(intValue));
        bb.get(longValue, 0 , 8);
        msg.setStartId(ByteConvert.byteArrayToLong(longValue, 0));
        
        List<UserInfo> userList = new ArrayList<UserInfo>();
        
        // 9 bytes is the smallest record: 4-byte id, sex byte and four length bytes when all
        // strings are empty.
        while(bb.remaining() >= 9)
        {
            UserInfo info = new UserInfo();
            int valueLen = 0;
            int len = 4;
            
            bb.get(intValue,0, len);
            info.setUserId(ByteConvert.byteArrayToInt(intValue));
            info.setSex(bb.get());
            
            valueLen = abs(bb.get());
            // A string longer than what remains ends the loop; the record being built is dropped,
            // and users read so far are kept.
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            info.setBirthday(ByteConvert.fromByte(strValue, 0, valueLen));
            
            valueLen = abs(bb.get());
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            info.setName(ByteConvert.fromByte(strValue, 0, valueLen));
            
            valueLen = abs(bb.get());
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            info.setAvatar(ByteConvert.fromByte(strValue, 0, valueLen));
            
            valueLen = abs(bb.get());
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            info.setSignature(ByteConvert.fromByte(strValue, 0, valueLen));
            
            userList.add(info);
        }
        
        msg.setRoomMemberList(userList);
        
        return msg;
    }
}
