/*
 * Reads the server IP from a reply made of one length byte followed by that many string bytes,
 * returning null if the length byte or the string is missing.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ServerInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * 
 * <p>Description: 服务器信息服务器回复解析</p>
 *
 */
public class ServerInfoMsgParser extends AbstractMsgParser
{
    private static final int MIN_LEN = 1;
    
    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        int index = 0;
        
        // For an IP string of 13 bytes, 1+13 = 14 bytes must be present.
        int ipLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + ipLen) == false)
        {
            return null;
        }
        String ip = ByteConvert.fromByte(data, index, ipLen);
        
        ServerInfoRspMsg serverInfoRspMsg = new ServerInfoRspMsg();
        serverInfoRspMsg.setIp(ip);
        
        return serverInfoRspMsg;
    }
}
