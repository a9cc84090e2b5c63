/*
 * Applies the current user's own settings from the server. The signal flag is saved to Config, a
 * USER_INFO broadcast with status 1 goes out, and then the full profile is written to the user
 * table.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SettingSyncRspMsg;
import com.cytelor.abm.spell.Spell;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;

public class SettingSyncCmdReceive extends CmdServerHelper {

	public SettingSyncCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		SettingSyncRspMsg rcv = (SettingSyncRspMsg) message.getMessage();
		Config.SignalIn.saveIsSignal(mContext, rcv.isSignal());
		Intent intent = new Intent(Consts.Action.USER_INFO);
		// The broadcast goes out before the profile write, so a receiver that reads the user table
		// at once may see the old row.
		intent.putExtra("status", (byte) 1);
		intent.putExtra("user_id", PacketDigest.instance().getUserId());
		mContext.sendBroadcast(intent);
		updateSetData(rcv);
	}

	@SuppressWarnings("deprecation")
	private void updateSetData(SettingSyncRspMsg rcv) {
		LogUtil.v(" 更新自己信息：" + rcv.toString());
		UserDataProvider operate = new UserDataProvider(mContext);
		// Both spell values come from the name CommonUtil.displayName picks from nickname and
		// remark. They are the full spelling and the first-letter spelling, lower-cased.
		operate.insert(PacketDigest.instance().getUserId(), 
				rcv.getRank(), 
				rcv.getCoin(), 
				rcv.getAttentionNum(), 
				rcv.getFansNum(), 
				(byte) 5, 
				rcv.getUserType(), 
				rcv.getSex(), 
				rcv.getCategoryId(), 
				(short)0, 
				System.currentTimeMillis(), 
				0, 
				rcv.getMobile(), 
				rcv.getNickname(), 
				Spell.getFullSpell(CommonUtil.displayName(rcv.getNickname(), rcv.getRemark())).toLowerCase(), 
				Spell.getFullFirstSpell(CommonUtil.displayName(rcv.getNickname(), rcv.getRemark())).toLowerCase(), 
				rcv.getBrithday(), 
				rcv.getAvatar(), 
				rcv.getSignature(), 
				rcv.getState(), 
				rcv.getSchool(), 
				rcv.getFond(), 
				rcv.getCareer(), 
				rcv.getHaunt(), 
				rcv.getPhoto(), 
				rcv.getRoomId(), 
				rcv.getRoomName(), 
				rcv.getRoomAvatar(), 
				rcv.getRoomDescription(), 
				rcv.getEmail(), 
				"", 
				rcv.getMobile_verified(), 
				rcv.getEmail_verified(), 
				rcv.getPhoto_id(), 
				rcv.getInviter_id(), 
				rcv.getExp(), 
				rcv.getIntro(), 
				rcv.getRemark());
	}

}
