/*
 * Reports to MessageCenter that the long connection to the server has succeeded; nothing is stored
 * or broadcast.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;

public class ServerConnectCmdReceive extends CmdServerHelper {
	public ServerConnectCmdReceive(Context context, Message message) {
		super(context, message);
	}
	@Override
	public void receive() {
		MessageCenter.instance().longConnectSuccess();
	}
}
