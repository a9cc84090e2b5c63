/*
 * Decodes a photo-set reply: a status byte, a 4-byte photo id at offset 1, a 1-byte URL length at
 * offset 5 and the URL string from offset 6.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.PhotoSetRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class PhotoSetMsgParser extends AbstractMsgParser {
    private static final int MIN_LEN = 6;
    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, MIN_LEN)) {
            return null;
        }
        PhotoSetRspMsg msg = new PhotoSetRspMsg();
        msg.setStatus(data[0]);
        msg.setPhotoId(ByteConvert.byteArrayToInt(data,1));
        int urlLen = abs(data[5]);
        // E.g. a URL length of 20 requires 26 bytes, or null is returned.
        if (!dataMinLength(data, MIN_LEN + urlLen)) {
            return null;
        }
        msg.setPhotoUrl(ByteConvert.fromByte(data, 6, urlLen));
        return msg;
    }
}
