/*
 * Decodes a resume-upload reply into a BrokenpointUploadRspMsg: a status byte, an 8-byte chatlog
 * id at bytes 1 to 8, then a run of length-prefixed token strings, or null when the body is short
 * or holds no token.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.BrokenpointUploadRspMsg;
import com.cytelor.abm.util.ByteConvert;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 服务器对断点续传的回复消息体解析器
 **/
public class BrokenpointUploadMsgParser extends AbstractMsgParser{

    // 消息体最小长度
    private static final int MIN_LEN = 10;
    @Override
    public Message Parser(byte[] body) {
        if (!dataMinLength(body, MIN_LEN)) {
            return null;
        }

        int index = 0;
        byte status = body[index++];
        long chatlogId = ByteConvert.byteArrayToLong(body, index);
        index += 8;

        // 标志、chatlog_id和tokenLen，之后为当前token的结束位置
        int startIndex = MIN_LEN;
        int fileLength;
        List<String> tokenList = new ArrayList<>();

        // At least two bytes must remain for another token, its length byte and one data byte; a
        // single trailing byte is ignored.
        while (index + 1 < body.length) {
            // For example, a 12-byte body with byte 9 equal to 2 reads a 2-byte token at indexes
            // 10 and 11; index 12 then ends the loop.
            fileLength = abs(body[index++]);

            startIndex = index + fileLength;
            // A token that runs past the end, or a negative length mapped to 999999, stops the
            // loop; tokens read earlier are kept.
            if (!dataMinLength(body, startIndex)) {
                break;
            }

            String token = ByteConvert.fromByte(body, index, fileLength);
            index += fileLength;
            tokenList.add(token);
        }

        // A body with no complete token, such as one of exactly 10 bytes, is treated as invalid.
        if (tokenList.size() == 0) {
            return null;
        }
        return new BrokenpointUploadRspMsg(status, chatlogId, tokenList);
    }
}
