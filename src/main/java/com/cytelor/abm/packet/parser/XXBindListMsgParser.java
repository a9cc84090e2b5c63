/*
 * Parses a bind list response: a status byte, then bind records read through a ByteBuffer until
 * the bytes run out. Each record is a bind status byte followed by six strings, the uid, user
 * name, nickname, company, sales phone and service phone, each behind a one-byte length. A record
 * that runs short ends the loop and is dropped, while the records before it are kept.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.XXBindListRspMsg;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** 
 * 绑定列表查询消息解析类
 *
 */
public class XXBindListMsgParser extends AbstractMsgParser{

	@Override
	public Message Parser(byte[] data) {
		XXBindListRspMsg message = new XXBindListRspMsg();
		ByteBuffer buffer=ByteBuffer.wrap(data);//把字节数组放到buffer中
		// Unlike the other parsers, nothing is checked before this read, so data must hold at
		// least the status byte.
		byte status=buffer.get();
		message.setStatus(status);
		List<BindInfo> bindList = new ArrayList<BindInfo>();
		// A single 256-byte scratch array is shared by every string of every record, and only its
		// first length bytes are decoded each time.
		byte[] nameArray=new byte[256];
		// A record with a one-character uid and five empty strings takes 8 bytes: the status, two
		// bytes for the uid, and five zero length bytes.
		while(buffer.remaining()>=1){
			BindInfo bindInfo = new BindInfo();
			byte bindStatus=buffer.get();
			bindInfo.setStatus(bindStatus);
			// Each hasRemaining check guards the length byte that the next get reads. A lone
			// trailing byte starts a record that is then dropped here.
			if(!buffer.hasRemaining()){ break; }
			int uidLen=abs(buffer.get());
			if(buffer.remaining()<uidLen){
				break;
			}
			buffer.get(nameArray, 0, uidLen);
			String uid=ByteConvert.fromByte(nameArray, 0, uidLen);
			bindInfo.setUid(uid);
			//userName
			if(!buffer.hasRemaining()){ break; }
			int userNameLen=abs(buffer.get());
			if(buffer.remaining()<userNameLen){
				break;
			}
			buffer.get(nameArray, 0, userNameLen);
			String userName=ByteConvert.fromByte(nameArray, 0, userNameLen);
			bindInfo.setUserName(userName);
			//nickName
			if(!buffer.hasRemaining()){ break; }
			int nickNameLen=abs(buffer.get());
			if(buffer.remaining()<nickNameLen){
				break;
			}
			buffer.get(nameArray, 0, nickNameLen);
			String nickName=ByteConvert.fromByte(nameArray, 0, nickNameLen);
			bindInfo.setNickName(nickName);
			//company
			if(!buffer.hasRemaining()){ break; }
			int companyLen=abs(buffer.get());
			if(buffer.remaining()<companyLen){
				break;
			}
			buffer.get(nameArray, 0, companyLen);
			String company=ByteConvert.fromByte(nameArray, 0, companyLen);
			bindInfo.setCompany(company);
			//salePhone
			if(!buffer.hasRemaining()){ break; }
			int salePhoneLen=abs(buffer.get());
			if(buffer.remaining()<salePhoneLen){
				break;
			}
			buffer.get(nameArray, 0, salePhoneLen);
			String salePhone=ByteConvert.fromByte(nameArray, 0, salePhoneLen);
			bindInfo.setSalePhone(salePhone);
			
			//servicePhone
			if(!buffer.hasRemaining()){ break; }
			int servicePhoneLen=abs(buffer.get());
			if(buffer.remaining()<servicePhoneLen){
				break;
			}
			buffer.get(nameArray, 0, servicePhoneLen);
			String servicePhone=ByteConvert.fromByte(nameArray, 0, servicePhoneLen);
			bindInfo.setServicePhone(servicePhone);
			// A record is added only after all six strings are read, so the list never holds a
			// partial entry.
			bindList.add(bindInfo);
		}
		message.setBindInfoList(bindList);
		return message;
	}
}
