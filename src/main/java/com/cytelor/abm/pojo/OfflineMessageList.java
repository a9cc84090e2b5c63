/*
 * Holds a single message entry, despite the list in its name. It stores the message's source,
 * content type, style, time, play time, content and extra data, plus two fields that tie it to a
 * room. The room flag and room id start at false and 0, so the entry reads as a non-room message
 * until setIsRoom(true) and setChatRoomId are called. Apart from that, every member is a plain
 * getter or setter.
 */
package com.cytelor.abm.pojo;

public class OfflineMessageList {
    private int chatId;
    /**
     * A short holds only -32768..32767, so a larger int narrowed before calling setDbId wraps
     * around.
     */
    private short dbId;
    private String srcId;
    private int srcUserId;
    private byte contentType;
    private byte style;
    private long time;
    /**
     * Primitive int, 0 until set; this class does not fix its unit.
     */
    private int playTime;
    private  String content;
    private String extraData;
    private int msgIdUserId;
    //是否是房间消息
    private boolean isRoom = false;
    /**
     * Read through getCharRoomId and written through setChatRoomId, which are spelled differently
     * from each other and from the field.
     */
    private int chatroomid = 0;

    public boolean isRoom() {
        return isRoom;
    }

    /**
     * Paired with isRoom(); the setter keeps the "Is" in its name.
     */
    public void setIsRoom(boolean isRoom) {
        this.isRoom = isRoom;
    }


    public int getCharRoomId() {
        return chatroomid;
    }

    public void setChatRoomId(int id) {
        this.chatroomid = id;
    }

    public int getMsgIdUserId() {
        return msgIdUserId;
    }

    public void setMsgIdUserId(int msgIdUserId) {
        this.msgIdUserId = msgIdUserId;
    }
    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public short getDbId() {
        return dbId;
    }

    public void setDbId(short dbId) {
        this.dbId = dbId;
    }

    public int getChatId() {
        return chatId;
    }

    public void setChatId(int chatId) {
        this.chatId = chatId;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public int getSrcUserId() {
        return srcUserId;
    }

    public void setSrcUserId(int srcUserId) {
        this.srcUserId = srcUserId;
    }

    public byte getContentType() {
        return contentType;
    }

    public void setContentType(byte contentType) {
        this.contentType = contentType;
    }

    public byte getStyle() {
        return style;
    }

    public void setStyle(byte style) {
        this.style = style;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
    public int getPlayTime() {
        return playTime;
    }
    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
