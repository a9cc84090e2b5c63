/*
 * Decodes a chat room list sync body: a type byte and an 8-byte start id, then repeated room
 * records read through a ByteBuffer into ChatRoomInfo objects collected on a
 * ChatRmContactSyncRspMsg. Each record has four fixed numeric fields followed by two
 * length-prefixed strings, the name and the member id, which share one reused 256-byte scratch
 * array. The loop ends at the first record whose length byte is negative, whose string runs past
 * the end, or whose second length byte is missing, and that record is dropped, so only complete
 * records reach the list.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRmContactSyncRspMsg;
import com.cytelor.abm.pojo.ChatRoomInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 服务器对聊天室列表同步信息的回复消息体解析器
 **/
public class ChatRmContactSyncMsgParser extends AbstractMsgParser{

    // 消息体最小长度
    private static final int MIN_LEN = 9;
    /**
     * 解析数据
     *
     * @param body 收到的数据（消息体）
     * @return 消息对象
     */
    @Override
    public Message Parser(byte[] body) {
        // 1.校验数据
        if (!(body != null && dataMinLength(body, MIN_LEN))) {
            // Nine bytes are the type plus the start id; a body of exactly 9 bytes gives an empty
            // room list.
            return null;
        }

        // 2.封装成相应的消息体
        ChatRmContactSyncRspMsg msg = new ChatRmContactSyncRspMsg();
        ByteBuffer buffer = ByteBuffer.wrap(body);
        msg.setType(buffer.get());
        byte[] startBytes = new byte[8];
        buffer.get(startBytes, 0, startBytes.length);
        msg.setStartId(ByteConvert.byteArrayToLong(startBytes, 0));

        // 聊天室信息列表
        List<ChatRoomInfo> chatInfoList = new ArrayList<>();
        ChatRoomInfo chatRoomInfo;

        // chatRoomId(4)
        byte[] chatRoomIdBytes = new byte[4];
        // masterId(4)
        byte[] masterIdBytes = new byte[4];
        // contacts(4)
        byte[] contactsBytes = new byte[4];
        // version(2)
        byte[] versionBytes = new byte[2];
        // 存储文本内容，如name 或者 mstUserId
        byte[] stringBytes = new byte[256];

        // 取出长度
        byte len;
        // 循环解析 ： 格式：4（chatRoomId）+ 4（masterId）+ 4（contacts）+ 2（version）+ 1（nameLen）+ string（长度由上）
        // + 1（mstUserIdLen）+ string（长度由上）
        while (buffer.remaining() >= 18) {
            // A record is started only while at least 18 bytes are left; its fixed fields take 14
            // of them (4 + 4 + 4 + 2).
            chatRoomInfo = new ChatRoomInfo();

            buffer.get(chatRoomIdBytes, 0, chatRoomIdBytes.length);
            chatRoomInfo.setChatRoomId(ByteConvert.byteArrayToInt(chatRoomIdBytes));
            buffer.get(masterIdBytes, 0, masterIdBytes.length);
            chatRoomInfo.setMasterId(ByteConvert.byteArrayToInt(masterIdBytes));
            buffer.get(contactsBytes, 0, contactsBytes.length);
            chatRoomInfo.setContacts(ByteConvert.byteArrayToInt(contactsBytes));
            buffer.get(versionBytes, 0, versionBytes.length);
            chatRoomInfo.setVersion(ByteConvert.byteArrayToShort(versionBytes));

            // len is a signed byte, so any name length above 127 reads as negative and ends
            // parsing; every accepted length fits the 256-byte scratch array.
            len = buffer.get();
            if (len >= 0 && buffer.remaining() >= len) {
                buffer.get(stringBytes, 0, len);
                chatRoomInfo.setName(ByteConvert.fromByte(stringBytes, 0, len));
            } else {
                break;
            }

            // The member id length byte must follow the name; a body that ends right after the
            // name drops this record.
            if (!buffer.hasRemaining()) {
                break;
            }
            // The member id gets the same checks as the name: a length of 0 to 127 that does not
            // run past the end.
            len = buffer.get();
            if (len >= 0 && buffer.remaining() >= len) {
                buffer.get(stringBytes, 0, len);
                // For example, lengths of 3 and 2 make the record 14 + 1 + 3 + 1 + 2 = 21 bytes.
                chatRoomInfo.settMemberId(ByteConvert.fromByte(stringBytes, 0, len));
            } else {
                break;
            }

            // The record is added only after both strings were read, so a break never leaves a
            // partial record in the list.
            chatInfoList.add(chatRoomInfo);
        }

        msg.setChatRoomInfosList(chatInfoList);
        // 3.消息返回
        return msg;
    }
}
