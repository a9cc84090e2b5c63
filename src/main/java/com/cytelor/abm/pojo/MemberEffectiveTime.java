/*
 * Holds a member's charge flag as an int and its end time as an unparsed string, with only
 * accessors.
 */
package com.cytelor.abm.pojo;

/**
 * 用户 会员过期时间
 */

public class MemberEffectiveTime {

    /**
     * Primitive int, so it is 0 until set.
     */
    private int IsCharges;
    private String ChargesEndTime;

    public int getIsCharges() {
        return IsCharges;
    }

    public void setIsCharges(int IsCharges) {
        this.IsCharges = IsCharges;
    }

    public String getChargesEndTime() {
        return ChargesEndTime;
    }

    public void setChargesEndTime(String ChargesEndTime) {
        this.ChargesEndTime = ChargesEndTime;
    }
}
