/*
 * Builds the bind list query, which carries no fields, so the body it sends is empty.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 查询绑定列表请求
 * 
 */
public class BindListReqMsg extends RequestMessage
{
    @Override
    public byte[] toByteArray()
    {
        return new byte[0];
    }

    @Override
    public String toString()
    {
        return "";
    }
}
