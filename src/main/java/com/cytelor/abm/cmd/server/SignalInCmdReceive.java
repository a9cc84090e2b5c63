/*
 * Handles a sign-in response. Only a state of 1 is written to the saved sign-in flag, and any
 * other value is reported as false. The result flag, day value and current number are then
 * broadcast to listeners.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.SignalInRspMsg;
import com.cytelor.abm.util.Consts.Action;

public class SignalInCmdReceive extends CmdServerHelper {

	public SignalInCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	@Override
	public void receive() {
		SignalInRspMsg e = (SignalInRspMsg) message.getMessage();
		byte state = e.getState();
		boolean flag;
		// A non-1 state does not call saveIsSignal, so a previously saved flag is left as it was
		// rather than reset.
		if(state == 1){
			flag = true;
			Config.SignalIn.saveIsSignal(mContext, flag);
		}else {
			flag = false;
		}
		Intent intent = new Intent(Action.SIGNAL_IN);
		intent.putExtra("status", flag);
		intent.putExtra("signalInDay", e.getSignalDay());
		intent.putExtra("crunum", e.getCurNum());
		mContext.sendBroadcast(intent);
	}
}
