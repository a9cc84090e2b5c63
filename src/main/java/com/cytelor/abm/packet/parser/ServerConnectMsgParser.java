/*
 * Builds an empty ServerConnectRspMsg on every call without reading the bytes, so a connect reply
 * carries no decoded fields.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ServerConnectRspMsg;

/**
 * 
 * <p>Description: 连接服务器回复消息解析器</p>
 *
 */
public class ServerConnectMsgParser extends AbstractMsgParser
{
    @Override
    public Message Parser(byte[] data)
    {
        ServerConnectRspMsg serverConnectRspMsg = new ServerConnectRspMsg();
        return serverConnectRspMsg;
    }
}
