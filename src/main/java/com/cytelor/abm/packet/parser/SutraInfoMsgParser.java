/*
 * Parses a sutra detail response made of a status byte and a 4-byte id. Then come eight
 * length-prefixed strings, the name, master, lection, description, two image URLs and an audio
 * URL, followed by a 4-byte count. Each length is read, checked against the array size, and only
 * then used to read its string, so a truncated array yields null instead of a partial message.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SutraInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class SutraInfoMsgParser extends AbstractMsgParser{

	/**
	 * 21 is the sum of every fixed-size byte: status 1, id 4, four 2-byte lengths, two 1-byte
	 * image lengths, the 2-byte audio length and the trailing 4-byte count.
	 */
	private static final int MIN_LEN = 21;
	
	@Override
	public Message Parser(byte[] data) {
		//数据长度的判断
		if (!dataMinLength(data, MIN_LEN)) {
			return null;
		}
		int hadReadLen = 0;
		SutraInfoRspMsg message = new SutraInfoRspMsg();
		byte status=data[hadReadLen];
		message.setStatus(status);
		hadReadLen++;
		int sutraId=ByteConvert.byteArrayToInt(data,hadReadLen);
		message.setSutraId(sutraId);
		hadReadLen+=4;
		int nameLen=abs(ByteConvert.byteArrayToShort(data, hadReadLen));
		hadReadLen+=2;
		//数据长度二次判断(MIN_LEN 已包含所有定长字段，只需加上已读的变长字段长度)
		if (!dataMinLength(data, MIN_LEN + hadReadLen - 7 + nameLen)) {
			return null;
		}
		String name = ByteConvert.fromByte(data, hadReadLen, nameLen);
		message.setName(name);
		hadReadLen+=nameLen;
		int masterLen=abs(ByteConvert.byteArrayToShort(data, hadReadLen));
		hadReadLen+=2;
		if (!dataMinLength(data, MIN_LEN + hadReadLen - 9 + masterLen)) {
			return null;
		}
		String master = ByteConvert.fromByte(data, hadReadLen, masterLen);
		message.setMaster(master);
		hadReadLen+=masterLen;
		int lectionLen=abs(ByteConvert.byteArrayToShort(data, hadReadLen));
		hadReadLen+=2;
		if (!dataMinLength(data, MIN_LEN + hadReadLen - 11 + lectionLen)) {
			return null;
		}
		String lection= ByteConvert.fromByte(data, hadReadLen, lectionLen);
		message.setLection(lection);
		hadReadLen+=lectionLen;
		int descriptionLen=abs(ByteConvert.byteArrayToShort(data, hadReadLen));
		hadReadLen+=2;
		if (!dataMinLength(data, MIN_LEN + hadReadLen - 13 +descriptionLen)) {
			return null;
		}
		String description = ByteConvert.fromByte(data, hadReadLen, descriptionLen);
		message.setDescription(description);
		hadReadLen+=descriptionLen;
		// The two image lengths are single bytes, and hadReadLen is not advanced before the check.
		// So the string starts at hadReadLen + 1, and the offset then moves by the length plus
		// one.
		int bigImgUrlLen=abs(data[hadReadLen]);
		if (!dataMinLength(data, MIN_LEN + hadReadLen - 13 + bigImgUrlLen)) {
			return null;
		}
		String bigImgUrl = ByteConvert.fromByte(data, hadReadLen+1, bigImgUrlLen);
		message.setBigImgUrl(bigImgUrl);
		hadReadLen+=(bigImgUrlLen+1);
		int smallImgUrlLen=abs(data[hadReadLen]);
		if (!dataMinLength(data, MIN_LEN + hadReadLen - 14 + smallImgUrlLen)) {
			return null;
		}
		String smallImgUrl = ByteConvert.fromByte(data, hadReadLen+1, smallImgUrlLen);
		message.setSmallImgUrl(smallImgUrl);
		hadReadLen+=(smallImgUrlLen+1);
		int audioUrlLen=abs(ByteConvert.byteArrayToShort(data, hadReadLen));
		hadReadLen+=2;
		if (!dataMinLength(data, MIN_LEN + hadReadLen - 17 +audioUrlLen)) {
			return null;
		}
		String audioUrl = ByteConvert.fromByte(data, hadReadLen, audioUrlLen);
		message.setAudioUrl(audioUrl);
		hadReadLen+=audioUrlLen;
		// After the audio URL, hadReadLen is 17 plus all variable lengths. So this 4-byte count
		// ends exactly at the 21 + lengths that the last check guaranteed.
		int num=ByteConvert.byteArrayToInt(data, hadReadLen);
		message.setNum(num);
		return message;
	}

}
