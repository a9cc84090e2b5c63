package com.cytelor.abm.packet;

/**
 * 请求消息（客户端 -> 服务器）
 */
public abstract class RequestMessage extends Message {

}
