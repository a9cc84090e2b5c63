/*
 * Handles a user profile response. On status 1, it computes the distance to the user's reported
 * coordinates and builds lowercase full and first-letter spellings of the nickname. It then
 * inserts the whole profile through the user provider. For every status, a broadcast carries the
 * user id and status.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.UserInfoRspMsg;
import com.cytelor.abm.spell.Spell;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.Consts.Action;
import com.cytelor.abm.util.LogUtil;

/**
 * 接收用户信息
 */
public class UserInfoCmdReceive extends CmdServerHelper{

	public UserInfoCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		UserInfoRspMsg e = (UserInfoRspMsg) message.getMessage();
		byte status = e.getStatus();
		// Only a status of 1 writes to the store. Any other status is still broadcast, so
		// receivers must check it.
		if(status == 1){
			updateFriendData(e);
		}
		Intent intent = new Intent(Action.USER_INFO);
		intent.putExtra("user_id", e.getDestUserId());
		intent.putExtra("status", status);
		mContext.sendBroadcast(intent);
	}
	
	private void updateFriendData(UserInfoRspMsg e){
		LogUtil.v(" 更新好友信息："+e.toString());
		// The distance from AndroidUtil is cast to int, which drops the fraction; for example,
		// 12.9 is stored as 12.
		int distance = (int) AndroidUtil.getDistanceLocation(mContext, e.getLat(), e.getLon());
		// The two spelled forms of the nickname are stored lowercased next to the nickname itself.
		// The fixed empty strings, zero bytes and zero int fill columns that this response does
		// not supply. Many neighbouring arguments share a type, so the order must match the
		// provider's insert signature exactly.
		new UserDataProvider(mContext).insert(
			e.getDestUserId(), 
			e.getRank(), 
			e.getCoin(), 
			e.getAttentionNum(), 
			e.getFansNum(), 
			e.getRelation(), 
			e.getUserType(), 
			e.getSex(), 
			e.getCategoryId(),
			e.getVersion(), 
			e.getLastupTime(), 
			distance,
			e.getMobile(), 
			e.getNickname(), 
			Spell.getFullSpell(e.getNickname()).toLowerCase(), 
			Spell.getFullFirstSpell(e.getNickname()).toLowerCase(), 
			e.getBrithday(), 
			e.getAvatar(), 
			e.getSignature(), 
			e.getState(), 
			e.getSchool(), 
			e.getFond(), 
			e.getCareer(), 
			e.getHaunt(), 
			e.getPhoto(), 
			e.getRoomId(), 
			e.getRoomName(), 
			e.getRoomAvatar(),
			e.getRoomDescription(), 
			"", "", (byte)0, (byte)0, "", 0, e.getExp(),e.getIntro(),e.getRemark());
	}
}
