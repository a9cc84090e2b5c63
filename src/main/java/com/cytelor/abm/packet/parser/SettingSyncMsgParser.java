/*
 * Decodes the full settings sync reply into a SettingSyncRspMsg: user counters and flags, thirteen
 * profile strings, inviter and room ids, room name, avatar and description, an experience value,
 * an intro, a remark and a closing signal flag. Data is read in one pass with a running index.
 * Most strings carry a one-byte length prefix; photo, room description and intro use a two-byte
 * short. Each string is guarded by a length check that must pass before it is read, and any
 * failure returns null rather than a half-filled message.
 */
package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SettingSyncRspMsg;
import com.cytelor.abm.util.ByteConvert;

/**
 * 
 * <p>Description: 设置同步服务器回复解析</p>
 *
 */
public class SettingSyncMsgParser extends AbstractMsgParser
{
    /**
     * 58 totals every fixed-width byte: four 4-byte counters (16), type and sex (2), category id
     * (4), two verification bytes (2), fifteen one-byte string lengths (15), three short lengths
     * (6), inviter and room ids (8), exp (4) and the signal byte (1).
     */
    private static final int MIN_LEN = 58;
    
    @Override
    public Message Parser(byte[] data)
    {
        // 58 bytes is exactly a message in which every string is empty.
        if(dataMinLength(data, MIN_LEN) == false)
        {
            return null;
        }
        
        int index = 0;
        SettingSyncRspMsg settingSyncRspMsg = new SettingSyncRspMsg();
        
        // The numeric header occupies offsets 0 to 23, so the nickname length byte is read at
        // index 24.
        settingSyncRspMsg.setRank(ByteConvert.byteArrayToInt(data, index)); index += 4;
        settingSyncRspMsg.setCoin(ByteConvert.byteArrayToInt(data, index)); index += 4;
        settingSyncRspMsg.setAttentionNum(ByteConvert.byteArrayToInt(data, index)); index += 4;
        settingSyncRspMsg.setFansNum(ByteConvert.byteArrayToInt(data, index)); index += 4;
        settingSyncRspMsg.setUserType(data[index++]);
        settingSyncRspMsg.setSex(data[index++]);
        settingSyncRspMsg.setCategoryId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        // The two verification values are stored as raw bytes, unlike the signal at the end, which
        // is turned into a boolean.
        settingSyncRspMsg.setMobile_verified(data[index++]);
        settingSyncRspMsg.setEmail_verified(data[index++]);
        
        int nicknameLen = abs(data[index++]);
        // Each check adds every string length read so far to MIN_LEN. For example, a 6-byte
        // nickname and a 10-byte birthday need 58+6+10 = 74 bytes before the birthday is read.
        if(dataMinLength(data, MIN_LEN + nicknameLen) == false)
        {
            return null;
        }
        // index moves past each string so the next length prefix is read right after it; strings
        // are packed back to back with no padding.
        settingSyncRspMsg.setNickname(ByteConvert.fromByte(data, index, nicknameLen)); index += nicknameLen;
        
        int brithdayLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setBrithday(ByteConvert.fromByte(data, index, brithdayLen)); index += brithdayLen;
        
        int emailLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setEmail(ByteConvert.fromByte(data, index, emailLen)); index += emailLen;
        
        int mobileLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setMobile(ByteConvert.fromByte(data, index, mobileLen)); index += mobileLen;
        
        int avatarLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setAvatar(ByteConvert.fromByte(data, index, avatarLen)); index += avatarLen;
        
        int signatureLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setSignature(ByteConvert.fromByte(data, index, signatureLen)); index += signatureLen;
        
        int stateLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setState(ByteConvert.fromByte(data, index, stateLen)); index += stateLen;
        
        int schoolLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setSchool(ByteConvert.fromByte(data, index, schoolLen)); index += schoolLen;
        
        int fondLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setFond(ByteConvert.fromByte(data, index, fondLen)); index += fondLen;
        
        int careerLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setCareer(ByteConvert.fromByte(data, index, careerLen)); index += careerLen;
        
        int hauntLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen + hauntLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setHaunt(ByteConvert.fromByte(data, index, hauntLen)); index += hauntLen;
        
        int photoIdLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen + hauntLen + photoIdLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setPhoto_id(ByteConvert.fromByte(data, index, photoIdLen)); index += photoIdLen;
        
        // The two prefix bytes are already inside MIN_LEN, so only photoLen is added to the
        // running sum here.
        int photoLen = abs(ByteConvert.byteArrayToShort(data, index)); index += 2; // 短整型，占两个字节
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen + hauntLen + photoIdLen + photoLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setPhoto(ByteConvert.fromByte(data, index, photoLen)); index += photoLen;
        
        // Inviter id and room id sit between the photo and the room name and are counted in
        // MIN_LEN, so they need no check of their own.
        settingSyncRspMsg.setInviter_id(ByteConvert.byteArrayToInt(data, index)); index += 4;
        settingSyncRspMsg.setRoomId(ByteConvert.byteArrayToInt(data, index)); index += 4;
        
        int roomNameLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen + hauntLen + photoIdLen + photoLen + roomNameLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setRoomName(ByteConvert.fromByte(data, index, roomNameLen)); index += roomNameLen;
        
        int roomAvatarLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen + hauntLen + photoIdLen + photoLen + roomNameLen + roomAvatarLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setRoomAvatar(ByteConvert.fromByte(data, index, roomAvatarLen)); index += roomAvatarLen;
        
        // Second short-prefixed string; as with the photo, only its content length joins the sum,
        // since the two prefix bytes are in MIN_LEN.
        int roomDescriptionLen = abs(ByteConvert.byteArrayToShort(data, index)); index += 2; // 短整型，占两个字节
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen + hauntLen + photoIdLen + photoLen + roomNameLen + roomAvatarLen + roomDescriptionLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setRoomDescription(ByteConvert.fromByte(data, index, roomDescriptionLen));index += roomDescriptionLen;
        // The 4-byte exp after the description is also inside MIN_LEN; the next check is made only
        // for the intro.
        settingSyncRspMsg.setExp(ByteConvert.byteArrayToInt(data, index));index += 4;
        
        // Third short-prefixed string. With a 6-byte nickname, a 10-byte birthday and all other
        // strings empty, a 40-byte intro needs 58+6+10+40 = 114 bytes.
        int introduceLen = abs(ByteConvert.byteArrayToShort(data, index)); index += 2; // 短整型，占两个字节
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen + hauntLen + photoIdLen + photoLen + roomNameLen + roomAvatarLen + roomDescriptionLen + introduceLen) == false)
        {
            return null;
        }
        
        settingSyncRspMsg.setIntro(ByteConvert.fromByte(data, index, introduceLen)); index += introduceLen;
        
        // The remark goes back to a one-byte length prefix.
        int remarkLen = abs(data[index++]);
        if(dataMinLength(data, MIN_LEN + nicknameLen + brithdayLen + emailLen + mobileLen + avatarLen + signatureLen + stateLen + schoolLen + fondLen + careerLen + hauntLen + photoIdLen + photoLen + roomNameLen + roomAvatarLen + roomDescriptionLen + introduceLen + remarkLen) == false)
        {
            return null;
        }
        settingSyncRspMsg.setRemark(ByteConvert.fromByte(data, index, remarkLen)); index += remarkLen;
        
        // The signal byte is the last of MIN_LEN's 58 fixed bytes, so the remark check already
        // guarantees it exists; only a value of exactly 1 becomes true, and 0 or any other byte
        // becomes false.
        settingSyncRspMsg.setSignal(data[index++] == 1);
        
        return settingSyncRspMsg;
    }
}
