package com.cytelor.abm.packet;

/**
 * 发往登录服务器的消息（短连接）
 */
public interface LoginServerMessage {

}
