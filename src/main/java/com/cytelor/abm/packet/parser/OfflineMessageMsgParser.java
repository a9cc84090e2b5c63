/*
 * Decodes an offline-message response into an OfflineMessageRspMsg: two 8-byte ids, then a run of
 * variable-length message records collected into a list. A ByteBuffer cursor walks the array, and
 * small scratch arrays are refilled for each fixed-width field. Each length prefix is checked
 * against the bytes left before it is used. A check that fails ends the loop but keeps the records
 * already added. Input shorter than 16 bytes yields null.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.OfflineMessageRspMsg;
import com.cytelor.abm.pojo.OfflineMessageList;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class OfflineMessageMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, 16)){
            return null;
        }
        OfflineMessageRspMsg msg = new OfflineMessageRspMsg();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Used for both header ids and for each record's time field; each read overwrites all 8
        // bytes.
        byte[] tempLongBuf = new byte[8];
        buffer.get(tempLongBuf, 0, 8);
        msg.setStartId(ByteConvert.byteArrayToLong(tempLongBuf, 0));
        buffer.get(tempLongBuf, 0, 8);
        msg.setUnRecListStartId(ByteConvert.byteArrayToLong(tempLongBuf, 0));
        List<OfflineMessageList> lists  = new ArrayList<>();
        byte[] tempShortBuf = new byte[2];
        byte[] tempIntBuf = new byte[4];
        byte[] tempStrBuf = new byte[256];
        byte[] tempStrLngBuf = new byte[2];
        // The fixed-width fields read first in each record take 30 bytes: 2+4+4+2+2+8+4+4, then a
        // 1-byte source id length follows.
        while (buffer.remaining() >= 31) {
            OfflineMessageList offlineMessageList = new OfflineMessageList();
            buffer.get(tempShortBuf, 0, 2);
            offlineMessageList.setDbId(ByteConvert.byteArrayToShort(tempShortBuf));
            buffer.get(tempIntBuf, 0, 4);
            offlineMessageList.setChatId(ByteConvert.byteArrayToInt(tempIntBuf));
            buffer.get(tempIntBuf, 0, 4);
            offlineMessageList.setSrcUserId(ByteConvert.byteArrayToInt(tempIntBuf));
            buffer.get(tempShortBuf, 0, 2);
            // Content type and style arrive as 2-byte fields but the cast narrows each to a byte
            // when stored.
            offlineMessageList.setContentType((byte) ByteConvert.byteArrayToShort(tempShortBuf));
            buffer.get(tempShortBuf, 0, 2);
            offlineMessageList.setStyle((byte) ByteConvert.byteArrayToShort(tempShortBuf));
            buffer.get(tempLongBuf, 0, 8);
            offlineMessageList.setTime(ByteConvert.byteArrayToLong(tempLongBuf, 0));
            buffer.get(tempIntBuf,0,4);
            offlineMessageList.setPlayTime(ByteConvert.byteArrayToInt(tempIntBuf));
            buffer.get(tempIntBuf,0,4);
            offlineMessageList.setMsgIdUserId(ByteConvert.byteArrayToInt(tempIntBuf));
            byte srcIdLen = buffer.get();
            // Requires the source id plus the 2-byte content length to fit; e.g. srcIdLen 5 needs
            // at least 7 bytes left. A length byte of 128 or more unsigned is negative here and
            // ends parsing.
            if (srcIdLen < 0 || buffer.remaining() < srcIdLen + 2){
                break;
            }
            buffer.get(tempStrBuf, 0, srcIdLen);
            offlineMessageList.setSrcId(ByteConvert.fromByte(tempStrBuf, 0, srcIdLen));
            buffer.get(tempStrLngBuf, 0, 2);
            short len = ByteConvert.byteArrayToShort(tempStrLngBuf);
            // The extra +1 reserves the extra-data length byte that is read after the content.
            if (len < 0 || buffer.remaining() < len + 1){
                break;
            }
            // Content gets its own array because its 2-byte length can go past the 256-byte
            // scratch buffer.
            byte[] contentBuf = new byte[len];
            buffer.get(contentBuf, 0, len);
            offlineMessageList.setContent(ByteConvert.fromByte(contentBuf, 0, len));
            byte extraDataLen = buffer.get();
            if (extraDataLen < 0 || buffer.remaining() < extraDataLen){
                break;
            }
            buffer.get(tempStrBuf, 0, extraDataLen);
            offlineMessageList.setExtraData(ByteConvert.fromByte(tempStrBuf, 0, extraDataLen));
            lists.add(offlineMessageList);
        }
        msg.setOfflineMessageLists(lists);
        return msg;
    }
}
