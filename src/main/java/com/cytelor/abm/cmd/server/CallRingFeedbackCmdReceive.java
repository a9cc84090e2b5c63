/*
 * Relays the server's ring-feedback reply for the current call to the UI. It sends a RING_FEEDBACK
 * broadcast carrying the call id, the source user and both stream addresses.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallRingFeedbackRspMsg;
import com.cytelor.abm.util.Consts;

/**
 * 推流流地址服务器返回
 * 
 */

public class CallRingFeedbackCmdReceive extends CmdServerHelper {

	public CallRingFeedbackCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		CallRingFeedbackRspMsg ringFeedbackRspMsg = (CallRingFeedbackRspMsg) message.getMessage();
		// Replies for any call other than the current server call are dropped, so only the active
		// call's listeners receive stream addresses.
		if(CallManager.isNotCurrentServerCall(ringFeedbackRspMsg.getCallId())) {
			return;
		}
		Intent intent = new Intent(Consts.Action.RING_FEEDBACK);
		intent.putExtra("call_id", ringFeedbackRspMsg.getCallId()); // 呼叫Id
		intent.putExtra("user_id", ringFeedbackRspMsg.getSourceUserId());
		intent.putExtra("stream_url_live", ringFeedbackRspMsg.getLiveStreamUrl()); // 拉流地址
		intent.putExtra("stream_url_push", ringFeedbackRspMsg.getPushStreamUrl()); // 推流地址
		mContext.sendBroadcast(intent);
	}
}
