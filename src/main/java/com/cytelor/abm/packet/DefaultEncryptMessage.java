package com.cytelor.abm.packet;

/**
 * 使用默认密钥加密的消息
 */
public interface DefaultEncryptMessage {

}
