/*
 * Handles a share-statistics response. It copies each share's id, score, score count, view count
 * and comment count into five parallel arrays. It then stores them through the share data provider
 * and broadcasts the same arrays under the share statistics action. When the list is null or
 * empty, nothing is stored and nothing is broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.ShareInfoDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ShareStatisticsRspMsg;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.Consts.Action;

import java.util.List;

public class ShareStatisticsCmdReceive extends CmdServerHelper{

	public ShareStatisticsCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		ShareStatisticsRspMsg e = (ShareStatisticsRspMsg) message.getMessage();
		
		// A null list counts as zero entries, so the single early return below covers both the
		// null case and the empty case.
		int ff = e.getShareList() == null ? 0 : e.getShareList().size();

		if(ff == 0)
			return;
		// The arrays are parallel: index i in every array describes the same share, so
		// share_ids[2] and scores[2] both come from the third list entry. The provider call and
		// the broadcast receivers depend on this alignment.
		int[] share_ids = new int[ff];
		int[] scores = new int[ff];
		int[] score_times = new int[ff];
		int[] view_counts = new int[ff];
		int[] comment_counts = new int[ff];
		
		for (int i = 0; i < ff; i++) {
			ShareInfo si = e.getShareList().get(i);
			share_ids[i] = si.getShareId();
			scores[i] = si.getScore();
			score_times[i] = si.getScoreTimes();
			view_counts[i] = si.getViewCount();
			comment_counts[i] = si.getCommentCount();
		}
		
		new ShareInfoDataProvider(mContext).updateStatistics(share_ids, scores, score_times, view_counts, comment_counts);
		
		Intent intent = new Intent(Action.SHARE_STATISTICS);
		intent.putExtra("share_id", share_ids);
		intent.putExtra("score", scores);
		intent.putExtra("score_times", score_times);
		intent.putExtra("view_count", view_counts);
		intent.putExtra("comment_count", comment_counts);
		mContext.sendBroadcast(intent);
	}
	
}
