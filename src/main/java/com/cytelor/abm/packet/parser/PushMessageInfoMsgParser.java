/*
 * Decodes a status byte followed by a 1-byte length and that many bytes of alias text, returning
 * null when either the 2-byte header or the text does not fit.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.PushMessageInfoRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class PushMessageInfoMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, 2)) {
            return null;
        }
        PushMessageInfoRspMsg msg = new PushMessageInfoRspMsg();
        msg.setStatus(data[0]);
        int len = abs(data[1]);
        if (!dataMinLength(data, len + 2)) {
            return null;
        }
        msg.setAlia(ByteConvert.fromByte(data, 2, len));
        return msg;
    }
}
