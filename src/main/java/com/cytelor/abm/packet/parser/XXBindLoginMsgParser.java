/*
 * Parses a bind login response: a status byte, then an id behind a one-byte length. For example, a
 * 6-byte id needs 8 bytes, and a shorter array returns null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.XXBindLoginRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class XXBindLoginMsgParser extends AbstractMsgParser{

	@Override
	public Message Parser(byte[] data) {
		// 数据长度判断
		if(!dataMinLength(data, 2)){
			return null;
		}
		XXBindLoginRspMsg message = new XXBindLoginRspMsg();
		int hadReadLen = 0;
		//状态
		byte status = data[hadReadLen];
		message.setStatus(status);
		hadReadLen++;
		//用户id
		int idLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, 2 + hadReadLen -2 +idLen)){
			return null;
		}
		String id = ByteConvert.fromByte(data, hadReadLen, idLen);
		message.setId(id);
		return message;
	}

}
