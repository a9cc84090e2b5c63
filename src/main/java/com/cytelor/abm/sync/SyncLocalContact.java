/*
 * Uploads phone contacts to the service with one broadcast per contact, carrying command 415, the
 * mobile number and the name. The work runs on a background thread. sync proceeds only when
 * Config.Sync.updataSyncContact allows it and the list is non-empty. After the loop, the sync time
 * is saved through Config.Sync.saveContactLatestTime.
 */
package com.cytelor.abm.sync;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.cytelor.abm.data.Config;
import com.cytelor.abm.pojo.InviteContact;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;

public final class SyncLocalContact {

    private ArrayList<InviteContact> contact_list;

    private Context mContext;

    public SyncLocalContact(Context context,
                            ArrayList<InviteContact> contacts) {
        mContext = context;
        contact_list = contacts;
    }

    public synchronized void sync() {
        if (!Config.Sync.updataSyncContact(mContext)) {
            return;
        }
        if (contact_list == null || contact_list.size() == 0) {
            return;
        }
        new SyncThread().start();
    }

    private class SyncThread extends Thread {

        @Override
        public void run() {
            syncContact();
        }
    }

    private void syncContact() {
        // Null contacts and contacts without a mobile number are skipped. A missing name falls
        // back to the mobile number before it is passed through StringUtils.substring with 10 and
        // "".
        for (InviteContact contact : contact_list) {
            if (contact == null) {
                continue;
            }

            String mobile = contact.getMobile();
            if (mobile == null || mobile.length() == 0) {
                continue;
            }
            String name = contact.getName();
            if (name == null || name.length() == 0) {
                name = contact.getMobile();
            }

            sendSycnContact(mobile,
                    StringUtils.substring(name, 10, ""));
            // A 50 ms pause between broadcasts spaces out the commands; 200 contacts take at least
            // 10 seconds.
            SystemClock.sleep(50);
        }
        Config.Sync.saveContactLatestTime(mContext);
    }

    private void sendSycnContact(String mobile, String name) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 415);
        intent.putExtra("mobile", mobile);
        intent.putExtra("name", name);
        mContext.sendBroadcast(intent);
    }


}
