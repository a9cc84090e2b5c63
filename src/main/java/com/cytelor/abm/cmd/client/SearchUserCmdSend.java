/*
 * Sends a user search under command code 1101 with the start id, the fixed value 36, the key, a
 * type byte and a search type byte. It also keeps LoadSearchData's searching flags in step: when a
 * type-1 search ends early or fails, flag 1 is cleared, and for any other type, including a
 * missing extra read as 0, flag 2 is cleared.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.SearchUserReqMsg;
import com.cytelor.abm.sync.LoadSearchData;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

/**
 * 搜索用户
 */
public class SearchUserCmdSend extends CmdClientHelper {

	public SearchUserCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		long startId = intent.getLongExtra("start_id", 0);
		String key = intent.getStringExtra("key");
		byte type = intent.getByteExtra("type", (byte)0);
		// An empty key never reaches the server, and the searching flag for this type is cleared
		// so it does not stay set.
		if (StringUtils.isEmpty(key)) {
			if (type == 1){
				LoadSearchData.setSearching((byte)1, false);
			} else {
				LoadSearchData.setSearching((byte)2, false);
			}
			return;
		}
		byte searchType = intent.getByteExtra("search_type", (byte)0);

		SearchUserReqMsg sendMsg = new SearchUserReqMsg(startId,
				36, key, type, searchType);
		int result = super.send(1101, sendMsg);
		LogUtil.v(1101 + " sendMsg:" + sendMsg.toString());
		// A nonzero result clears the same flag before ShareOperate.netError is called, so a
		// failed send does not leave that search type marked as searching.
		if (result != 0) {
			if (type == 1){
				LoadSearchData.setSearching((byte)1, false);
			} else {
				LoadSearchData.setSearching((byte)2, false);
			}
			ShareOperate.netError(mContext, result, "", "");
		}
	}
}
