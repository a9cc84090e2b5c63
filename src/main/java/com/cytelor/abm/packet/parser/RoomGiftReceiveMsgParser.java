/*
 * Decodes a gift-receipt reply in order: an 8-byte record id, then count, room id and user id. A
 * sender name, gift id, type byte and two prices follow, then four length-prefixed strings: gift
 * name, unit, thumbnail URL and URL. Each string's offset is built by adding the lengths of the
 * strings before it. Each length is checked against the total needed before its string is read.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RoomGiftReceiveRspMsg;
import com.cytelor.abm.util.ByteConvert;

public class RoomGiftReceiveMsgParser extends AbstractMsgParser {
    /**
     * 38 is every fixed byte with all strings empty: 21 before the name, then 4+1+4+4 for gift id,
     * type and prices, plus the four 1-byte string lengths.
     */
    private static final int MIN_LEN = 38;

    @Override
    public Message Parser(byte[] data) {
        if (!dataMinLength(data, MIN_LEN)) {
            return null;
        }
        RoomGiftReceiveRspMsg msg = new RoomGiftReceiveRspMsg();
        msg.setGiftRecordId(ByteConvert.byteArrayToLong(data,0));
        msg.setNum(ByteConvert.byteArrayToInt(data,8));
        msg.setRoomId(ByteConvert.byteArrayToInt(data,12));
        msg.setUserId(ByteConvert.byteArrayToInt(data,16));
        int nameLen = abs(data[20]);
        // E.g. a 10-byte name requires 48 bytes, which covers every fixed field after it.
        if (!dataMinLength(data, MIN_LEN + nameLen)) {
            return null;
        }
        msg.setName(ByteConvert.fromByte(data, 21, nameLen));
        msg.setGiftId(ByteConvert.byteArrayToInt(data,21+nameLen));
        msg.setGiftType(data[25+nameLen]);
        msg.setTotalPrice(ByteConvert.byteArrayToInt(data,26+nameLen));
        msg.setInPrice(ByteConvert.byteArrayToInt(data,30+nameLen));
        int giftNameLen = abs(data[34+nameLen]);
        if (!dataMinLength(data, MIN_LEN + nameLen + giftNameLen)) {
            return null;
        }
        msg.setGiftName(ByteConvert.fromByte(data, 35+nameLen, giftNameLen));
        int giftUnitLen = abs(data[35+nameLen+giftNameLen]);
        if (!dataMinLength(data, MIN_LEN + nameLen + giftNameLen + giftUnitLen)) {
            return null;
        }
        msg.setGiftUnit(ByteConvert.fromByte(data, 36+nameLen+giftNameLen, giftUnitLen));
        int giftThumbUrlLen = abs(data[36+nameLen+giftNameLen+giftUnitLen]);
        if (!dataMinLength(data, MIN_LEN + nameLen + giftNameLen + giftUnitLen + giftThumbUrlLen)) {
            return null;
        }
        msg.setGiftThumbUrl(ByteConvert.fromByte(data, 37+nameLen+giftNameLen+giftUnitLen, giftThumbUrlLen));
        int giftUrlLen = abs(data[37+nameLen+giftNameLen+giftUnitLen+giftThumbUrlLen]);
        if (!dataMinLength(data, MIN_LEN + nameLen + giftNameLen + giftUnitLen + giftThumbUrlLen + giftUrlLen)) {
            return null;
        }
        msg.setGiftUrl(ByteConvert.fromByte(data, 38+nameLen+giftNameLen+giftUnitLen+giftThumbUrlLen, giftUrlLen));
        return msg;
    }
}
