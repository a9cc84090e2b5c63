/*
 * Carries one chat message received under command 102, holding content, type, timing, style,
 * sender, log and db ids, and whether it belongs to a room.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * CHAT 消息
 */
public class ChatRspMsg extends ResponseMessage {
	private byte contentType; // 消息类型
	private String content; // 内容
	private long time; // 时间
	private int playTime; // 播放时间（秒）
	private byte style; // 样式
	private String extraData; // 扩展数据
	private int sourceUserId; // 发布信息的用户id
	private int chatlogId; // 信息id
	/**
	 * A short, so a value above 32767 wraps if a caller narrows it from an int before setDbId.
	 */
	private short dbId; // db服务id
	/**
	 * Stays 0 until setChatRoomId is called, and is read back through getCharRoomId, whose name
	 * differs from the setter's.
	 */
	private int chatroomid  = 0 ;
	/**
	 * Defaults to false, so a message counts as non-room unless setIsRoom(true) is called.
	 */
	private boolean isRoom = false ;

	/**
	 * Fixing the command at 102 here tags every instance without a separate setter call.
	 */
	public ChatRspMsg() {
		this.setCommand(102);
	}
	
	public int getCharRoomId () {
		return chatroomid ;
	}
	
	public void setChatRoomId (int chatroomid)
	{
		this.chatroomid = chatroomid ;
	}
	
	
	public boolean getIsRoom ()
	{
		return isRoom ;
	}
	
	public void setIsRoom (boolean  isRoom)
	{
		this.isRoom = isRoom ;
	}
	
	public int getSourceUserId() {
		return sourceUserId;
	}
	public short getDbId() {
		return dbId;
	}
	public void setDbId(short dbId) {
		this.dbId = dbId;
	}
	
	public int getChatlogId() {
		return chatlogId;
	}
	public void setChatlogId(int chatlogId) {
		this.chatlogId = chatlogId;
	}
	public void setSourceUserId(int sourceUserId) {
		this.sourceUserId = sourceUserId;
	}
	public byte getContentType() {
		return contentType;
	}
	public void setContentType(byte contentType) {
		this.contentType = contentType;
	}
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	/**
	 * 播放时间（秒）
	 * @return
	 */
	public int getPlayTime() {
		return playTime;
	}
	/**
	 * 播放时间（秒）
	 */
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}
	public byte getStyle() {
		return style;
	}
	/**
	 * 样式
	 */
	public void setStyle(byte style) {
		this.style = style;
	}
	public String getExtraData() {
		return extraData;
	}
	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}
}
