/*
 * Decodes a recommended-friend list: a 4-byte start id, then user records. Each record has an int
 * id, a sex byte, four length-prefixed strings, a recommend flag and a final length-prefixed
 * string. Records are added to a list on a RecomendFriendRspMsg until fewer than 9 bytes remain or
 * a length check fails. A failed check drops only the record in progress.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RecomendFriendRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class RecomendFriendMsgParser extends AbstractMsgParser{

    @Override
    public Message Parser(byte[] data) {
        // Four bytes are enough for the start id alone, which yields an empty user list.
        if (!dataMinLength(data, 4)) {
            return null;
        }
        RecomendFriendRspMsg msg = new RecomendFriendRspMsg();
        // Each string is a signed-byte length followed by its bytes. Accepted lengths are 0 to
        // 127 (0 to 255 for the avatar), so one 256-byte scratch array is reused for every string.
        byte[] tempStrBuf = new byte[256];
        ByteBuffer buffer = ByteBuffer.wrap(data);
        List<UserInfo> lists = new ArrayList<>();
        byte[] tempIntBuf = new byte[4];
        byte[] startId = new byte[4];
        buffer.get(startId, 0, 4);
        msg.setStartId(ByteConvert.byteArrayToInt(startId));
            // Each length check also reserves the next length byte, so the single-byte reads
            // between checks stay in range even though a record with all strings empty takes 11
            // bytes.
            while (buffer.remaining() >= 9) {
                UserInfo userInfo = new UserInfo();
                buffer.get(tempIntBuf, 0, 4);
                userInfo.setUserId(ByteConvert.byteArrayToInt(tempIntBuf));
                byte sex = buffer.get();
                userInfo.setSex(sex);
                byte birthdayLen = buffer.get();
                // E.g. a birthday length of 10 needs 11 bytes left: the text plus the name length
                // byte.
                if (birthdayLen < 0 || buffer.remaining() < birthdayLen + 1){
                     break;
                }
                 buffer.get(tempStrBuf, 0, birthdayLen);
                userInfo.setBirthday(ByteConvert.fromByte(tempStrBuf, 0, birthdayLen));
                byte nameLen = buffer.get();
                if (nameLen < 0 || buffer.remaining() < nameLen + 1){
                    break;
                }
                buffer.get(tempStrBuf, 0, nameLen);
                userInfo.setName(ByteConvert.fromByte(tempStrBuf, 0, nameLen));
                int avatarLen = buffer.get() & 0xFF;
                if (buffer.remaining() < avatarLen + 1){
                    break;
                }
                buffer.get(tempStrBuf, 0, avatarLen);
                userInfo.setAvatar(ByteConvert.fromByte(tempStrBuf, 0, avatarLen));
                byte signatureLen = buffer.get();
                // Two bytes are reserved here: the recommend flag and the content length byte.
                if (signatureLen < 0 || buffer.remaining() < signatureLen + 2){
                    break;
                }
                buffer.get(tempStrBuf, 0, signatureLen);
                userInfo.setSignature(ByteConvert.fromByte(tempStrBuf, 0, signatureLen));
                byte recomendFlag = buffer.get();
                userInfo.setRecomendFlag(recomendFlag);
                byte recomendContentLen = buffer.get();
                if (recomendContentLen < 0 || buffer.remaining() < recomendContentLen){
                    break;
                }
                buffer.get(tempStrBuf, 0, recomendContentLen);
                userInfo.setRecomendContent(ByteConvert.fromByte(tempStrBuf, 0, recomendContentLen));
                lists.add(userInfo);
            }
        msg.setUserList(lists);
        return msg;
    }
}
