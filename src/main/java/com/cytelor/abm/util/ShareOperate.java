/*
 * Static helpers that turn app actions into broadcasts. Most methods build an Intent for
 * Consts.Action.SERVICE with an int "command" extra and its arguments, then call sendBroadcast, so
 * the receiving side does the work. sync uses Consts.Action.SYNC and netError uses a failure
 * action instead. The load* methods read a cached record from a data provider, broadcast a refresh
 * command when it is missing or stale, and return what was cached, possibly null. The jump*
 * methods start screens with extras. The only shared state is offlineMessageTime, which limits
 * first-page offline-message requests to one per minute.
 */
package com.cytelor.abm.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.activity.ChatActivity;
import com.cytelor.abm.activity.search.SearchMessageActivity;
import com.cytelor.abm.activity.setting.FriendSettingActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.GiftInfoDataProvider;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.data.provider.NoticeMessageDataProvider;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.data.provider.SettingDataProvider;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.SutraInfoDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.enumeration.SyncTypes;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.NoticeMessage;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.pojo.SutraInfo;
import com.cytelor.abm.pojo.UserInfo;

public class ShareOperate {

    /**
     * Epoch millis of the last offline-message broadcast, shared by all callers in the process. It
     * starts at 0, so the first request always clears the one-minute gap check.
     */
    public static Long offlineMessageTime = (long) 0;

    /**
     * Minimum gap of 60,000 ms between two offline-message requests that both start from id 0.
     */
    private static final long OFFLINE_MESSAGE_TIME_INTERVAL = 1000 * 60;

    /**
     * Fire-and-forget: nothing is checked here, and the number is passed through unchanged under
     * "mobile".
     */
    public static void verifyMobile(Context context, String mobile) {
        Intent verifyMobileIntent = new Intent(Consts.Action.SERVICE);
        verifyMobileIntent.putExtra("command", 512);
        verifyMobileIntent.putExtra("mobile", mobile);
        context.sendBroadcast(verifyMobileIntent);
    }

