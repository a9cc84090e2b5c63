/*
 * Decodes a user search reply: a type byte, 8-byte start id and a key with a one-byte length,
 * followed by user records read until too few bytes remain. Each record is a user id, sex byte and
 * four one-byte-length strings: birthday, name, avatar, signature. Null comes back only if the
 * header or key is cut short; a short tail just ends the list.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SearchUserRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 用户搜索服务器回复解析<p>
 *
 */
public class SearchUserMsgParser extends AbstractMsgParser
{
    /**
     * Type byte, 8-byte start id and the key's length byte.
     */
    private static final int MIN_LEN = 10;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        SearchUserRspMsg msg = new SearchUserRspMsg();
        byte[] longValue = new byte[8];
        // Scratch array reused for the key and every string; each time only the first keyLen or
        // valueLen bytes are handed to fromByte.
        byte[] strValue = new byte[256];
        
        ByteBuffer bb = ByteBuffer.wrap(data);
        msg.setType(bb.get());
        
        bb.get(longValue, 0, 8);
        msg.setStartId(ByteConvert.byteArrayToLong(longValue, 0));
        
        // A 5-byte key requires 10+5 = 15 bytes.
        int keyLen = abs(bb.get());
        if(dataMinLength(data, MIN_LEN + keyLen) == false)
        {
            return null;
        }
        bb.get(strValue, 0, keyLen);
        msg.setKey(ByteConvert.fromByte(strValue, 0, keyLen));
        
        int len = 4;
        int valueLen = 0;
        byte[] intValue = new byte[len];
        List<UserInfo> userList = new ArrayList<UserInfo>();
        
        // 9 bytes is the smallest record: 4-byte id, sex byte and four zero-length prefixes.
        while(bb.remaining() >= 9)
        {
            UserInfo userInfo = new UserInfo();
            
            bb.get(intValue, 0, len);
            userInfo.setUserId(ByteConvert.byteArrayToInt(intValue));
            userInfo.setSex(bb.get());
            
            valueLen = abs(bb.get());
            // A string that overruns the data ends the loop without adding the partial user;
            // earlier users stay in the list.
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            userInfo.setBirthday(ByteConvert.fromByte(strValue, 0, valueLen));
            
            valueLen = abs(bb.get());
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            userInfo.setName(ByteConvert.fromByte(strValue, 0, valueLen));
            
            valueLen = abs(bb.get());
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            userInfo.setAvatar(ByteConvert.fromByte(strValue, 0, valueLen));
            
            valueLen = abs(bb.get());
            if(bb.remaining() < valueLen) break;
            bb.get(strValue, 0, valueLen);
            userInfo.setSignature(ByteConvert.fromByte(strValue, 0, valueLen));
            
            userList.add(userInfo);
        }
        
        msg.setUserList(userList);
        
        return msg;
    }
}
