/*
 * Unpacks the server's notice sync reply, which carries three JSON strings parsed with Gson. New
 * announcements are inserted into NoticeMessageDataProvider. The unread total from the first
 * indent entry, the member charge flag and the end time are copied into extras. A single
 * NOTICE_SYN broadcast is sent with whichever parts were present, and an empty string skips its
 * part.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.NoticeMessageDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.NoticeSYNRspMsg;
import com.cytelor.abm.pojo.Announcement;
import com.cytelor.abm.pojo.Indent;
import com.cytelor.abm.pojo.MemberEffectiveTime;
import com.cytelor.abm.util.Consts;

import java.util.List;

public class NoticeSYNCmdReceive extends CmdServerHelper {

    public NoticeSYNCmdReceive(Context context, Message message) {
        super(context, message);
    }

    @Override
    public void receive() {
        NoticeSYNRspMsg msg = (NoticeSYNRspMsg) message.getMessage();
        String announcement = msg.getAnnouncement();
        String indent = msg.getIndent();
        String effectiveTime = msg.getEffectiveTime();

        //存数据库
        NoticeMessageDataProvider provider = new NoticeMessageDataProvider(mContext);
        // The intent is built up front so each section can add its extras; it is sent even when
        // all three parts are empty.
        Intent intent = new Intent(Consts.Action.NOTICE_SYN);
        Gson gson = new Gson();

        if (!TextUtils.isEmpty(announcement)) {
            Announcement announcement1 = gson.fromJson(announcement, Announcement.class);
            // Gson returns null for a JSON null body, and this check skips that case.
            if (announcement1 != null) {
                for (Announcement.DetailBean list : announcement1.getDetail()) {
                    // ID and sort arrive as strings and are parsed to int, so a non-numeric value
                    // throws NumberFormatException. Announcements already stored under the same id
                    // are skipped.
                    // Each reply runs on its own thread: the check and the insert are one step across them.
                    synchronized (NoticeSYNCmdReceive.class) {
                        if (provider.isNotExists(Integer.parseInt(list.getID()))) {
                            provider.insertNoticeMessage(Integer.parseInt(list.getID()), list.getTitle(), list.getDetail(),
                                    Integer.parseInt(list.getSort()), list.getCreateTime(), list.getTitleColor(), 0);
                            //数据库中的公告超过20条时更新
                            if (provider.getNoticemessage().size() > 20) {
                                // The size check runs after every insert, so it triggers as soon
                                // as the 21st row is stored.
                                provider.updateNoticemessage();
                            }
                        }
                    }
                }
            }
        }

        if (!TextUtils.isEmpty(indent)) {
            Indent indent1 = gson.fromJson(indent, Indent.class);
            List<Indent.DetailBean> indentdet = indent1.getDetail();
            // Only the first Detail entry is read; an empty list throws IndexOutOfBoundsException.
            String readtotal = indentdet.get(0).getNoRead(); //未读信息总数
            intent.putExtra("indent_noread", readtotal);
        }

        if (!TextUtils.isEmpty(effectiveTime)) {
            MemberEffectiveTime memberEffectiveTime = gson.fromJson(effectiveTime, MemberEffectiveTime.class);
            int charge = memberEffectiveTime.getIsCharges(); //是否收费
            String time = memberEffectiveTime.getChargesEndTime();   //结束时间
            // charge is put as an int and time as a string; both extras are absent when
            // effectiveTime is empty.
            intent.putExtra("charge", charge);
            intent.putExtra("time", time);
        }
        mContext.sendBroadcast(intent);
    }
}
