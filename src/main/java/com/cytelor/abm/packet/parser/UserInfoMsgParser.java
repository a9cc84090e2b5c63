/*
 * Parses a user profile response. It reads 38 bytes of fixed fields, then many strings, each
 * behind a one- or two-byte length, with a 4-byte room id and a 4-byte experience value placed
 * between them, ending with a remark. After each length is read, the array is checked against 67
 * plus every variable length seen so far, and null is returned on any shortfall. With every string
 * empty, the message is exactly 67 bytes long.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UserInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class UserInfoMsgParser extends AbstractMsgParser{
	
	/**
	 * 67 counts every fixed-size byte: 38 bytes of fields through lastupTime, fifteen one-byte
	 * lengths, three two-byte lengths, and the 4-byte roomId and exp.
	 */
	private static final int MIN_LEN = 67;
	
	@Override
	public Message Parser(byte[] data) {
		//数据长度判断
		if(!dataMinLength(data,MIN_LEN)){
			return null;
		}
		// The fixed fields sit at these offsets: status 0, userId 1, rank 5, coin 9, attentionNum
		// 13, fansNum 17, relation 21, userType 22, sex 23, categoryId 24, version 28, and
		// lastupTime 30 to 37. The first check already covers all of them.
		UserInfoRspMsg message = new UserInfoRspMsg();
		int hadReadLen = 0;
		byte status = data[hadReadLen];
		message.setStatus(status);
		hadReadLen ++;
		int userId=ByteConvert.byteArrayToInt(data,hadReadLen);
		message.setDestUserId(userId);
		hadReadLen+=4;
		int rank=ByteConvert.byteArrayToInt(data,hadReadLen);
		message.setRank(rank);
		hadReadLen+=4;
		int coin=ByteConvert.byteArrayToInt(data,hadReadLen);
		message.setCoin(coin);
		hadReadLen+=4;
		int attentionNum=ByteConvert.byteArrayToInt(data,hadReadLen);
		message.setAttentionNum(attentionNum);
		hadReadLen+=4;
		int fansNum=ByteConvert.byteArrayToInt(data,hadReadLen);
		message.setFansNum(fansNum);
		hadReadLen+=4;
		byte relation=data[hadReadLen];
		message.setRelation(relation);
		hadReadLen+=1;
		byte userType=data[hadReadLen];
		message.setUserType(userType);
		hadReadLen+=1;
		//sex
		byte sex=data[hadReadLen];
		message.setSex(sex);
		hadReadLen++;
		//categoryId
		int categoryId=ByteConvert.byteArrayToInt(data,hadReadLen);
		message.setCategoryId(categoryId);
		hadReadLen+=4;
		short version=ByteConvert.byteArrayToShort(data,hadReadLen);
		message.setVersion(version);
		hadReadLen+=2;
		long lastupTime=ByteConvert.byteArrayToLong(data,hadReadLen);
		message.setLastupTime(lastupTime);
		hadReadLen+=8;
		// From here each check subtracts the fixed bytes read so far, counting the fields and
		// every length prefix. After this byte that is 39, so 67 + lonLen is required.
		int lonLen=abs(data[hadReadLen]);
		hadReadLen++;
		// MIN_LEN 已包含定长字段，之后每次判断只加上已读的变长字段长度
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 39 + lonLen)){
			return null;
		}
		String lon = ByteConvert.fromByte(data, hadReadLen, lonLen);
		message.setLon(lon);
		hadReadLen+=lonLen;
		int latLen=abs(data[hadReadLen]);
		hadReadLen++;
		// Subtracting 40 after lat's length byte follows the same pattern. With a 6-byte lon and a
		// 6-byte lat, hadReadLen is 46 and the check asks for 67 + 6 + 6 = 79 bytes.
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 40 + latLen)){
			return null;
		}
		String lat = ByteConvert.fromByte(data, hadReadLen, latLen);
		message.setLat(lat);
		hadReadLen+=latLen;
		int mobileLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 41 + mobileLen)){
			return null;
		}
		String mobile = ByteConvert.fromByte(data, hadReadLen, mobileLen);
		message.setMobile(mobile);
		hadReadLen+=mobileLen;
		int nickNameLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 42 + nickNameLen)){
			return null;
		}
		String nickName = ByteConvert.fromByte(data, hadReadLen, nickNameLen);
		message.setNickname(nickName);
		hadReadLen+=nickNameLen;
		int birthdayLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 43 + birthdayLen)){
			return null;
		}
		String birthday = ByteConvert.fromByte(data, hadReadLen, birthdayLen);
		message.setBrithday(birthday);
		hadReadLen+=birthdayLen;
		int avatarLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 44 + avatarLen)){
			return null;
		}
		String avatar = ByteConvert.fromByte(data, hadReadLen, avatarLen);
		message.setAvatar(avatar);
		hadReadLen+=avatarLen;
		int signatureLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 45 + signatureLen)){
			return null;
		}
		String signature = ByteConvert.fromByte(data, hadReadLen, signatureLen);
		message.setSignature(signature);
		hadReadLen+=signatureLen;
		int stateLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 46 + stateLen)){
			return null;
		}
		String state = ByteConvert.fromByte(data, hadReadLen, stateLen);
		message.setState(state);
		hadReadLen+=stateLen;
		int schoolLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 47 + schoolLen)){
			return null;
		}
		String school = ByteConvert.fromByte(data, hadReadLen, schoolLen);
		message.setSchool(school);
		hadReadLen+=schoolLen;
		int fondLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 48 + fondLen)){
			return null;
		}
		String fond = ByteConvert.fromByte(data, hadReadLen, fondLen);
		message.setFond(fond);
		hadReadLen+=fondLen;
		int careerLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN +hadReadLen-49+ careerLen)){
			return null;
		}
		String career = new String(ByteConvert.fromByte(data, hadReadLen,careerLen));
		message.setCareer(career);
		hadReadLen+=careerLen;
		int hauntLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN +hadReadLen-50+ hauntLen)){
			return null;
		}
		String haunt = new String(ByteConvert.fromByte(data, hadReadLen,hauntLen));
		message.setHaunt(haunt);
		hadReadLen+=hauntLen;
		//photo字段是short型
		int photoLen=abs(ByteConvert.byteArrayToShort(data, hadReadLen));
		hadReadLen+=2;
		// The photo length takes two bytes, so the constant steps from 50 to 52 instead of by one.
		if(!dataMinLength(data, MIN_LEN +hadReadLen-52+ photoLen)){
			return null;
		}
		String photo = new String(ByteConvert.fromByte(data, hadReadLen,photoLen));
		message.setPhoto(photo);
		hadReadLen+=photoLen; 
		// roomId needs no check of its own because its four bytes are already counted in MIN_LEN.
		// After it and roomName's length byte, the constant becomes 57.
		int roomId=ByteConvert.byteArrayToInt(data, hadReadLen);
		message.setRoomId(roomId);
		hadReadLen+=4;
		int roomNameLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN +hadReadLen-57+roomNameLen)){
			return null;
		}
		String roomName = new String(ByteConvert.fromByte(data, hadReadLen,roomNameLen));
		message.setRoomName(roomName);
		hadReadLen+=roomNameLen;
		int roomAvatarLen=abs(data[hadReadLen]);
		hadReadLen++;
		if(!dataMinLength(data, MIN_LEN +hadReadLen-58+roomAvatarLen)){
			return null;
		}
		String roomAvatar = new String(ByteConvert.fromByte(data, hadReadLen,roomAvatarLen));
		message.setRoomAvatar(roomAvatar);
		hadReadLen+=roomAvatarLen;
		//roomDescription字段是short型
		int roomDescLen=abs(ByteConvert.byteArrayToShort(data, hadReadLen));
		hadReadLen+=2;
		// roomDescription also has a 2-byte length, which raises the constant from 58 to 60.
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 60 +roomDescLen)){
			return null;
		}
		String roomDescription = ByteConvert.fromByte(data, hadReadLen, roomDescLen);
		message.setRoomDescription(roomDescription);
		hadReadLen+=roomDescLen;
		int exp=ByteConvert.byteArrayToInt(data, hadReadLen);
		message.setExp(exp);
		hadReadLen+=4;
		//intro字段是short型
		int introLen=abs(ByteConvert.byteArrayToShort(data, hadReadLen));
		hadReadLen+=2;
		// 66 is 60 plus the 4-byte exp and the 2-byte intro length.
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 66 +introLen)){
			return null;
		}
		String intro = new String(ByteConvert.fromByte(data, hadReadLen,introLen));
		message.setIntro(intro);
		hadReadLen+=introLen;
		//remark字段
		int remarkLen=abs(data[hadReadLen]);
		hadReadLen++;
		// This last check equals 67 plus every variable length, the full message size. Any bytes
		// after the remark are ignored.
		if(!dataMinLength(data, MIN_LEN + hadReadLen - 67 + remarkLen)){
			return null;
		}
		String remark = ByteConvert.fromByte(data, hadReadLen, remarkLen);
		message.setRemark(remark);
		return message;
	}

}
