/*
 * Decodes a blacklist sync body: an 8-byte start id followed by repeated user records, each turned
 * into a UserInfo and collected into a list on a BlacklistSyncRspMsg. A ByteBuffer tracks the read
 * position, and fixed scratch arrays are reused for the strings of every record. Parsing stops at
 * the first record whose length byte is out of range or whose string would run past the end, and
 * that partial record is dropped, so the list holds only complete records.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BlacklistSyncRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 黑名单同步消息解析器,服务器转发的消息体
 **/
public class BlacklistSyncMsgParser extends AbstractMsgParser{

    // 消息体最小长度
    private static final int MIN_LEN = 8;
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
            // Bodies shorter than the 8-byte start id give null; a body of exactly 8 bytes gives
            // an empty user list.
            return null;
        }

        //2. 封装成相应的消息体
        BlacklistSyncRspMsg msg = new BlacklistSyncRspMsg();
        ByteBuffer buffer = ByteBuffer.wrap(body);
        byte[] startBytes = new byte[8];
        buffer.get(startBytes, 0, startBytes.length);
        msg.setStartId(ByteConvert.byteArrayToLong(startBytes, 0));

        List<UserInfo> user = new ArrayList<>();
        UserInfo userInfo;
        byte[] userIdBytes = new byte[4];
        byte sex;
        int len;
        byte[] birthdayBytes = new byte[256];
        byte[] nameBytes = new byte[256];
        byte[] avatarBytes = new byte[256];

        // 循环解析 ： 格式：4（userId）+ 1（user信息 sex）+ 1（user信息 birthdayLen）+ user信息 birthday（长度由上一步确定）
        // + 1（user信息 nameLen）+ user信息 name（长度由上一步确定）+ 1（user信息 avatarLen）+ user信息 avatar（长度由上一步确定）
        while (buffer.remaining() >= 8) {
            userInfo = new UserInfo();
            buffer.get(userIdBytes, 0, userIdBytes.length);
            userInfo.setUserId(ByteConvert.byteArrayToInt(userIdBytes));

            sex = buffer.get();
            userInfo.setSex(sex);

            // Birthday and name lengths are read as signed bytes, so only 0 to 127 is accepted and
            // any byte above 127 ends parsing.
            len = buffer.get();
            // The strict greater-than keeps at least one byte after the birthday for the name
            // length that follows.
            if (len >= 0 && buffer.remaining() > len) {
                buffer.get(birthdayBytes, 0, len);
                userInfo.setBirthday(ByteConvert.fromByte(birthdayBytes, 0, len));
            } else {
                break;
            }

            len = buffer.get();
            // The test is again strictly greater, so the avatar length byte is still present after
            // the name.
            if (len >= 0 && buffer.remaining() > len) {
                buffer.get(nameBytes, 0, len);
                userInfo.setName(ByteConvert.fromByte(nameBytes, 0, len));
            } else {
                break;
            }

            // The avatar length is read unsigned, 0 to 255, which still fits the 256-byte scratch
            // array; equality is allowed here because nothing else in the record follows.
            len = buffer.get() & 0xFF;
            if (buffer.remaining() >= len) {
                buffer.get(avatarBytes, 0, len);
                userInfo.setAvatar(ByteConvert.fromByte(avatarBytes, 0, len));
            } else {
                break;
            }
            // This is reached only when all three strings were read, so a record cut off part-way
            // is never added.
            user.add(userInfo);
        }

        msg.setUserList(user);
        // 3.消息返回
        return msg;
    }
}
