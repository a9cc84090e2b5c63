/*
 * Parses a single bind response: an overall status byte, a bind status byte, and six strings, each
 * behind a one-byte length, filled into one BindInfo. Every check also reserves the next field's
 * length byte, so the reads that follow never run past the array. With all strings empty, the
 * message is 8 bytes long.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.XXBindRspMsg;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.util.ByteConvert;

public class XXBindMsgParser extends AbstractMsgParser{

	@Override
	public Message Parser(byte[] data) {
		// 数据长度判断
		if(!dataMinLength(data, 3)){
			return null;
		}
		XXBindRspMsg message = new XXBindRspMsg();
		BindInfo bind = new BindInfo();
		int hadReadLen = 0;
		//状态
		byte status = data[hadReadLen];
		message.setStatus(status);
		//绑定状态
		hadReadLen ++;
		byte bindStatus = data[hadReadLen];
		bind.setStatus(bindStatus);
		hadReadLen ++;
		//用户id
		int uidLen=abs(data[hadReadLen]);
		hadReadLen++;
		// 长度判断包含已读字节数、字段长度及下一个长度字节
		if(!dataMinLength(data, hadReadLen + uidLen + 1)){
			return null;
		}
		String uid = ByteConvert.fromByte(data, hadReadLen, uidLen);
		bind.setUid(uid);
		hadReadLen+=uidLen;
		//用户名
		int userNameLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, hadReadLen + userNameLen + 1)){
			return null;
		}
		String userName = ByteConvert.fromByte(data, hadReadLen, userNameLen);
		bind.setUserName(userName);
		hadReadLen+=userNameLen;
		//昵称
		int nickNameLen=abs(data[hadReadLen]);
		hadReadLen+=1;
		if(!dataMinLength(data, hadReadLen + nickNameLen + 1)){
			return null;
		}
		String nickName = ByteConvert.fromByte(data, hadReadLen, nickNameLen);
		bind.setNickName(nickName);
		hadReadLen+=nickNameLen;
		//所属公司
		int companyLen=abs(data[hadReadLen]);
		hadReadLen+=1;
		if(!dataMinLength(data, hadReadLen + companyLen + 1)){
			return null;
		}
		String company = ByteConvert.fromByte(data, hadReadLen, companyLen);
		bind.setCompany(company);
		hadReadLen+=companyLen;
		//销售电话
		int salePhoneLen=abs(data[hadReadLen]);
		hadReadLen+=1;
		if(!dataMinLength(data, hadReadLen + salePhoneLen + 1)){
			return null;
		}
		String salePhone = ByteConvert.fromByte(data, hadReadLen, salePhoneLen);
		bind.setSalePhone(salePhone);
		hadReadLen+=salePhoneLen;
		//客服电话
		int servicePhoneLen=abs(data[hadReadLen]);
		hadReadLen+=1;
		// The service phone is the last field, so no following length byte is reserved.
		if(!dataMinLength(data, hadReadLen + servicePhoneLen)){
			return null;
		}
		String servicePhone = ByteConvert.fromByte(data, hadReadLen, servicePhoneLen);
		bind.setServicePhone(servicePhone);
		
		// The per-record bind status lives in the BindInfo, while the outer status byte was set on
		// the message itself.
		message.setBind(bind);
		return message;
	}
	
}
