/*
 * Sends a comment on a share under command code 1313, with the share id, a long "id", a
 * "comment_id" and the text from the intent. A nonzero send result is reported through
 * ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareCommentReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;

/**
 * 发送动态评论
 */
public class ShareCommentCmdSend extends CmdClientHelper {

	public ShareCommentCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		int shareId = intent.getIntExtra("share_id", 0);
		long id = intent.getLongExtra("id", 0);
		int commentId = intent.getIntExtra("comment_id", 0);
		String content = intent.getStringExtra("content");
		
		// No field is validated here, so a missing extra reaches the message as 0, or as null for
		// the content.
		ShareCommentReqMsg sendMsg = new ShareCommentReqMsg(shareId, id, commentId, content);
		int result = super.send(1313, sendMsg);
		LogUtil.v(1313 + " sendMsg:" + sendMsg.toString());
		if (result != 0) {
			ShareOperate.netError(mContext, result, "", "");
		}
	}
}
