/*
 * Encodes the request that turns the shake service on or off as a single status byte.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;

/**
 * 开启或关闭摇一摇服务
 * 
 */
public class BumpReqMsg extends RequestMessage
{
    /**
     * 状态标志
     */
    private byte status;
    
    /**
     * 构造函数
     * @param status 参见此类的status域
     */
    public BumpReqMsg(byte status) {
        this.status = status;
    }
    
    @Override
    public byte[] toByteArray() {
        // The body is exactly one byte, and the status value is passed through without any range
        // check.
        byte[] result = new byte[1];
        result[0] = status;
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("status:").append(status);
        return sb.toString();
    }
}
