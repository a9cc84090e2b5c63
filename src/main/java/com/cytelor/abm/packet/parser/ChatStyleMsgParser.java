/*
 * Decodes a pushed chat message: fixed ids, a destination string, the sender, type, style, time
 * and play length, then a content string and an extra string, each with a two-byte length. The
 * offset pos advances field by field, and each variable length is checked against the array before
 * it is read, so short data gives null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * D_CHAT_STYLE_RSP
 * 消息推送包
 * <db_id(u16)><chatlog_id(u32)><dest_len(1)><dest(变长)><s_id(u32)><content_type(1)>
 * <style(1)><xtime(u64)><playlen(u32)><content_len(u16)><content(变长)>
 * <extra_len(u16)><extra(变长)>
 */
public class ChatStyleMsgParser extends AbstractMsgParser {

	@Override
	public Message Parser(byte[] data) {
		if (!dataMinLength(data, 26)) {
			return null;
		}
		//创建消息
		ChatRspMsg chatRsp = new ChatRspMsg();
		//数据库id
		chatRsp.setDbId(ByteConvert.byteArrayToShort(data));
		//聊天记录id
		chatRsp.setChatlogId(ByteConvert.byteArrayToInt(data, 2));
		//dest 
		int destLen = abs(data[6]);
		// The 20 covers the fixed fields between dest and content: source id (4), type (1), style
		// (1), time (8), play length (4) and content length (2).
		if (!dataMinLength(data, 7 + destLen + 20)) {
			return null;
		}
		String chatRm = ByteConvert.fromByte(data, 7, destLen);
		//兼容群聊 
		if (chatRm.contains("chatroom@")) {
			String[] args = chatRm.split("@");
			if (args.length == 2) {
				chatRsp.setChatRoomId(Integer.parseInt(args[1]));
				chatRsp.setIsRoom(true);
			}
		}
		int pos = 7 + destLen;
		//源用户id
		chatRsp.setSourceUserId(ByteConvert.byteArrayToInt(data, pos));
		pos += 4;
		//消息类型
		chatRsp.setContentType(data[pos]);
		pos += 1;
		//发送方式
		chatRsp.setStyle(data[pos]);
		pos += 1;
		//时间
		chatRsp.setTime(ByteConvert.byteArrayToLong(data, pos));
		pos += 8;
		//播放时长
		chatRsp.setPlayTime(ByteConvert.byteArrayToInt(data, pos));
		pos += 4;
		//长度
		int contentLen = ByteConvert.byteArrayToShort(data, pos);
		contentLen = abs(contentLen);
		// The trailing 2 reserves the extra_len field that follows the content.
		if (!dataMinLength(data, pos + 2 + contentLen + 2)) {
			return null;
		}
		pos += 2;
		//转换字符串
		chatRsp.setContent(ByteConvert.fromByte(data, pos, contentLen));
		pos += contentLen;
		//extra_len
		int extraLen = ByteConvert.byteArrayToShort(data, pos);
		extraLen = abs(extraLen);
		//长度不够
		if (!dataMinLength(data, pos + 2 + extraLen)) {
			return null;
		}
		pos += 2;
		//获取额外数据
		chatRsp.setExtraData(ByteConvert.fromByte(data, pos, extraLen));
		return chatRsp;
	}

}
