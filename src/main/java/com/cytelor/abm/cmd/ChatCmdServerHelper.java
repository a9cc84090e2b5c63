/*
 * Base for command handlers that deliver chat messages, where isReceiveChat decides whether a
 * user's message passes the receiver's settings. The checks run in order: the fixed id 10000,
 * allowed message types, allowed weekdays, the allowed time window, non-user ids, then friendship
 * and the stranger setting. A stranger who is let through is added as a contact. Day and time come
 * from a Calendar captured in the constructor.
 */
package com.cytelor.abm.cmd;

import android.content.Context;

import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.SettingDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.spell.Spell;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.Calendar;

public abstract class ChatCmdServerHelper extends CmdServerHelper {
    private FriendDataProvider friendDataProvider;
    private SettingDataProvider setingData;
    private Calendar mCalendar;

    public ChatCmdServerHelper(Context context, Message cmd) {
        super(context, cmd);

        friendDataProvider = new FriendDataProvider(mContext);
        setingData = new SettingDataProvider(mContext);
        // Captured once, so every later check reads the moment the helper was built, not the
        // moment a message is checked.
        mCalendar = Calendar.getInstance();
    }

    @Override
    public abstract void receive();

    public boolean isNotReceiveChat(int userId, int value, String remark) {
        // Runs the same checks and the same side effect, so it may also add a stranger contact.
        return !isReceiveChat(userId, value, remark);
    }

    /**
     * 是否接收聊天信息
     *
     * @param userId 用户Id
     * @param value  设置的用户类型
     * @param remark 备注
     * @return 是否接收聊天信息
     */
    public boolean isReceiveChat(int userId, int value, String remark) {
        //如果是系统消息，直接返回
        if (userId == 10000) {
            return true;
        }

        // 设置的接收类型是否包括消息包的类型
        if ((setingData.getAllowChatValue() & value) != value) {
            return false;
        }

        // 当天是否接受聊天消息
        int index = mCalendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (index == 0) {
            index = 7;
        }
        int flag = 1 << (index - 1);
        if ((setingData.getAllowDayChatValue() & flag) != flag) {
            return false;
        }

        //当前时间段是否允许接收聊天消息
        String chatTime = setingData.getAllowDayChatTime();
        if (StringUtils.isNotEmpty(chatTime)) {

            // Expects "HH:MM--HH:MM"; stripping the colons turns 07:30 into 730, which compares
            // with the current time encoded as hour*100+minute.
            String[] dayTime = chatTime.split("--");
            String startTime = dayTime[0].replace(":", "");
            String endTime = dayTime[1].replace(":", "");

            int currentTime = mCalendar.get(Calendar.HOUR_OF_DAY) * 100 + mCalendar.get(Calendar.MINUTE);

            int startTimeInt = Integer.valueOf(startTime);
            int endTimeInt = Integer.valueOf(endTime);

            // A start later than the end means the window crosses midnight: for 22:00--07:30,
            // 12:00 (1200) is rejected and 23:15 (2315) is accepted.
            if (startTimeInt <= endTimeInt) {
                if (startTimeInt > currentTime || currentTime > endTimeInt) {
                    return false;
                }
            } else {
                if (currentTime > endTimeInt && currentTime < startTimeInt) {
                    return false;
                }
            }
        }

        //非普通用户ID直接接收消息
        if (CommonUtil.isNotUserId(userId)) {
            return true;
        }

        if (friendDataProvider.isNotFriend(userId)) {
            //是否允许陌生人消息
            if (setingData.notReceiveStarangerMessage()) {
                return false;
            }

            //如果联系人不存在，同时接受陌生消息，则添加联系人
            UserDataProvider userDataProvider = new UserDataProvider(mContext);
            userDataProvider.addStranger(userId, remark,
                    Spell.getFullSpell(remark).toLowerCase(),
                    Spell.getFullFirstSpell(remark).toLowerCase());
        }

        return true;
    }

}
