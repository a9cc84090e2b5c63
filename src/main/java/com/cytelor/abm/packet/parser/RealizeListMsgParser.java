/*
 * Decodes a list of share records into a RealizeListRspMsg, walking the array with a ByteBuffer.
 * Each record mixes fixed-width numbers with five length-prefixed strings: name, avatar,
 * description, unreason and cover URL. Before each string is read, the code checks that the string
 * plus every fixed field still to come in that record fits. The checks are sized so that they
 * cover the fixed-width reads after each one.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.RealizeListRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.ByteConvert;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses an 8-byte start id, then share records until fewer than 45 bytes remain or a length field
 * does not fit.
 */
public class RealizeListMsgParser extends AbstractMsgParser {

    @Override
    public Message Parser(byte[] data) {
        // Fewer bytes than the 8-byte start id returns null; exactly 8 bytes gives an empty list.
        if (!dataMinLength(data, 8)){
            return null;
        }
        RealizeListRspMsg msg = new RealizeListRspMsg();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        byte[] tempLongBuf = new byte[8];
        buffer.get(tempLongBuf, 0, 8);
        msg.setStartId(ByteConvert.byteArrayToLong(tempLongBuf, 0));
        List<ShareInfo> lists  = new ArrayList<>();
        // Sized well above the 127-byte limit that the signed name and avatar length bytes allow.
        byte[] tempStrBuf = new byte[2560];
        byte[] tempIntBuf = new byte[4];
        byte[] tempLongBuf01 = new byte[8];
        byte[] tempIntBuf01 = new byte[4];
        byte[] tempIntBuf02 = new byte[4];
        byte[] tempIntBuf03 = new byte[4];
        byte[] tempIntBuf04 = new byte[4];
        byte[] tempStrShortBuf01 = new byte[2];
        byte[] tempStrShortBuf02 = new byte[2];
        // A length that is negative or leaves too few bytes for the rest of the record ends
        // parsing. Records already added are kept and the partial one is dropped.
        while (buffer.remaining() >= 45) {
            ShareInfo shareInfo = new ShareInfo();
            buffer.get(tempIntBuf, 0, 4);
            shareInfo.setShareId(ByteConvert.byteArrayToInt(tempIntBuf));
            buffer.get(tempIntBuf01, 0, 4);
            shareInfo.setShareUserId(ByteConvert.byteArrayToInt(tempIntBuf01));
            buffer.get(tempIntBuf02, 0, 4);
            shareInfo.setScore(ByteConvert.byteArrayToInt(tempIntBuf02));
            buffer.get(tempIntBuf03, 0, 4);
            shareInfo.setCommentCount(ByteConvert.byteArrayToInt(tempIntBuf03));
            byte myScore = buffer.get();
            shareInfo.setMyScore(myScore);
            byte nameLen = buffer.get();
            // 27 is the fixed tail after the name: avatar length 1, type 1, time 8, playTime 4,
            // description length 2, pushIndustry 1, isShow 4, unreason length 4 and URL length 2.
            // With 40 bytes left, a 13-byte name fits and a 14-byte name ends parsing.
            if (nameLen < 0 || buffer.remaining() - 27 < nameLen){
                break;
            }
            buffer.get(tempStrBuf, 0, nameLen);
            shareInfo.setName(ByteConvert.fromByte(tempStrBuf, 0, nameLen));
            byte avatarLen = buffer.get();
            // 26 is the same tail less the avatar length byte just read.
            if (avatarLen < 0 || buffer.remaining() - 26 < avatarLen){
                break;
            }
            buffer.get(tempStrBuf, 0, avatarLen);
            shareInfo.setAvatar(ByteConvert.fromByte(tempStrBuf, 0, avatarLen));
            byte type = buffer.get();
            shareInfo.setType(type);
            buffer.get(tempLongBuf01,0,8);
            shareInfo.setTime(ByteConvert.byteArrayToLong(tempLongBuf01, 0));
            buffer.get(tempIntBuf04,0,4);
            shareInfo.setPlayTime(ByteConvert.byteArrayToInt(tempIntBuf04));
            buffer.get(tempStrShortBuf01,0,2);
            int desLen = abs(ByteConvert.byteArrayToShort(tempStrShortBuf01));
            // 11 covers pushIndustry 1, isShow 4, unreason length 4 and URL length 2.
            if (buffer.remaining() - 11 < desLen){
                break;
            }
            byte[] desBuf = new byte[desLen];
            buffer.get(desBuf,0,desLen);
            shareInfo.setShareDescription(ByteConvert.fromByte(desBuf,0,desLen));
            byte pushIndustry = buffer.get();
            shareInfo.setPushIndustry(pushIndustry);
            buffer.get(tempIntBuf04,0,4);
            shareInfo.setIsShow(ByteConvert.byteArrayToInt(tempIntBuf04));
            buffer.get(tempIntBuf04,0,4);
            int unreasonLen = abs(ByteConvert.byteArrayToInt(tempIntBuf04));
            // 2 reserves the URL length field that follows.
            if (unreasonLen < 0 || buffer.remaining() - 2 < unreasonLen){
                break;
            }
            byte[] unreasonBuf = new byte[unreasonLen];
            buffer.get(unreasonBuf, 0, unreasonLen);
            shareInfo.setUnreason(ByteConvert.fromByte(unreasonBuf, 0, unreasonLen));
            buffer.get(tempStrShortBuf02, 0, 2);
            int urlLen = abs(ByteConvert.byteArrayToShort(tempStrShortBuf02));
            if (buffer.remaining() < urlLen) {
                break;
            }
            byte[] urlBuf = new byte[urlLen];
            buffer.get(urlBuf, 0, urlLen);
            shareInfo.setCoverUrl(ByteConvert.fromByte(urlBuf, 0, urlLen));
            lists.add(shareInfo);
        }
        msg.setRealizeList(lists);
        return msg;
    }
}
