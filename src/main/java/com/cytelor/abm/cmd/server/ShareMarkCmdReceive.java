package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.data.provider.ShareListDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareMarkRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 摘要：打分
 * 功能：1.根据返回的状态分别处理
 *  2.广播结果
 */
public class ShareMarkCmdReceive extends CmdServerHelper {
	public ShareMarkCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		ShareMarkRspMsg rspMsg = (ShareMarkRspMsg) message.getMessage();
		byte status = rspMsg.getStatus();
		// Statuses 1 and 2 store the score values as returned, and 3 removes the share from the
		// local list. Statuses 4 and 5 shift the returned score by one and set my score: status 4
		// with score 10 stores 9 and my score 1. Other statuses change nothing.
		if (status == 1) {
			// 更新分享数据表
			new ShareInfoDataProvider(mContext).updateScore(
					rspMsg.getShareId(), rspMsg.getScore(),
					rspMsg.getScoreTimes(), rspMsg.getMyScore());
		} else if (status == 3) {
			// 删除本地分享
			ShareListDataProvider shareListProvider = new ShareListDataProvider(
					mContext);
			shareListProvider.delete(rspMsg.getShareId());
		} else if (status == 2) {
			// 更新分享数据表
			new ShareInfoDataProvider(mContext).updateScore(
					rspMsg.getShareId(), rspMsg.getScore(),
					rspMsg.getScoreTimes(), rspMsg.getMyScore());
		} else if (status == 4) {
			// 分数减一,我的评分记为1
			new ShareInfoDataProvider(mContext).updateScore(
					rspMsg.getShareId(), rspMsg.getScore() - 1,
					rspMsg.getScoreTimes(), (byte) 1);
		} else if (status == 5) {
			// 分数加一,我的评分记为0
			new ShareInfoDataProvider(mContext).updateScore(
					rspMsg.getShareId(), rspMsg.getScore() + 1,
					rspMsg.getScoreTimes(), (byte) 0);
		}
		// Sent for every status, with the status under "result".
		Intent intent = new Intent(Consts.Action.SHARE_MARK);
		intent.putExtra("result", rspMsg.getStatus());
		intent.putExtra("share_id", rspMsg.getShareId());
		mContext.sendBroadcast(intent);
	}
}
