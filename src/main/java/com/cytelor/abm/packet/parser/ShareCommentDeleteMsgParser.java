/*
 * Decodes the reply to deleting a comment on a share: status byte, 4-byte share id, 8-byte local
 * id and 4-byte comment id, or null if fewer than these 17 bytes arrive.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareCommentDeleteRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * <p>Description: 动态评论删除服务器回复解析<p>
 *
 */
public class ShareCommentDeleteMsgParser extends AbstractMsgParser
{
    private static final int MIN_LEN = 17;

    @Override
    public Message Parser(byte[] data)
    {
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        ShareCommentDeleteRspMsg msg = new ShareCommentDeleteRspMsg();
        int index = 0;

        msg.setStatus(data[index++]);
        msg.setShareId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        msg.setLocalId(ByteConvert.byteArrayToLong(data, index)); index += 8;
        // The comment id occupies bytes 13 to 16, the last four covered by MIN_LEN.
        msg.setCommentId(ByteConvert.byteArrayToInt(data, index));

        return msg;
    }
}
