/*
 * Decodes a photo-delete reply of at least 5 bytes: a status byte at offset 0 followed by a 4-byte
 * photo id at offset 1; shorter input yields null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.PhotoDeleteRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class PhotoDeleteMsgParser extends AbstractMsgParser {
    private static final int MIN_LEN = 5;
    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, MIN_LEN)) {
            return null;
        }
        PhotoDeleteRspMsg msg = new PhotoDeleteRspMsg();
        msg.setStatus(data[0]);
        msg.setPhotoId(ByteConvert.byteArrayToInt(data,1));
        return msg;
    }
}
