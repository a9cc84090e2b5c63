package com.cytelor.abm.net.buffer;

/**
 * 解码结果
 */
public enum DecodeResult {
	/** 已解出一个完整的包 */
	OK,
	/** 数据不足，等待更多数据 */
	NEED_DATA,
	/** 数据错误 */
	NOT_OK
}
