/*
 * Parses a sign-in response: a state byte, then the sign-in day and the sign count, each written
 * as a one-byte length followed by that many bytes. It returns null whenever the array cannot hold
 * the bytes announced so far.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SignalInRspMsg;
import com.cytelor.abm.util.ByteConvert;

/** 
 * 签到消息解析
 */
public class SignalInMsgParser extends AbstractMsgParser{
	
	// 消息的最小长度
	private static final int MIN_LEN = 3;
	
	
	@Override
	public Message Parser(byte[] data) {
		// 数据长度判断
		if(!dataMinLength(data, MIN_LEN)){
			return null;
		}
		
		int hadReadLen = 0;
		//状态
		SignalInRspMsg message = new SignalInRspMsg();
		byte statue = data[hadReadLen];
		message.setState(statue);
		hadReadLen ++;

		//签到日
		int signDayLen = data[hadReadLen];
		hadReadLen ++;
		// 数据长度的二次判断(MIN_LEN 已包含所有定长字段)
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 2 + signDayLen)){
			return null;
		}
		String signDay = ByteConvert.fromByte(data, hadReadLen, signDayLen);
		message.setSignalDay(signDay);
		hadReadLen += signDayLen;
		//第几次签
		int signNumLen = data[hadReadLen];
		hadReadLen ++;
		// 数据长度的二次判断
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 3 + signNumLen)){
			return null;
		}
		String signNum = ByteConvert.fromByte(data, hadReadLen, signNumLen);
		message.setCurNum(signNum);
		return message;
	}

}
