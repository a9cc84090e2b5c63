/*
 * Builds a registration request from the client id held by PtyService, a version string from
 * AndroidUtil, and the intent's email, name, sex, birthday and password, then sends it under
 * command code 4. It goes out only when the client id and the version string are both non-empty. A
 * nonzero send result is passed to ShareOperate.netError.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.RegisterReqMsg;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

/**
 * 注册请求
 *
 */
public class RegisterCmdSend extends CmdClientHelper {

	public RegisterCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		String clientId = PtyService.getClientId();
		String mobiles = AndroidUtil.getAndroidVerSion(mContext);
		String email = intent.getStringExtra("email");
		String name = intent.getStringExtra("name");
		// Sex defaults to 1 when the caller sets no "sex" extra.
		byte sex = intent.getByteExtra("sex", (byte)1);
		String birthday = intent.getStringExtra("birthday");
		String password = intent.getStringExtra("password");
		if (!StringUtils.isEmpty(mobiles) && !StringUtils.isEmpty(clientId)){
			RegisterReqMsg sendMsg = new RegisterReqMsg(
					clientId, mobiles,email,name,sex,birthday,password);

			int result = super.send(4, sendMsg);
			LogUtil.v(4 + " sendMsg: " + sendMsg.toString());
			if (result != 0){
				ShareOperate.netError(mContext, result, "","");
			}
		} else {
			LogUtil.e("RegisterCmdSend:param is null");
		}
	}

}
