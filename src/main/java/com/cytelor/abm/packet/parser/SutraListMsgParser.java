/*
 * Parses a sutra list response: an 8-byte start id, then as many records as fit, each a 4-byte id,
 * a one-byte name length, the name and a 4-byte count. Records are read through a ByteBuffer until
 * too few bytes remain. An 8-byte array gives an empty list.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SutraListRspMsg;
import com.cytelor.abm.pojo.SutraInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class SutraListMsgParser extends AbstractMsgParser{

	@Override
	public Message Parser(byte[] data) {
		//数据长度判断
		if (!dataMinLength(data, 8)) {
			return null;
		}

		SutraListRspMsg message = new SutraListRspMsg();
		ByteBuffer buffer=ByteBuffer.wrap(data);//把字节数组放到buffer中
		byte[] longBuf=new byte[8];
		buffer.get(longBuf, 0, 8);
		long startId=ByteConvert.byteArrayToLong(longBuf,0);
		message.setStartId(startId);
		List<SutraInfo> sutraList=new ArrayList<SutraInfo>();
		// One scratch array is reused for every name, and only its first nameLen bytes are decoded
		// each time.
		byte[] sutraNameArray=new byte[256*10];
		byte[] intBuf=new byte[4];
		byte[] intBu2=new byte[4];
		// Nine bytes is the smallest record (id, length byte and count with an empty name); fewer
		// trailing bytes are ignored. For example, a record with a 3-byte name takes 12 bytes.
		while(buffer.remaining()>=(4 + 1 + 4)){
			SutraInfo sutra=new SutraInfo();
			buffer.get(intBuf, 0, 4);
			int sutraId=ByteConvert.byteArrayToInt(intBuf);
			sutra.setSutraId(sutraId);
			int nameLen=abs(buffer.get());
			// A short record ends the loop instead of failing. The partly read entry is never
			// added, so the list keeps only the records completed before it.
			if(buffer.remaining()<nameLen+4){//剩余字节数少于经文名称与数量字节数
				break;
			}
			buffer.get(sutraNameArray,0,nameLen);
			String sutraName=ByteConvert.fromByte(sutraNameArray, 0, nameLen);
			sutra.setName(sutraName);
			buffer.get(intBu2,0,4);
			int num=ByteConvert.byteArrayToInt(intBu2);
			sutra.setNum(num);
			sutraList.add(sutra);
		}
		message.setSutraList(sutraList);
		return message;
	}
}
