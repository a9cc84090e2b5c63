/*
 * Merges one page of user search results into LoadSearchData for the given search type, then tells
 * the list to refresh.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SearchUserRspMsg;
import com.cytelor.abm.sync.LoadSearchData;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class SearchUserCmdReceive extends CmdServerHelper {
	public SearchUserCmdReceive(Context context, Message message) {
		super(context, message);
	}
	@Override
	public void receive() {
		SearchUserRspMsg r = (SearchUserRspMsg) message.getMessage();
		byte type = r.getType();
		LoadSearchData.setSearching(type, false); // 标示搜索返回
		// 根据接收到的searchkey判断是用户需要的还是过期数据
		if (!r.getKey().equals(LoadSearchData.getCurrentSearchKey(type))) return;
		// A stored start id of 0 marks the first page, so earlier results of that type are cleared
		// before appending.
		if(LoadSearchData.getStartId(type) == 0) LoadSearchData.clear(type);
		LogUtil.v("StartId = " + r.getStartId() + " receive Search user size : " + r.getUserList().size());
		LoadSearchData.setStartId(type, r.getStartId()); // 更新StartId
		// Type 1 fills the user list; any other type fills the master list.
		if(type == 1) {
			LoadSearchData.addUserList(r.getUserList());
		} else {
			LoadSearchData.addMasterList(r.getUserList());
		}
		// 通知Activity列表改动
		Intent intent = new Intent(Consts.Action.USER_SEARCH);
		intent.putExtra("num", r.getUserList().size());
		intent.putExtra("type", r.getType());
		mContext.sendBroadcast(intent);
	}
}
