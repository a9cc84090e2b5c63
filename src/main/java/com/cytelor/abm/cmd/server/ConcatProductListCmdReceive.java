/*
 * Forwards the product list from a server reply as a JSON string in the "concat" extra of a
 * CONCAT_PRODUCT_LIST broadcast. Nothing is stored here, so only receivers registered when the
 * broadcast is sent get the list.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ConcatProductListRspMsg;
import com.cytelor.abm.util.Consts;

public class ConcatProductListCmdReceive extends CmdServerHelper{

	public ConcatProductListCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		ConcatProductListRspMsg concatListRsp = (ConcatProductListRspMsg)message.getMessage();
		
		Intent intent = new Intent(Consts.Action.CONCAT_PRODUCT_LIST);
		intent.putExtra("concat", concatListRsp.getConcatProductListJson());
		mContext.sendBroadcast(intent);
	}
}
