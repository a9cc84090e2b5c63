/*
 * Sends a third-party login under command code 22: it gathers the client id from PtyService and
 * the OS version from AndroidUtil, adds seven intent extras, and hands a nonzero send result to
 * ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ThirdPartyLoginReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

public class ThirdPartyLoginCmdSend extends CmdClientHelper {

	public ThirdPartyLoginCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		String clientid = PtyService.getClientId();
		String os_ver = AndroidUtil.getAndroidVerSion(mContext);// 手机操作系统版本号
		// Both the client id and the OS version must be non-empty per StringUtils.isEmpty;
		// otherwise an error is logged and nothing is sent, before any extra is read.
		if (StringUtils.isEmpty(os_ver) || StringUtils.isEmpty(clientid)) {
			LogUtil.e("LoginCmdSend:param is null");
			return;
		}
		byte etype = this.intent.getByteExtra("etype", (byte) 0); // 第三方类型
		byte type = this.intent.getByteExtra("type", (byte) 0);
		String token = this.intent.getStringExtra("token"); // 第三方登录令牌
		String uid = this.intent.getStringExtra("id"); //第三方用户ID
		String nickname = this.intent.getStringExtra("name"); //昵称
		String avatarUrl = this.intent.getStringExtra("avatar_url");//第三方头像地址
		String sex = this.intent.getStringExtra("sex");// 性别

		// Argument order differs from the read order: sex is passed before avatarUrl, so the two
		// strings must not be swapped here.
		ThirdPartyLoginReqMsg netPacket = new ThirdPartyLoginReqMsg(etype, type, clientid, os_ver, token, uid, nickname, sex, avatarUrl);
		int cmd = 22;
		int NetPackID = super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg: " + netPacket.toString());
		if (NetPackID != 0) {
			ShareOperate.netError(mContext, NetPackID, "", "");
		}
	}
}
