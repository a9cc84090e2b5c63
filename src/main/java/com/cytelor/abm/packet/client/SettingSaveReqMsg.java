/*
 * Serializes a save of profile settings. The constructor takes sex, a category id and eight text
 * fields. toByteArray writes sex as one raw byte, then categoryId as a fixed block, then each text
 * field as a one-byte length followed by its converted bytes. The body follows the constructor's
 * argument order, not the order the fields are declared in, so categoryId comes right after sex. A
 * reader has to consume the eight strings in exactly the order name, birthday, signature, state,
 * school, favorite, job, haunt.
 */
package com.cytelor.abm.packet.client;

import com.cytelor.abm.packet.RequestMessage;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.ByteUtil;

/**
 * 设置保存请求
 *
 */
public class SettingSaveReqMsg extends RequestMessage {
    /** 性别 **/
    private byte sex;
    /** 昵称 **/
    private String name;
    /** 生日日期 **/
    private String birthday;
    /** 签名 **/
    private String signature;
    /** 分类id **/
    private int categoryId;
    /**
     * state through haunt are free text, each encoded exactly like name: a length byte, then the
     * bytes.
     */
    private String state;
    private String school;
    private String favorite;
    private String job;
    private String haunt;

    /**
     * 
     * @param sex 性别
     * @param categoryId 分类id
     * @param name 昵称
     * @param birthday 生日日期
     * @param signature 签名
     * @param state 状态
     * @param school 学校
     * @param favorite 爱好
     * @param job 职业
     * @param haunt 常出没
     */
    public SettingSaveReqMsg(byte sex, int categoryId, String name,
            String birthday, String signature, String state, String school,
            String favorite, String job, String haunt) {
        super();
        this.sex = sex;
        this.name = name;
        this.birthday = birthday;
        this.signature = signature;
        this.categoryId = categoryId;
        this.state = state;
        this.school = school;
        this.favorite = favorite;
        this.job = job;
        this.haunt = haunt;
    }

    @Override
    public byte[] toByteArray() {
        // Every string is converted up front, so all lengths are known before the body is
        // allocated.
        byte[] nameByte = ByteConvert.stringToByteArray(name);
        byte[] birthdayByte = ByteConvert.stringToByteArray(birthday);
        byte[] signatureByte = ByteConvert.stringToByteArray(signature);
        byte[] categoryIdByte = ByteConvert.intToByteArray(categoryId);
        byte[] stateByte = ByteConvert.stringToByteArray(state);
        byte[] schoolByte = ByteConvert.stringToByteArray(school);
        byte[] favoriteByte = ByteConvert.stringToByteArray(favorite);
        byte[] jobByte = ByteConvert.stringToByteArray(job);
        byte[] hauntByte = ByteConvert.stringToByteArray(haunt);

        // The literal 1 is sex, the 4 is the categoryId block, and each further 1 is the length
        // byte of one of the eight strings. With all eight strings empty the body is 1 + 4 + 8 =
        // 13 bytes.
        byte[] body = new byte[1 + 4 + 1 + nameByte.length + 1 + birthdayByte.length + 1 + signatureByte.length + 1
                               + stateByte.length + 1 + schoolByte.length + 1 + favoriteByte.length + 1 + jobByte.length + 1 + hauntByte.length];
        int offset = 0;
        // sex occupies offset 0 as a raw byte, and categoryId follows at offset 1.
        body[offset] = sex;
        offset += 1;
        ByteUtil.copyArray(body, offset, categoryIdByte);
        offset += categoryIdByte.length;
        // Each string repeats the same steps: write its length as one byte, keeping only the low
        // eight bits, then copy its bytes and move the offset past them.
        body[offset] = (byte) nameByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, nameByte);
        offset += nameByte.length;
        body[offset] = (byte) birthdayByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, birthdayByte);
        offset += birthdayByte.length;
        body[offset] = (byte) signatureByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, signatureByte);
        offset += signatureByte.length;
        body[offset] = (byte) stateByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, stateByte);
        offset += stateByte.length;
        body[offset] = (byte) schoolByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, schoolByte);
        offset += schoolByte.length;
        body[offset] = (byte) favoriteByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, favoriteByte);
        offset += favoriteByte.length;
        body[offset] = (byte) jobByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, jobByte);
        offset += jobByte.length;
        // haunt is the last field, so the offset is not advanced after its copy.
        body[offset] = (byte) hauntByte.length;
        offset += 1;
        ByteUtil.copyArray(body, offset, hauntByte);
        return body;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("sex: ").append(sex).append("  categoryId:").append(categoryId).append(" name:")
                .append(name).append("  birthday:").append(birthday).append("  signature:").append(signature)
                .append("  state:").append(state).append("  school:").append(school).append("  favorite:").append(favorite)
                .append("  job:").append(job).append("  haunt:")
                .append(haunt);
        return sb.toString();
    }
}
