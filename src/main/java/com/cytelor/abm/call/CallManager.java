/*
 * Tracks a single call at a time for the whole process in static fields guarded by the class lock,
 * using a status code built from bit values: dial-up 1 or ring 2 records the direction, and
 * calling 4 is OR'd on when the call is answered. An outgoing call goes startDailup, then
 * setDailupSuccess with the server's ids, then startCall. An incoming call goes startRing, then
 * startCall. stopCall clears every field through init, and the is* queries read the status, the
 * ids and the call type.
 */
package com.cytelor.abm.call;

import com.cytelor.abm.enumeration.CallTypes;
import com.cytelor.abm.util.CommonUtil;

public final class CallManager {
    /**
     * Values are bit flags so that direction and the in-call state combine: an answered outgoing
     * call has status 5 (1|4), and an answered incoming call has status 6 (2|4).
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_DIALUP = 1;
    private static final int STATUS_RING = 2;
    private static final int STATUS_CALLING = 4;

    private static int mStatus = STATUS_IDLE;                   //空闲状态
    private static int mUserId;                                 //连接用户ID
    private static long mCallId;                                //本次通话凭证ID
    private static long mLocalCallId;                           //本地呼叫凭证ID
    private static long mTalkTime;
    private static byte mCallType;                              //通话类型

    /**
     * Returns every field to its idle default; each new dial-up, ring or matching stop goes
     * through here, so no id, user or type from an earlier call survives.
     */
    private static void init() {
        mStatus = STATUS_IDLE;
        mUserId = 0;
        mCallId = 0;
        mLocalCallId = 0;
        mTalkTime = 0;
        mCallType = 0;
    }

    /**
     * 开始呼叫
     */
    public static synchronized void startDailup(byte callType) {
        init();
        mStatus = STATUS_DIALUP;
        // The local id exists before the server replies, and it lets a later reply or stop be
        // matched to this dial-up through isDailupSuccess or stopCall.
        mLocalCallId = CommonUtil.genSecondId();
        mCallType = callType;
    }

    /**
     * 呼叫成功
     *
     * @param callId 服务器通话ID
     */
    public static synchronized void setDailupSuccess(long callId, int userId) {
        // Records the server id and the peer without changing the status, which stays dial-up
        // until startCall is given this callId.
        mCallId = callId;
        mUserId = userId;
    }

    /**
     * 获取呼叫本地Id
     *
     * @return 呼叫本地ID
     */
    public static synchronized long getLocalCallId() {
        return mLocalCallId;
    }

    /**
     * 确认是否呼叫成功
     *
     * @param localCallId 要确认的本地ID
     * @return 是否呼叫成功
     */
    public static synchronized boolean isDailupSuccess(long localCallId, int userId) {
        // Both the local id and the peer must match, so a reply that carries an earlier dial-up's
        // local id is rejected.
        return mLocalCallId == localCallId && mUserId == userId;
    }

    /**
     * 开始响铃
     *
     * @param userId 通话用户
     * @param callId 服务器通话ID
     */
    public static synchronized void startRing(int userId, long callId, byte callType) {
        init();
        mStatus = STATUS_RING;
        mUserId = userId;
        mCallId = callId;
        mCallType = callType;
    }

    /**
     * 开始通话
     *
     * @param callId 需要确认的通话ID
     */
    public static synchronized void startCall(long callId) {
        // Ignores answer events for any call other than the stored server call.
        if (callId != mCallId) {
            return;
        }

        // ORs rather than assigns, so the direction bit stays set and isCaller or isCallee still
        // hold during the call.
        mStatus |= STATUS_CALLING;
    }

    /**
     * 停止通话
     *
     * @param localCallId 本地通话ID
     * @param callId      服务器ID
     */
    public static synchronized void stopCall(long localCallId, long callId) {
        // Resets when either id matches: with stored local id 7 and server id 30, stopCall(7, 99)
        // resets, while stopCall(8, 99) returns without change.
        if (localCallId != mLocalCallId && callId != mCallId) {
            return;
        }

        init();
    }

