/*
 * Applies one page of a fans list sync. Each user id in the reply is inserted into the fans table
 * and its profile into the user table. When Config.Sync marks a refresh, the owner's stored fans
 * are cleared first and the latest sync time is saved. The reply's start id is kept for the next
 * page request, and FANS_LIST reports how many users the page held.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.FansDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.FansSyncRspMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;

public class FansSyncCmdReceive extends CmdServerHelper {
	boolean firstLoad = false;

	public FansSyncCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		updateFriendlist(message);
	}

	private void updateFriendlist(Message message) {
		// The lock is this handler object, so it orders only calls made on this same instance.
		synchronized (FansSyncCmdReceive.this) {
			FansSyncRspMsg fansSyncRsp = (FansSyncRspMsg) message.getMessage();
			int ret = fansSyncRsp.getUserList().size();
			// The owner of the fan rows comes from the message's id field, not from PacketDigest.
			int userId = message.getMsgIdUserId();
			// An empty page still broadcasts FANS_LIST with num 0. On a refresh it still deletes this
			// user's stored fans; it skips the start-id save, so the next request reuses the old start id.
			if (ret == 0) {
				if (Config.Sync.isFansRefresh(mContext)) {
					new FansDataProvider(mContext).delete(userId);
				}
				notifyUpdateOver(ret);
				return;
			}
			FansDataProvider fansDataProvider = new FansDataProvider(mContext);
			// On a refresh the old rows are deleted before inserting, so the page replaces the
			// list. Without a refresh, each page adds to the rows already stored.
			if (Config.Sync.isFansRefresh(mContext)) {
				firstLoad = true;
				fansDataProvider.delete(userId);
				Config.Sync.saveFansLatestTime(mContext);
			}

			UserDataProvider userDataProvider = new UserDataProvider(mContext);
			for (UserInfo user : fansSyncRsp.getUserList()) {
				fansDataProvider.insert(user.getUserId());
				// The current user's own id is still inserted as a fan; only the profile write is
				// skipped for it. Other profiles use CommonUtil.displayName for the stored name.
				if (user.getUserId() == PacketDigest.instance().getUserId())
					continue;
				userDataProvider.insertBaseInfo(user.getUserId(),
						user.getSex(), CommonUtil.displayName(user),
						user.getAvatar(), user.getBirthday());
			}
			// 粉丝列表下一次请求数据的起始Id
			Config.Sync.saveFansStart(mContext, fansSyncRsp.getStartId());
			// num is the page size; for example, a page of 20 users broadcasts num 20.
			notifyUpdateOver(ret);

		}

	}

	private void notifyUpdateOver(int num) {
		Intent intent = new Intent(Consts.Action.FANS_LIST);
		intent.putExtra("num", num);
		mContext.sendBroadcast(intent);
	}
}
