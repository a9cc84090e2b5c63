/*
 * Decodes a ring feedback push into a CallRingFeedbackRspMsg: an 8-byte call id, a 4-byte source
 * user id, two length bytes, then the push and live stream URLs back to back, or null when the
 * body cannot hold them.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallRingFeedbackRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * @Description 服务器推送铃声反馈消息解析器
 **/
public class CallRingFeedbackMsgParser  extends AbstractMsgParser {
    //消息体最小长度
    private static final int MIN_LEN = 14;
    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        int startIndex = 0;
        // 跳过callId和userId
        startIndex += 8 + 4;

        // The length bytes sit at indexes 12 and 13, so the URLs start at 14, which matches the
        // minimum length.
        int pushUrlLen = abs(body[startIndex++]);
        // Negative length bytes become 999999 through abs and fail the combined check below.
        int liveUrlLen = abs(body[startIndex++]);

        // 如果数据长度 小于 pushUrlLen 和 liveUrlLen之和，则无效数据
        if (!dataMinLength(body, startIndex + pushUrlLen + liveUrlLen)) {
            return null;
        }

        CallRingFeedbackRspMsg msg = new CallRingFeedbackRspMsg();
        msg.setCallId(ByteConvert.byteArrayToLong(body, 0));
        msg.setSourceUserId(ByteConvert.byteArrayToInt(body, 8));
        // For example, lengths of 10 and 6 need 30 bytes: the push URL at 14 to 23 and the live
        // URL at 24 to 29.
        msg.setPushStreamUrl(ByteConvert.fromByte(body, startIndex, pushUrlLen));
        startIndex += pushUrlLen;
        msg.setLiveStreamUrl(ByteConvert.fromByte(body, startIndex, liveUrlLen));
        return msg;
    }
}
