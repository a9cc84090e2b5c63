/*
 * Byte codes that tag each chat message with its kind, from text and media to gifts, friend
 * requests, group chat, system and product notices; callers compare a stored byte against these
 * constants, so every value must stay unique.
 */
package com.cytelor.abm.data.enumeration;

public interface ChatCategory {

    /**
     * A byte field that is never assigned holds 0, so it reads as UNKNOWN.
     */
    public static final byte UNKNOWN = 0x00;
    /**
     * 文字
     */
    public static final byte WORD = 0x01;
    /**
     * 图片
     */
    public static final byte PICTURE = 0x02;
    /**
     * 录音
     */
    public static final byte RECORD = 0x03;
    /**
     * 音频
     */
    public static final byte AUDIO = 0x04;
    /**
     * 视频
     */
    public static final byte VIDEO = 0x05;
    /**
     * 未接呼叫
     */
    public static final byte MISSED_CALLS = 0x06;
    /**
     * 录像
     */
    public static final byte VIDEOTAPE = 0x07;
    /**
     * 礼物
     */
    public static final byte GIFT = 0x08;

    /**
     * 折叠文本
     */
    public static final byte TEXT_WRAP = 0x0D;

    public static final byte FRIENDS_ADD = 0x0E;

    public static final byte GROUP_CHAT = 0x14;//群聊

    public static final byte Service_Adapter = 0x15;//业务提示
    public static final byte System_Info = 0x16;//系统消息

    public static final byte Product_Info = 0x17;//商品信息
    public static final byte Product_Ask = 0x18;//商品咨询

    public static final byte Visit_Remind = 0x19;//客户来访提醒框
    public static final byte Recomend_To_Friend = 0x1A;//推荐给朋友

    public static final byte Share_To_Friend = 0x1B;//提成分享给好友
    /**
     * 0x12 falls between FRIENDS_ADD (0x0E) and GROUP_CHAT (0x14), even though it is declared
     * last.
     */
    public static final byte VIDEO_SHORT_CHAT = 0x12;//小视频
}
