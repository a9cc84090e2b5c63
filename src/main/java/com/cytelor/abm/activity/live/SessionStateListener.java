package com.cytelor.abm.activity.live;

/**
 * 推流会话状态回调
 * 
 * <pre>
 * LiveActivity 只保留了这个类型的字段(mStateListener), 会话状态经 OnSessionEventListener 通知
 * </pre>
 */
public interface SessionStateListener {
}
