package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.XXBindLoginRspMsg;
import com.cytelor.abm.util.Consts.Action;
import com.cytelor.abm.util.StringUtils;

/**
 * 会员账号登录回包（1506）
 */
public class XXBindLoginCmdReceive extends CmdServerHelper {

	public XXBindLoginCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		XXBindLoginRspMsg rsp = (XXBindLoginRspMsg) message.getMessage();
		// Status 1 makes the logged-in account the bind id. The broadcast goes out for every
		// status; MemberBindDetailActivity updates the stored rows.
		if (rsp.getStatus() == 1 && StringUtils.isNotEmpty(rsp.getId())) {
			Config.BindId.saveBindId(mContext, rsp.getId());
		}
		Intent intent = new Intent(Action.XX_BIND_LOGIN);
		intent.putExtra("status", rsp.getStatus());
		intent.putExtra("id", rsp.getId());
		mContext.sendBroadcast(intent);
	}

}
