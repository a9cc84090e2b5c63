/*
 * Decodes a ring push into a CallRingRspMsg: a 21-byte fixed part of call id, call type, source
 * user id and time, then three length bytes, then the source name, push URL and live URL back to
 * back, or null when any declared string runs past the end.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallRingRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器推送铃声信令消息解析器
 **/
public class CallRingMsgParser extends AbstractMsgParser {
    //消息体最小长度
    private static final int MIN_LEN = 24;
    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        int index = 0;
        // 跳过callId、callType、sourceUserId和time
        index += 8 + 1 + 4 + 8;

        // index is 21 here, so the three length bytes sit at indexes 21 to 23 and the strings
        // start at 24, which matches the minimum.
        int nameLen = abs(body[index++]);
        int pushUrlLen = abs(body[index++]);
        int liveUrlLen = abs(body[index++]);

        // 如果数据长度 小于 nameLen、pushUrlLen 和 liveUrlLen之和，则无效数据
        if (!dataMinLength(body, index + nameLen + pushUrlLen + liveUrlLen)) {
            return null;
        }

        CallRingRspMsg msg = new CallRingRspMsg();
        msg.setCallId(ByteConvert.byteArrayToLong(body, 0));

        // The one-byte call type at index 8 shifts the user id to index 9 and the time to index
        // 13.
        msg.setCallType(body[8]);
        msg.setSourceUserId(ByteConvert.byteArrayToInt(body, 9));
        msg.setTime(ByteConvert.byteArrayToLong(body, 13));

        // For example, lengths of 4, 5 and 6 need 39 bytes: the name at 24 to 27, the push URL at
        // 28 to 32 and the live URL at 33 to 38.
        msg.setSourceName(ByteConvert.fromByte(body, index, nameLen));
        index += nameLen;

        msg.setPushStreamUrl(ByteConvert.fromByte(body, index, pushUrlLen));
        index += pushUrlLen;
        msg.setLiveStreamUrl(ByteConvert.fromByte(body, index, liveUrlLen));
        return msg;
    }

}