    /**
     * type and how go in as byte extras, so the receiver must read them as bytes for the values to
     * match.
     */
    public static void sendInviteCommand(Context context, byte type, byte how, String account) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 55);
        intent.putExtra("account_type", type);
        intent.putExtra("invite_type", how);
        intent.putExtra("account", account);
        context.sendBroadcast(intent);
    }

    /**
     * Goes to the SYNC action rather than SERVICE, and the command is the enum's own value instead
     * of a fixed number.
     */
    public static void sync(Context context, SyncTypes syncType) {
        Intent receiverIntent = new Intent(Consts.Action.SYNC).putExtra("command", syncType.getValue());
        context.sendBroadcast(receiverIntent);
    }

    /**
     * type is a byte extra; the command is always 12.
     */
    public static void checkVersion(Context context, byte type) {
        Intent versionIntent = new Intent(Consts.Action.SERVICE);
        versionIntent.putExtra("command", 12);
        versionIntent.putExtra("type", type);
        context.sendBroadcast(versionIntent);
    }

    /**
     * First-page request: with both start ids at 0 the call is subject to the one-minute throttle.
     */
    public static void sendOfflineMessageCmd(Context context) {
        sendOfflineMessageCmd(context, 0, 0);
    }

    /**
     * Sends only when context is non-null and either a minute has passed or start_id is non-zero.
     * Example: last send at 70,000 ms, now 100,000 ms, start_id 0 gives a gap of 30,000 < 60,000,
     * so nothing is sent. The same call with start_id 5 is sent. A null context sends nothing and
     * leaves the timestamp as it was.
     */
    public static void sendOfflineMessageCmd(Context context, long start_id, long recstart_id) {
        synchronized (offlineMessageTime) {
            if (context != null && (System.currentTimeMillis() - offlineMessageTime >= OFFLINE_MESSAGE_TIME_INTERVAL || start_id != 0)) {
                // The timestamp is reset before every send, paged ones included, so a paged
                // request also restarts the one-minute window for later first-page calls.
                offlineMessageTime = System.currentTimeMillis();
                Intent receiverIntent = new Intent(Consts.Action.SERVICE).putExtra("command", 105).putExtra("start_id", start_id).putExtra("recstart_id", recstart_id);
                context.sendBroadcast(receiverIntent);
            }
        }

    }

    /**
     * Compares against the logged-in id from PacketDigest. For our own id it hands off to
     * ownInfoSync, which uses a different command and no version. For anyone else it asks for
     * their gift list first, then sends user info command 518 with the caller's version and
     * response flag.
     */
    public static void userInfoSync(Context context, int userId, short version, byte flag) {
        if (userId == PacketDigest.instance().getUserId()) {
            ownInfoSync(context);
        } else {
            loadGiftInfo(context, userId);
            Intent intent = new Intent(Consts.Action.SERVICE);
            intent.putExtra("command", 518);
            intent.putExtra("user_id", userId);
            intent.putExtra("version", version);
            intent.putExtra("response", flag);
            context.sendBroadcast(intent);
        }
    }

    /**
     * Sends no user id, only the command, then requests the gift list keyed by our own id from
     * PacketDigest.
     */
    public static void ownInfoSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 505);
        context.sendBroadcast(intent);
        loadGiftInfo(context, PacketDigest.instance().getUserId());
    }

    /**
     * No arguments besides the command; unlike the list syncs below, no start id is read.
     */
    public static void bindListSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1501);
        context.sendBroadcast(intent);
    }

    /**
     * The start id is the stored sync position read from Config.Sync for this list.
     * friendRequestSync, friendRequestSend and messageManagerListSync follow the same pattern with
     * their own stored positions.
     */
    public static void blackListSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 409);
        intent.putExtra("start_id", Config.Sync.getBlackStart(context));
        context.sendBroadcast(intent);
    }

    public static void friendRequestSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1647);
        intent.putExtra("start_id", Config.Sync.getFriendRequestStart(context));
        context.sendBroadcast(intent);
    }

    /**
     * Command only, no arguments.
     */
    public static void signalInSend(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1653);
        context.sendBroadcast(intent);
    }

    public static void friendRequestSend(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1651);
        intent.putExtra("start_id", Config.Sync.getFriendRequestSendStart(context));
        context.sendBroadcast(intent);
    }

    public static void messageManagerListSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1643);
        intent.putExtra("start_id", Config.Sync.getMessageManagerStart(context));
        context.sendBroadcast(intent);
    }

    /**
     * The "type" extra is the UserTypes enum object itself, stored as a Serializable. The start id
     * lookup uses its numeric getValue(), so the two extras carry the type in different forms.
     */
    public static void friendListSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 401);
        intent.putExtra("type", UserTypes.User);
        intent.putExtra("start_id", Config.Sync.getFriendStart(context, UserTypes.User.getValue()));
        context.sendBroadcast(intent);
    }

    /**
     * The user id comes from the stored bind id string. If it is empty or not numeric it becomes
     * 0; for example, "abc" throws NumberFormatException and 0 is sent. announce_id is the id of
     * the most recent stored notice, or 0 when there is none. time is passed through unchanged.
     */
    public static void noticeListSync(Context context, long time) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1629);
        String sId = Config.BindId.getBindId(context);
        int userId = 0;
        if (!TextUtils.isEmpty(sId)) {
            try {
                userId = Integer.parseInt(sId);
            } catch (NumberFormatException e) {
                userId = 0;
            }
        }
        intent.putExtra("user_id", userId);
        intent.putExtra("time", time);

        NoticeMessage nm = new NoticeMessageDataProvider(context).getRecentNotice();
        if (nm != null)
            intent.putExtra("announce_id", nm.getNoticeId());
        else
            intent.putExtra("announce_id", 0);
        context.sendBroadcast(intent);
    }

    /**
     * Same shape as friendListSync, but uses command 1623 and the contact sync position.
     */
    public static void contactListSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1623);
        intent.putExtra("type", UserTypes.User);
        intent.putExtra("start_id", Config.Sync.getContactStart(context, UserTypes.User.getValue()));
        context.sendBroadcast(intent);
    }

    /**
     * Returns the cached user at once, possibly null. A sync is sent when there is no record or
     * its last sync was 60 s or more ago. Example: last sync 30 s ago means no request; 90 s ago
     * means a request carrying the cached version. A missing record sends version -1. Callers see
     * the refreshed data only after the broadcast is handled elsewhere.
     */
    public static UserInfo loadUserInfo(Context context, UserDataProvider provider, int userId, byte flag) {
        UserInfo u = provider.find(userId);
        boolean notExisted = !(u != null && (System.currentTimeMillis() - u.getLastSyncTime() < 1000 * 60));
        if (notExisted) {
            ShareOperate.userInfoSync(context, userId, u == null ? (short) -1 : u.getVersion(), flag);
        }
        return u;
    }

    /**
     * Builds a new UserDataProvider on each call; use the provider overload in loops.
     */
    public static UserInfo loadUserInfo(Context context, int userId, byte flag) {
        UserDataProvider udp = new UserDataProvider(context);
        return loadUserInfo(context, udp, userId, flag);
    }

    /**
     * Same cache-then-refresh shape as loadUserInfo, but the freshness window is 24 hours
     * (86,400,000 ms). The refresh is command 815, sent with userId as the gift_id extra. It does
     * not use the 818 request that the other loadGiftInfo overload sends.
     */
    public static GiftInfo loadGiftInfo(Context context, GiftInfoDataProvider provider, int userId) {
        GiftInfo gi = provider.find(userId);
        final long time = 1000 * 60 * 60 * 24;
        boolean notExisted = !(gi != null && (System.currentTimeMillis() - gi.getGiftLoadTime() < time));
        if (notExisted) {
            sendGiftInfoCmd(context, userId);
        }
        return gi;
    }

    public static GroupChatInfo loadGcRoomInfo(Context context, int roomId, byte flag) {
        GroupChatInfoDataProvider provider = new GroupChatInfoDataProvider(context);
        return loadGcRoomInfo(context, provider, roomId, flag);
    }

    /**
     * Unlike the user and room loaders, this always broadcasts a sync, with version 0, whatever
     * the cache holds. It returns the cached info or null.
     */
    public static GroupChatInfo loadGcRoomInfo(Context context, GroupChatInfoDataProvider provider, int roomId, byte flag) {
        GroupChatInfo info = provider.find(roomId);
        gcroomInfoSync(context, roomId, (short) 0, flag);
        return info;
    }

    /**
     * The room id is sent as the string "chatroom@" plus the number, e.g. 42 becomes
     * "chatroom@42", matching chatroomAddToCmd.
     */
    public static void gcroomInfoSync(Context context, int roomId, short version, byte flag) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1601);
        intent.putExtra("room_id", "chatroom@" + roomId);
        intent.putExtra("version", version);
        intent.putExtra("response", flag);
        context.sendBroadcast(intent);
    }

    /**
     * 60-second window as in loadUserInfo, but a missing record sends version 0 rather than -1,
     * and room_id is sent as a plain int.
     */
    public static RoomInfo loadRoomInfo(Context context, RoomDataProvider provider, int roomId, byte flag) {
        RoomInfo r = provider.find(roomId);
        if (r == null || System.currentTimeMillis() - r.getLastSyncTime() >= 1000 * 60) {
            roomInfoSync(context, roomId, r == null ? (short) 0 : r.getVersion(), flag);
        }
        return r;
    }

    public static void roomInfoSync(Context context, int roomId, short version, byte flag) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 711);
        intent.putExtra("room_id", roomId);
        intent.putExtra("version", version);
        intent.putExtra("response", flag);
        context.sendBroadcast(intent);
    }

    /**
     * No cache check: every call broadcasts command 818 for the user with a fixed num of 12.
     * userInfoSync and ownInfoSync call this on every run.
     */
    public static void loadGiftInfo(Context context, int userId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 818);
        intent.putExtra("user_id", userId);
        intent.putExtra("num", 12);
        context.sendBroadcast(intent);
    }

    /**
     * The user id travels as a String under "account", and the postscript under "remark".
     */
    public static void sendAddAttentionCmd(Context context, int userId, String postscript) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 405);
        intent.putExtra("account", String.valueOf(userId));
        intent.putExtra("remark", postscript);
        context.sendBroadcast(intent);
    }

    /**
     * user_id is sent as a String here, while add/remove black, cancel attention and friend-pass
     * send it as an int. The receiver has to read each with the matching type.
     */
    public static void sendFriendRemarkModifyCmd(Context context, int userId, String remark) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1635);
        intent.putExtra("user_id", String.valueOf(userId));
        intent.putExtra("remark", remark);
        context.sendBroadcast(intent);
    }

    /**
     * areaId and classification are passed as ints under "area" and "classification".
     */
    public static void sendRecomendFriendCmd(Context context, int areaId, int classification) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1637);
        intent.putExtra("area", areaId);
        intent.putExtra("classification", classification);
        context.sendBroadcast(intent);
    }

    public static void chatroomAddToCmd(Context context, int roomId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1605);
        intent.putExtra("room_id", "chatroom@" + roomId);
        context.sendBroadcast(intent);
    }

    /**
     * user_id is an int extra here.
     */
    public static void sendFriendAddPassedCmd(Context context, int userId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 417);
        intent.putExtra("user_id", userId);
        context.sendBroadcast(intent);
    }

    /**
     * modify goes in as a byte under "type".
     */
    public static void sendFriendRequestModifyCmd(Context context, int userId, byte modify) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1649);
        intent.putExtra("user_id", userId);
        intent.putExtra("type", modify);
        context.sendBroadcast(intent);
    }

    /**
     * Returns null, after requesting the share, when nothing is cached or the cached flag is 1.
     * Otherwise it returns the cached info, and it also requests a refresh when onVedioChatBegin
     * is true. So a caller may get old data plus a pending update.
     */
    public static ShareInfo loadShareInfo(Context context, int shareId, ShareInfoDataProvider provider,
            boolean onVedioChatBegin) {
        ShareInfo info = provider.findShareInfo(shareId);
        if (info == null || info.getFlag() == 1) {
            sendShareInfoCmd(context, shareId);
            return null;
        }
        if (onVedioChatBegin) {
            sendShareInfoCmd(context, shareId);
        }
        return info;
    }

    /**
     * Same flow as loadShareInfo, except a record counts as incomplete when its lection is empty,
     * tested with StringUtils.isEmpty.
     */
    public static SutraInfo loadSutraInfo(Context context, int sutraId, SutraInfoDataProvider provider,
            boolean onVedioChatBegin) {
        SutraInfo info = provider.findSutraInfo(sutraId);
        if (info == null || StringUtils.isEmpty(info.getLection())) {
            sendSutraInfoCmd(context, sutraId);
            return null;
        }
        if (onVedioChatBegin) {
            sendSutraInfoCmd(context, sutraId);
        }
        return info;
    }

    public static void sendShareInfoCmd(Context context, int shareId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1303);
        intent.putExtra("share_id", shareId);
        context.sendBroadcast(intent);
    }

    public static void sendSutraInfoCmd(Context context, int sutraId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1403);
        intent.putExtra("sutra_id", sutraId);
        context.sendBroadcast(intent);
    }

    public static void sendCancleAttentionCmd(Context context, int userId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 407);
        intent.putExtra("user_id", userId);
        context.sendBroadcast(intent);
    }

    public static void addBlack(Context context, int userId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 411);
        intent.putExtra("user_id", userId);
        context.sendBroadcast(intent);
    }

    public static void removeBlack(Context context, int userId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 413);
        intent.putExtra("user_id", userId);
        context.sendBroadcast(intent);
    }

    /**
     * user_id is a String built with "" + userId; isFree and type are byte extras.
     * modifyIsTopStuts uses the same layout with "isTop".
     */
    public static void modifyIsFreeStuts(Context context, int userId, byte type, byte isFree) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1641);
        intent.putExtra("user_id", "" + userId);
        intent.putExtra("isFree", isFree);
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }

    public static void modifyIsTopStuts(Context context, int userId, byte type, byte isTop) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1639);
        intent.putExtra("user_id", "" + userId);
        intent.putExtra("isTop", isTop);
        intent.putExtra("type", type);
        context.sendBroadcast(intent);
    }

    /**
     * Paging request: startId is a long and num an int, both passed as given.
     */
    public static void sendShareOfUserCmd(Context context, int userId, long startId, int num) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1315);
        intent.putExtra("user_id", userId);
        intent.putExtra("start_id", startId);
        intent.putExtra("num", num);
        context.sendBroadcast(intent);
    }

    /**
     * The time version is sent under the "start_id" key, and cls under "category_id".
     */
    public static void sendGetCategoryCmd(Context context, int cls, long timeVersion) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 809);
        intent.putExtra("category_id", cls);
        intent.putExtra("start_id", timeVersion);
        context.sendBroadcast(intent);
    }

    public static void sendGiftInfoCmd(Context context, int giftId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 815);
        intent.putExtra("gift_id", giftId);
        context.sendBroadcast(intent);
    }

    /**
     * Passes true as the from-chat-page flag to the four-argument overload. The three-argument
     * version below passes false.
     */
    public static void chatPageJumpCallDialupActivity(Context mContext, String targetId, byte chatType) {
        jumpCallDialupActivity(mContext, targetId, chatType, true);
    }

    public static void jumpCallDialupActivity(Context mContext, String targetId, byte chatType) {
        jumpCallDialupActivity(mContext, targetId, chatType, false);
    }

    public static void jumpCallDialupActivity(Context mContext, String targetId, byte chatType, boolean isFormChatPage) {

    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing ChatActivity in the task
     * instead of stacking another chat screen. The other ChatActivity launches here use the same
     * flag.
     */
    public static void jumpChatActivity(Context mContext, int userId, byte msgType) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * The extra keys differ from the parameter names: workID is stored under "recomend_friend",
     * pin under "blog", and fromRecomend under "recomend_friend_flag".
     */
    public static void jumpChatActivity(Context mContext, int userId, byte msgType, String workID, String pin,
            byte fromRecomend) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("recomend_friend", workID);
        intent.putExtra("blog", pin);
        intent.putExtra("recomend_friend_flag", fromRecomend);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * No launch flags are set, so each call stacks a new SearchMessageActivity.
     */
    public static void jumpSearchMessageActivity(Context mContext, int Id, byte type) {
        Intent intent = new Intent(mContext, SearchMessageActivity.class);
        intent.putExtra("id", Id);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
    }

    /**
     * on_off is stored under the "name" key.
     */
    public static void jumpChatActivity(Context mContext, int userId, byte msgType, String on_off) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("name", on_off);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * stpeId goes under "url" and num under "product", beside on_off under "name".
     */
    public static void jumpChatActivity(Context mContext, int userId, byte msgType, String on_off, String stpeId,
            String num) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("name", on_off);
        intent.putExtra("msgtype", msgType);
        intent.putExtra("url", stpeId);
        intent.putExtra("product", num);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * count goes under "company", stpte under "name" and stepId under "url". The overload below
     * adds number under "product".
     */
    public static void jumpChatActivity(Context mContext, int userId, byte msgType, String stepId, int count,
            String stpte) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("company", count);
        intent.putExtra("name", stpte);
        intent.putExtra("url", stepId);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    public static void jumpChatActivity(Context mContext, int userId, byte msgType, String stepId, int count,
            String stpte, String number) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("company", count);
        intent.putExtra("name", stpte);
        intent.putExtra("url", stepId);
        intent.putExtra("product", number);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_REORDER_TO_FRONT moves an existing FriendSettingActivity to the front without
     * closing the activities above it, unlike the chat launches.
     */
    public static void jumpFriendSettingActivity(Context mContext, int userId, byte msgType) {
        Intent intent = new Intent(mContext, FriendSettingActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("msgtype", msgType);
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        mContext.startActivity(intent);
    }

    /**
     * recomend_friend_flag is fixed at 2 here, while the workID overload takes it from the caller.
     * The title goes under "blog".
     */
    public static void jumpChatActivityByShare(Context mContext, int userId, byte msgType, String shareId, String title) {
        Intent intent = new Intent(mContext, ChatActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("msgtype", msgType);
        intent.putExtra("share_id", shareId);
        intent.putExtra("blog", title);
        intent.putExtra("recomend_friend_flag", (byte) 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
    }

    /**
     * The call type goes in as a byte under "type"; callId is a long.
     */
    public static void sendHangupCommand(Context context, int targetId, long callId, byte callType) {
        Intent endCmdIntent = new Intent(Consts.Action.SERVICE).putExtra("command", 210).putExtra("type",
                callType);

        endCmdIntent.putExtra("user_id", targetId);
        endCmdIntent.putExtra("call_id", callId);
        context.sendBroadcast(endCmdIntent);
    }

    public static void coinSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 520);
        context.sendBroadcast(intent);
    }

    public static void realizeListSync(Context context) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1324);
        context.sendBroadcast(intent);
    }

    /**
     * -1 selects TCP_SEND_FAIL and -2 selects TCP_NET_ERROR. The key and obj extras are attached
     * before the action is chosen.
     */
    public static void netError(Context context, int code, String key, String obj) {
        Intent intent = new Intent();
        intent.putExtra("net_err_key", key);
        intent.putExtra("net_err_obj", obj);
        if (code == -1) {
            intent.setAction(Consts.Action.TCP_SEND_FAIL);
        } else if (code == -2) {
            intent.setAction(Consts.Action.TCP_NET_ERROR);
        }
        context.sendBroadcast(intent);
    }

    /**
     * Writes fixed values straight to settings, replacing whatever was stored. The allowed time
     * string spans the whole day, "00:00--23:59".
     */
    public static void initNotDisturb(Context context) {
        SettingDataProvider settingDataProvider = new SettingDataProvider(context);
        settingDataProvider.modifyStrangerContactStatus((byte) 1);
        settingDataProvider.modifyAllowChatValue((byte) 7);
        settingDataProvider.modifyAllowDayChatValue(127);
        settingDataProvider.modifyAllowChatTime("00:00--23:59");
    }

    /**
     * The cookie id is passed through unchanged under "visitor_cookie_id".
     */
    public static void sendChatAsk(Context mContext, String visitor_cookie_id) {
        Intent friendListIntent = new Intent(Consts.Action.SERVICE).putExtra("command", 1631);
        friendListIntent.putExtra("visitor_cookie_id", visitor_cookie_id);
        mContext.sendBroadcast(friendListIntent);
    }

    /**
     * The contact text is sent under the "key_world" key beside the shop user id and
     * classification.
     */
    public static void sendConcatProductList(Context mContext, int shopUserId, int classification, String contact) {
        Intent friendListIntent = new Intent(Consts.Action.SERVICE).putExtra("command", 1633);
        friendListIntent.putExtra("user_id", shopUserId);
        friendListIntent.putExtra("classification", classification);
        friendListIntent.putExtra("key_world", contact);
        mContext.sendBroadcast(friendListIntent);
    }
}
