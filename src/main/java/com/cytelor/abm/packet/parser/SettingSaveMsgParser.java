/*
 * Turns a settings-save reply into a SettingSaveRspMsg holding the first byte as its status; a
 * buffer too short to hold that byte yields null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SettingSaveRspMsg;

/**
 * 
 * <p>Description: 设置更新服务器回复解析</p>
 *
 */
public class SettingSaveMsgParser extends AbstractMsgParser
{
    private static final int MIN_LEN = 1;
    
    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        
        SettingSaveRspMsg settingSaveRspMsg = new SettingSaveRspMsg();
        settingSaveRspMsg.setStatus(data[0]);
        
        return settingSaveRspMsg;
    }
}
