/*
 * Decodes a status byte, a 1-byte length and an 8-byte time at offset 2 into a
 * RefreshCompanyRspMsg, returning null when the input is too short.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RefreshCompanyRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class RefreshCompanyMsgParser extends AbstractMsgParser {
    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, 2)) {
            return null;
        }
        RefreshCompanyRspMsg msg = new RefreshCompanyRspMsg();
        msg.setStatus(data[0]);
        int len = abs((int) data[1]);
        // Both minimums must hold; with len 3, 10 bytes are still required for the time.
        if (!dataMinLength(data, 2 + len) || !dataMinLength(data, 2 + 8)) {
            return null;
        }
        msg.setTime(ByteConvert.byteArrayToLong(data, 2));
        return msg;
    }
}
