package com.cytelor.abm.packet.parser;

import com.cytelor.abm.packet.Message;

/**
 * @Description 抽象基类，用于实现公共方法
 **/
public abstract class AbstractMsgParser implements MsgParser{
    /**
     * 判断 接收到的数据(字节数组)长度 是否 小于 指定的长度
     * @param bytes 数据
     * @param min 指定最小长度
     * @return true, 数据长度 大于等于 指定长度; false，无数据或数据长度 小于 指定长度
     */
    protected boolean dataMinLength(byte[] bytes, int min) {
        // A null body counts as too short, so callers need no separate null check.
        return bytes != null && bytes.length >= min;
    }

    /**
     * 解析数据
     *
     * @param body 收到的数据（消息体）
     * @return 消息对象
     */
    @Override
    public abstract Message Parser(byte[] body);

    /**
     * 数据长度规范函数
     * @param value 数据长度
     * @return 如果是负数，则返回 999999（视为无效长度）；否则，正常返回值
     */
    protected int abs(int value) {
        // Negative lengths become 999999, so the next minimum-length check rejects them.
        return (value < 0 ? 999999 : value);
    }
}
