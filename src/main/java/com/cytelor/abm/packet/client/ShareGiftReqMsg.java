/*
 * Sends gifts on a share. The giver id, the share id, the gift id and a count are written as
 * fixed-width numbers, then giftSrc follows as one trailing raw byte. The constructor takes
 * giftSrc last, which matches its place in the body even though the field is declared first.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class ShareGiftReqMsg extends RequestMessage {
	/** 赠送种类 **/
	private byte giftSrc;
	/** 赠送人id **/
	private long id;
	/** 分享id**/
	private int shareId;
	/** 礼物id **/
	private int giftId;
	/** 赠送数量 **/
	private int num;
	public ShareGiftReqMsg( long id,int shareId, int giftId, int num,
			byte giftSrc) {
		super();
		this.id = id;
		this.shareId = shareId;
		this.giftId = giftId;
		this.num = num;
		this.giftSrc = giftSrc;
	}
	public byte[] toByteArray() {
		byte[] idByte = ByteConvert.longToByteArray(id);
		byte[] shareIdByte = ByteConvert.intToByteArray(shareId);
		byte[] giftIdByte = ByteConvert.intToByteArray(giftId);
		byte[] numByte = ByteConvert.intToByteArray(num);
		// The trailing 1 reserves the single byte for giftSrc after the four numbers.
		byte[] body = new byte[idByte.length + shareIdByte.length + giftIdByte.length + numByte.length + 1];
		int offset = 0;
		ByteUtil.copyArray(body, offset, idByte);
		offset += idByte.length;
		ByteUtil.copyArray(body, offset, shareIdByte);
		offset += shareIdByte.length;
		ByteUtil.copyArray(body, offset, giftIdByte);
		offset += giftIdByte.length;
		ByteUtil.copyArray(body, offset, numByte);
		offset += numByte.length;
		// giftSrc fills the last byte, at the offset left after num.
		body[offset] = giftSrc;
		return body;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("shareId:").append(shareId).append(" giftId:").append(giftId)
		.append(" id:").append(id).append(" num:").append(num);
		return sb.toString();
	}

}
