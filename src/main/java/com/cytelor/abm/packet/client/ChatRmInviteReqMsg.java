/*
 * Serializes a group invitation in toByteArray. The roomId goes first with a one-byte length
 * prefix, then userids and inviteType, each with a two-byte length prefix, in that order.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 群聊 邀请
 * 
 */
public class ChatRmInviteReqMsg extends RequestMessage {

	/** 群ID **/
	private String roomId;
	private String userids;
	private String inviteType;
	
	public ChatRmInviteReqMsg(String roomId, String userids, String inviteType) {
		super();
		this.roomId = roomId;
		this.userids = userids;
		this.inviteType = inviteType;
	}

	public byte[] toByteArray() {
		byte[] bRoomId = ByteConvert.stringToByteArray(roomId);
		byte len_roomId = (byte) bRoomId.length;
		
		// 选中的人员来源用户ID
		byte[] bUserids = ByteConvert.stringToByteArray(userids);
		short len_userids = (short) bUserids.length;
		
		byte[] bInviteType = ByteConvert.stringToByteArray(inviteType);
		byte len_invite_param = (byte) bInviteType.length;

		// For a 5-byte room id, 10-byte userids and a 3-byte invite type, the body is 1+5+2+10+2+3
		// = 23 bytes.
		byte[] data = new byte[1 + bRoomId.length + 2 + bUserids.length+2+bInviteType.length];
		data[0] = len_roomId;
		ByteUtil.copyArray(data, 1, bRoomId);
		int loc = bRoomId.length + 1;
		ByteUtil.copyArray(data, loc, ByteConvert.shortToByteArray(len_userids));
		loc = loc + 2;
		ByteUtil.copyArray(data, loc, bUserids);
		loc = loc + bUserids.length;
		// The invite type length is first cast to byte and then widened to short. It goes out as
		// two bytes but carries only the low 8 bits of the real length.
		ByteUtil.copyArray(data, loc, ByteConvert.shortToByteArray((short)len_invite_param));
		loc = loc + 2;
		ByteUtil.copyArray(data, loc, bInviteType);
		return data;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("userids:").append(userids);
		return sb.toString();
	}

}