    /**
     * 是否空闲
     *
     * @return 是否空闲
     */
    public static synchronized boolean isIdle() {
        return !isBusying();
    }

    /**
     * 是否在忙
     *
     * @return 是否在忙
     */
    public static synchronized boolean isBusying() {
        return mStatus != STATUS_IDLE;
    }

    /**
     * 是否正在响铃
     *
     * @return 是否正在振铃
     */
    public static synchronized boolean isRinging() {
        // Uses an exact comparison, so once the call is answered the status is 6 and this turns
        // false while isCallee stays true.
        return mStatus == STATUS_RING;
    }

    public static synchronized boolean isDialuping() {
        // Likewise turns false after answering, when the status becomes 5.
        return mStatus == STATUS_DIALUP;
    }

    /**
     * 是否在通话中
     *
     * @return 否在通话中
     */
    public static synchronized boolean isCalling() {
        return (mStatus & STATUS_CALLING) == STATUS_CALLING;
    }

    /**
     * 本人是否为呼叫者
     *
     * @return 是否为呼叫者
     */
    public static synchronized boolean isCaller() {
        return (mStatus & STATUS_DIALUP) == STATUS_DIALUP;
    }

    /**
     * 是否为被呼叫者
     *
     * @return 是否为被呼叫者
     */
    public static synchronized boolean isCallee() {
        return (mStatus & STATUS_RING) == STATUS_RING;
    }

    /**
     * 是否是语音通话
     *
     * @return 是否是语音通话
     */
    public static synchronized boolean isAudio() {
        // This and isVideo reflect the type passed to the latest startDailup or startRing, or the
        // 0 set by init.
        return mCallType == CallTypes.AUDIO_CALL.getValue();
    }

    /**
     * 是否是视频通话
     *
     * @return 是否是视频电话
     */
    public static synchronized boolean isVideo() {
        return mCallType == CallTypes.VIDEO_CALL.getValue();
    }

    /**
     * 本地通话ID是否是当前通话ID
     *
     * @param callId 通话ID
     * @return 本地通话ID是否是当前通话ID
     */
    public static synchronized boolean isCurrentLocalCall(long callId) {
        return mLocalCallId == callId;
    }

    /**
     * 本地通话ID是否不是当前通话ID
     *
     * @param callId 通话ID
     * @return 本地通话ID是否不是当前通话ID
     */
    public static synchronized boolean isNotCurrentLocalCall(long callId) {
        return !isCurrentLocalCall(callId);
    }

    /**
     * 通话ID是否是当前服务器端通话ID
     *
     * @param callId 通话ID
     * @return 通话ID是否是当前服务器端通话ID
     */
    public static synchronized boolean isCurrentServerCall(long callId) {
        return mCallId == callId;
    }

    /**
     * 通话ID是否不是当前服务器端通话ID
     *
     * @param callId 通话ID
     * @return 通话ID是否不是当前服务器端通话ID
     */
    public static synchronized boolean isNotCurrentServerCall(long callId) {
        return !isCurrentServerCall(callId);
    }

    /**
     * 获取当前通话的用户ID
     *
     * @return 获取当前通话的用户ID
     */
    public static synchronized int getCurrentUserId() {
        return mUserId;
    }

    /**
     * 获取当前通话的服务端ID
     *
     * @return 获取当前通话的服务端ID
     */
    public static synchronized long getCurrentCallId() {
        return mCallId;
    }

    /**
     * 获取通话时间
     *
     * @return 通话时间
     */
    public static long getTalkTime() {
        return mTalkTime;
    }

    /**
     * 设置通话时间
     *
     * @param talkTime 通话时间
     */
    public static void setTalkTime(long talkTime) {
        // Keeps only the first non-zero value until init clears it; later values are ignored, and
        // passing 0 leaves the field open for the next call.
        if (mTalkTime == 0) {
            mTalkTime = talkTime;
        }
    }
}
