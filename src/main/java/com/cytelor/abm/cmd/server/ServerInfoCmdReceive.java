/*
 * Opens the long connection, through MessageCenter, to the server IP named in the reply. This is
 * the same call the register handler makes after saving auth.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ServerInfoRspMsg;

public class ServerInfoCmdReceive extends CmdServerHelper {
	public ServerInfoCmdReceive(Context context, Message message) {
		super(context, message);
	}
	@Override
	public void receive() {
		ServerInfoRspMsg rcv = (ServerInfoRspMsg) message.getMessage();
		MessageCenter.instance().longConnect(rcv.getIp());
	}
}
