/*
 * Carries the details of one share as a ResponseMessage stamped with command 1304. The details are
 * ids, a type byte, a time, a media width and height, a play time, score totals with a separate
 * myScore byte, view and comment counts, and several text fields. Everything past the constructor
 * is plain get/set storage with no checks, so numbers default to zero and strings to null until
 * set.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

public class ShareInfoRspMsg extends ResponseMessage {
	private byte status;
	private int shareId;
	private int shareUserId;
	private byte type;
	/**
	 * time is the only long here, so it can hold values beyond the int range used by the counters
	 * around it.
	 */
	private long time;
	private int width;
	private int height;
	private int playTime;
	/**
	 * score and scoreTimes are two separate ints and nothing in this class combines them; any
	 * ratio a caller forms from them must handle a scoreTimes of zero.
	 */
	private int score;
	private int scoreTimes;
	/**
	 * myScore is a byte, so unlike the int score fields it only holds -128 to 127.
	 */
	private byte myScore;
	private int viewCount;
	private int commentCount;
	private String tag;
	private String description;
	private String coverUrl;
	private String content;
	/**
	 * pushIndustry is a byte and isShow an int; both are stored exactly as given, with no range
	 * check.
	 */
	private byte pushIndustry;
	private int isShow;
	/**
	 * unreason is a free string like the other text fields and stays null unless setUnreason runs.
	 */
	private String unreason;

	public ShareInfoRspMsg() {
		setCommand(1304);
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

	public int getShareUserId() {
		return shareUserId;
	}

	public void setShareUserId(int shareUserId) {
		this.shareUserId = shareUserId;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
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

	public byte getMyScore() {
		return myScore;
	}

	public void setMyScore(byte myScore) {
		this.myScore = myScore;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public byte getPushIndustry() {
		return pushIndustry;
	}

	public void setPushIndustry(byte pushIndustry) {
		this.pushIndustry = pushIndustry;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public String getUnreason() {
		return unreason;
	}

	public void setUnreason(String unreason) {
		this.unreason = unreason;
	}
}
