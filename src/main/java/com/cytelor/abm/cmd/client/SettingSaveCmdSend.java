/*
 * Uploads the current user's stored profile. send() looks up the UserInfo for PacketDigest's user
 * id through UserDataProvider, normalizes each text field, and sends the sex, area and text fields
 * under command code 503. Nothing is sent when no stored record exists for that id.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.client.SettingSaveReqMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

/**
 * 用户设置保存
 */
public class SettingSaveCmdSend extends CmdClientHelper {
	public SettingSaveCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		UserInfo info = null;
		info = new UserDataProvider(mContext).find(PacketDigest.instance()
				.getUserId());
		if (info == null) {
			return;
		}
		// Sex goes through AndroidUtil.getUserSex to become the request's byte, and the area is
		// the record's category id. The name comes from CommonUtil.displayName rather than a raw
		// field.
		byte sex = AndroidUtil.getUserSex(info.getSex());
		String name = getConversionStr(CommonUtil.displayName(info));
		String birthday = getConversionStr(info.getBirthday());
		String sign = getConversionStr(info.getSignature());
		int area = info.getCategoryId();
		String status = getConversionStr(info.getStatus());
		String school = getConversionStr(info.getSchool());
		String favourite = getConversionStr(info.getFavorite());
		String job = getConversionStr(info.getJob());
		String hance = getConversionStr(info.getHaunt());
		SettingSaveReqMsg sendMsg = new SettingSaveReqMsg(sex, area, name,
				birthday, sign, status, school, favourite, job, hance);
		super.send(503, sendMsg);
		LogUtil.v(503 + " sendMsg: " + sendMsg.toString());
	}

	/**
	 * Returns "" for any value StringUtils.isEmpty reports as empty, so every text field of the
	 * request gets a string; a non-empty value comes back unchanged.
	 */
	private String getConversionStr(String str) {
		return StringUtils.isEmpty(str) ? "" : str;
	}
}
