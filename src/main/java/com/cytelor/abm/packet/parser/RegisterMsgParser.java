/*
 * Decodes a registration reply by fixed offsets: status at 0, a 4-byte token user id at 1, a
 * 2-byte token code at 5, and an 8-byte key copied from 7 into its own array. A length-prefixed
 * password follows from offset 15, and a length-prefixed IP string comes right after it.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RegisterRspMsg;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

public class RegisterMsgParser extends AbstractMsgParser {
    private static final int MIN_LEN = 17;

    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, MIN_LEN)) {
            return null;
        }
        byte status = data[0];
        int tokenUserId = ByteConvert.byteArrayToInt(data, 1);
        short tokenCode = ByteConvert.byteArrayToShort(data, 5);
        byte desKey[] = new byte[8];
        ByteUtil.copyArray(desKey, 0, data, 7, 8);
        int passwordLen = abs((int)data[15]);
        // 17 is the 16 bytes up to the password plus the IP length byte; e.g. a 6-byte password
        // needs 23 bytes before the IP length at offset 22 can be read.
        int index = 17;

        if (!dataMinLength(data, index + passwordLen)) {
            return null;
        }
        String password = ByteConvert.fromByte(data, 16, passwordLen);

        int ipLen = abs((int) data[16 + passwordLen]);
        if (!dataMinLength(data, index + passwordLen + ipLen)) {
            return null;
        }
        String ip = ByteConvert.fromByte(data, 17 + passwordLen, ipLen);
        RegisterRspMsg msg = new RegisterRspMsg();
        msg.setStatus(status);
        msg.setTokenUserId(tokenUserId);
        msg.setTokenCode(tokenCode);
        msg.setDesKey(desKey);
        msg.setPassword(password);
        msg.setIp(ip);
        return msg;
    }
}
