/*
 * Decodes a login response into a LoginRspMsg: fixed fields first, then a length-prefixed address
 * string, a type byte, a length-prefixed nickname and a bind flag, returning null whenever the
 * buffer runs short.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.LoginRspMsg;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class LoginMsgParser extends AbstractMsgParser{
	
	/**
	 * 18 covers offsets 0 to 17 when the address is empty: the 15 fixed bytes, the address length,
	 * the type and the nickname length.
	 */
	private static final int MIN_LEN = 18;	//状态值是描述状态信息的字节，定长

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		LoginRspMsg msg = new LoginRspMsg();
		msg.setStatus(data[0]);		//status 状态
		msg.setTokenUserId(ByteConvert.byteArrayToInt(data, 1));	//userId
		msg.setTokenCode(ByteConvert.byteArrayToShort(data, 5));	//tokenCode
		byte[] desKey = new byte[8];
		ByteUtil.copyArray(desKey, 0, data, 7, 8);
		msg.setDesKey(desKey);
		//HTTP地址
		int temp = 15;
		int ipLen = abs(data[temp]);  
		int loopLen = MIN_LEN + ipLen;
		// With ipLen 9 the address fills offsets 16 to 24, type sits at 25 and the nickname length
		// at 26, so 27 bytes must exist.
		if (!dataMinLength(data, loopLen)) {
			return null;
		}
		msg.setIp(ByteConvert.fromByte(data, temp+1, ipLen));
		temp += (ipLen + 1);
		msg.setType(data[temp]); //设备类型
		temp++;
		int nickLen = abs(data[temp]);  
		temp++;
		if (!dataMinLength(data, loopLen + nickLen + 1)) {
			return null;
		}
		msg.setNickname(ByteConvert.fromByte(data, temp, nickLen));
		temp += nickLen;
		msg.setIsBindMember(data[temp]); //是否绑定会员
		return msg;
	}

}
