/*
 * Decodes a reply that carries a destination command, a destination user id and a length-prefixed
 * payload, which is copied into a fresh array. The layout is a 2-byte command at 0, a 4-byte user
 * id at 2, a 2-byte payload length at 6 and the payload from 8.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.OppositeSideNonsuportRspMsg;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class OppositeSideNonsuportMsgParser  extends AbstractMsgParser {
    private static final int MIN_LEN = 8;

    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, MIN_LEN)) {
            return null;
        }
        short dataLen = ByteConvert.byteArrayToShort(data,6);
         // A payload length of 5 requires at least 13 bytes; a negative length returns null.
         if (dataLen <0 || !dataMinLength(data, MIN_LEN+dataLen)){
             return null;
         }
        OppositeSideNonsuportRspMsg msg = new OppositeSideNonsuportRspMsg();
        msg.setDestCommand(ByteConvert.byteArrayToShort(data,0));
        msg.setDestUserId(ByteConvert.byteArrayToInt(data,2));
        byte[] newData = new byte[dataLen];
        ByteUtil.copyArray(newData,0,data,8,dataLen);
        msg.setData(newData);
        return  msg;
    }
}
