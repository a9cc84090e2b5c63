/*
 * Encodes a chat message to a user or a live room, and implements NeedUploadFileMessage so that a
 * file's server URL can replace the content. The target is written as a length-prefixed string.
 * After it come the content id, the content type, the play time, and a 2-byte content length ahead
 * of the content bytes.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.NeedUploadFileMessage;
import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 聊天
 * 
 */
public class ChatReqMsg extends RequestMessage implements NeedUploadFileMessage
{
    private boolean isRoom;       // 是否直播间私信(true为直播间，false为平台私信)
    
    private int destUserId;

    private long contentId;
    
    private byte contentType;

    private int playTime;   // 播放时长

    private String content;
    
    public ChatReqMsg(boolean isRoom, int destUserId, long contentId, byte contentType,
            int playTime, String content) {
        this.isRoom = isRoom;
        this.destUserId = destUserId;
        this.contentId = contentId;
        this.contentType = contentType;
        this.playTime = playTime;
        this.content = content;
    }
    
    /**
     * isRoom为true时，目标以"chatroom@"加房间ID表示，否则为好友账号
     */
    @Override
    public byte[] toByteArray() {
        byte[] contentByte = ByteConvert.stringToByteArray(content);
        
        byte[] destUserIdByte = null;
        if(isRoom) {
            destUserIdByte = ByteConvert.stringToByteArray("chatroom@" + destUserId);
        } else {
            destUserIdByte = ByteConvert.stringToByteArray(String.valueOf(destUserId));
        }
        
        // The fixed 8, 1, 4 and 2 are the widths of the content id, type, play time and content
        // length. For example, a 3-byte target and 10-byte content give 1 + 3 + 8 + 1 + 4 + 2 + 10
        // = 29 bytes.
        int length = 1 + destUserIdByte.length + 8 + 1 + 4 + 2 + contentByte.length;
        byte[] result = new byte[length];
        
        // The target count is one byte, so the target must encode to at most 255 bytes.
        result[0] = (byte)destUserIdByte.length;
        ByteUtil.copyArray(result, 1, destUserIdByte);
        
        int destUserIdOffset = 1 + destUserIdByte.length;
        byte[] contentIdByte = ByteConvert.longToByteArray(contentId);
        ByteUtil.copyArray(result, destUserIdOffset, contentIdByte);
        
        // In the 3-byte target example, the content id is at 4, the type at 12, the play time at
        // 13, the length at 17 and the content from 19.
        int contentIdOffset = destUserIdOffset + 8;
        result[contentIdOffset] = contentType;
        
        int contentTypeOffset = contentIdOffset + 1;
        byte[] playTimeByte = ByteConvert.intToByteArray(playTime);
        ByteUtil.copyArray(result, contentTypeOffset, playTimeByte);
        
        int playTimeOffset = contentTypeOffset + 4;
        // The content length is cast to short, so content longer than 32767 bytes does not get its
        // true count.
        byte[] contentLengthByte = ByteConvert.shortToByteArray((short)contentByte.length);
        ByteUtil.copyArray(result, playTimeOffset, contentLengthByte);
        
        int contentLengthOffset = playTimeOffset + 2;
        ByteUtil.copyArray(result, contentLengthOffset, contentByte);
        
        return result;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("destUserId:").append(destUserId);
        sb.append("contentId:").append(contentId);
        sb.append(" contentType:").append(contentType);
        sb.append(" content:").append(content);
        return sb.toString();
    }

    @Override
    public void setServerFileUrl(String url) {
        // This replaces the text content with the URL, so it must run before toByteArray for the
        // URL to be sent.
        this.content = url;
        
    }

}
