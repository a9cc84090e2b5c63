package com.cytelor.abm.packet;

/**
 * 通过TCP短连接发送的消息
 */
public interface TcpShortConnMessage {

}
