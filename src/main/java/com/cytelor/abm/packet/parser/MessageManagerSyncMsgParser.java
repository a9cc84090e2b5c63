/*
 * Decodes a message-manager sync response: an 8-byte startId, then as many fixed 14-byte records
 * as fit, each becoming a MessageManager in the returned list.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.MessageManagerSyncRspMsg;
import com.cytelor.abm.pojo.MessageManager;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息管理同步
 */
public class MessageManagerSyncMsgParser extends AbstractMsgParser{

	private static final int MIN_LEN = 8;	//startId
	
	@Override
	public Message Parser(byte[] data) {
		if (data == null || !dataMinLength(data, MIN_LEN)) {
			return null;
		}
		MessageManagerSyncRspMsg msg = new MessageManagerSyncRspMsg();
		ByteBuffer buffer = ByteBuffer.wrap(data);
		// This array and intData below are reused for every field; they only stage bytes for
		// ByteConvert.
		byte[] longData = new byte[8];
		//startId
		buffer.get(longData, 0, 8);
		msg.setStartId(ByteConvert.byteArrayToLong(longData, 0));
		//详细数据...
		List<MessageManager> managers = new ArrayList<>();
		byte[] intData = new byte[4];
		// Each record is 4+4+1+1+4 = 14 bytes; a 44-byte payload gives two entries and its last 8
		// bytes are ignored.
		while(buffer.remaining() >= 14){	//数据包完整
			MessageManager manager = new MessageManager();
			buffer.get(intData, 0, 4);
			manager.setMyId(ByteConvert.byteArrayToInt(intData));
			buffer.get(intData, 0, 4);
			manager.setUserId(ByteConvert.byteArrayToInt(intData));
			manager.setType(buffer.get());
			manager.setIsFree(buffer.get());
			buffer.get(intData, 0, 4);
			manager.setIsTop(ByteConvert.byteArrayToInt(intData));
			managers.add(manager);
		}
		msg.setMessageManagerList(managers);
		return msg;
	
	}

}
