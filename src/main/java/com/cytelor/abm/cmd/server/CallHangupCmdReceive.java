/*
 * Handles the server's notice that the other party hung up. It checks the sender and call ids, and
 * ignores any notice that is not for the current server call. It then stops whichever audio or
 * video session is active, ends the call in CallManager, and broadcasts CALL_HANGUP with the call
 * id so listeners can react.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.CallAudioHandler;
import com.syrario.core.CallVideoHandler;
import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.cmd.CmdServerHelper;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.CallHangupRspMsg;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;

/**
 * 通话过程通知对方用户挂电话命令
 * 
 */

public class CallHangupCmdReceive extends CmdServerHelper {

	public CallHangupCmdReceive(Context context, Message message) {
		super(context, message);
	}

	public void receive() {
		CallHangupRspMsg hangupRspMsg = (CallHangupRspMsg) message.getMessage();
		
		int srcUserId = hangupRspMsg.getSourceUserId();
		long mCallId = hangupRspMsg.getCallId();
		// An invalid user id or call id drops the notice with no side effects.
		if(CommonUtil.isNotUserId(srcUserId)
				|| CommonUtil.isNotCallId(mCallId)) {
			return;
		}
		if(CallManager.isNotCurrentServerCall(mCallId)) {
			return;
		}
		// Audio and video are checked separately, and each is stopped only while a call is in
		// progress; if both flags are set, both handlers are stopped.
		if(CallManager.isCalling() && CallManager.isAudio()) {
			CallAudioHandler.instance().stopAudioCall(mContext, 0L, mCallId);
		}
		if(CallManager.isCalling() && CallManager.isVideo()) {
			CallVideoHandler.instance().stopVideoCall(0L, mCallId);
		}

		// This runs even when neither media branch fired, so CallManager's state is ended in every
		// accepted case.
		CallManager.stopCall(0L, mCallId);
		Intent intent = new Intent();
		intent.setAction(Consts.Action.CALL_HANGUP);
		intent.putExtra("call_id", mCallId);
		mContext.sendBroadcast(intent);
	}
}
