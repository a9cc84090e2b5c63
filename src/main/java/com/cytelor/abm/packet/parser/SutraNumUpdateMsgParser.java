/*
 * Parses a sutra count update: a status byte at offset 0, the sutra id at offset 1 and the count
 * at offset 5, both 4 bytes. Bytes after offset 8 are ignored.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SutraNumUpdateRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class SutraNumUpdateMsgParser extends AbstractMsgParser{

	private static final int MIN_LEN = 9;
	
	@Override
	public Message Parser(byte[] data) {
		//数据长度的判断
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		SutraNumUpdateRspMsg message = new SutraNumUpdateRspMsg();
		int hadReadLen = 0;
		byte status=data[hadReadLen];
		message.setStatus(status);
		hadReadLen+=1;
		int sutraId=ByteConvert.byteArrayToInt(data, hadReadLen);
		message.setSutraId(sutraId);
		hadReadLen+=4;
		int num=ByteConvert.byteArrayToInt(data, hadReadLen);
		message.setNum(num);
		return message;
	}

}
