/*
 * Decodes a reply whose only field is a 4-byte share id at offset 0; input of fewer than 4 bytes
 * gives null, and any extra bytes are ignored.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RealizeListMonitoringRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class RealizeListMonitoringMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, 4)) {
            return null;
        }
        RealizeListMonitoringRspMsg msg = new RealizeListMonitoringRspMsg();
        msg.setShareId(ByteConvert.byteArrayToInt(data,0));
        return msg;
    }
}
