/*
 * Builds the shake status query, which carries no fields, so the body it sends is empty.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 查询摇一摇状态
 * 
 */
public class BumpStatusReqMsg extends RequestMessage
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
