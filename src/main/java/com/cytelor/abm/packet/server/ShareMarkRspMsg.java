/*
 * Holds a status byte, a share id, the caller's own score as a byte, and the share's score and
 * scoreTimes as ints, as a ResponseMessage stamped with command 1310. Fields are plain storage
 * with no checks and default to zero.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ShareMarkRspMsg extends ResponseMessage {
	private byte status;
	private int shareId;
	private byte myScore;
	private int score;
	private int scoreTimes;

	public ShareMarkRspMsg() {
		setCommand(1310);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public byte getMyScore() {
		return myScore;
	}

	public void setMyScore(byte myScore) {
		this.myScore = myScore;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScoreTimes() {
		return scoreTimes;
	}

	public void setScoreTimes(int scoreTimes) {
		this.scoreTimes = scoreTimes;
	}
}
