/*
 * Holds one chat record: a long row id, chat and user ids, byte flags for type, action, category,
 * style, play, friend and ask state, an int play time, text content and a long creation time.
 * Every field has a matching getter and setter with no checks, so each byte flag accepts any value
 * from -128 to 127.
 */
package com.cytelor.abm.pojo;

/**
 * 一条聊天记录(chatlogs表)。id 为本地行号 _id。
 */
public class Chat {

	/**
	 * id is a long, separate from the int chatId; the two are independent, and setting one leaves
	 * the other unchanged.
	 */
	private long id;
	private int chatId;
	private int userId;
	private byte chatType;
	private byte chatAction;
	private byte chatCategory;
	private byte style;
	private int playTime;
	private byte playStatus;
	private byte friendStatus;
	private String content;
	/**
	 * createTime is a long, whereas NoticeMessage keeps its time as a String.
	 */
	private long createTime;
	private byte status;
	private byte chatAsk;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getChatId() {
		return chatId;
	}

	public void setChatId(int chatId) {
		this.chatId = chatId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public byte getChatType() {
		return chatType;
	}

	public void setChatType(byte chatType) {
		this.chatType = chatType;
	}

	public byte getChatAction() {
		return chatAction;
	}

	public void setChatAction(byte chatAction) {
		this.chatAction = chatAction;
	}

	public byte getChatCategory() {
		return chatCategory;
	}

	public void setChatCategory(byte chatCategory) {
		this.chatCategory = chatCategory;
	}

	public byte getStyle() {
		return style;
	}

	public void setStyle(byte style) {
		this.style = style;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public byte getPlayStatus() {
		return playStatus;
	}

	public void setPlayStatus(byte playStatus) {
		this.playStatus = playStatus;
	}

	public byte getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(byte friendStatus) {
		this.friendStatus = friendStatus;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public byte getChatAsk() {
		return chatAsk;
	}

	public void setChatAsk(byte chatAsk) {
		this.chatAsk = chatAsk;
	}
}
