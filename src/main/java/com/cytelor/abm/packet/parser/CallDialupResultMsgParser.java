/*
 * Decodes a dial-up result push into a CallDialupResultRspMsg. The body holds a 22-byte fixed part
 * of local call id, call id, destination user id and timeout, then two length bytes, then the peer
 * name and version strings back to back. The method returns null when any part is missing.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallDialupResultRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器推送拨号结果消息
 **/
public class CallDialupResultMsgParser  extends AbstractMsgParser {
    //消息体最小长度
    private static final int MIN_LEN = 24;
    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        int index = 0;
        // 跳过localCallId、callId、destUserId和timeout
        index += 8 * 2 + 4 + 2;

        // index is 22 here, so the length bytes sit at indexes 22 and 23 and the strings begin at
        // 24, which is why 24 is the minimum.
        int peerNameLen = abs(body[index++]);
        // A negative length byte becomes 999999 through abs, so the combined check below rejects
        // it.
        int versionLen = abs(body[index++]);

        // 如果数据长度 小于 peerNameLen和versionLen之和，则无效数据
        if (!dataMinLength(body, index + peerNameLen + versionLen)) {
            return null;
        }

        CallDialupResultRspMsg msg = new CallDialupResultRspMsg();
        msg.setLocalCallId(ByteConvert.byteArrayToLong(body, 0));
        msg.setCallId(ByteConvert.byteArrayToLong(body, 8));
        msg.setDestUserId(ByteConvert.byteArrayToInt(body, 16));
        msg.setTimeout(ByteConvert.byteArrayToShort(body, 20));
        // For example, a name length of 3 and a version length of 2 need 29 bytes: the name at 24
        // to 26 and the version at 27 and 28.
        msg.setDestName(ByteConvert.fromByte(body, index, peerNameLen));
        index += peerNameLen;
        msg.setVersion(ByteConvert.fromByte(body, index, versionLen));

        return msg;
    }
}
