/*
 * Carries the result of a gift send under command code 806, set in the constructor: a status byte,
 * a room id, a gift id and a long localId.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 礼物赠送服务器回复
 */
public class RoomGiftSendResultRspMsg extends ResponseMessage {
	private byte status;
	private int roomId;
	private int giftId;
	/**
	 * A long id held beside the other fields; it reads 0 until setLocalId runs.
	 */
	private long localId;

	public RoomGiftSendResultRspMsg() {
		setCommand(806);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public long getLocalId() {
		return localId;
	}

	public void setLocalId(long localId) {
		this.localId = localId;
	}
}
