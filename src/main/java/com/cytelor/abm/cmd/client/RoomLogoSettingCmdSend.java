/*
 * Uploads a file as a room logo. Instead of the inherited send, it builds a RoomLogoSettingReqMsg
 * with the room id and command 707, then passes it together with a file path and the current time
 * to MessageCenter.sendFile.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.packet.client.RoomLogoSettingReqMsg;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;

/**
 * 房间头像设置
 */
public class RoomLogoSettingCmdSend extends CmdClientHelper {
	public RoomLogoSettingCmdSend(Context context, Intent intent) {
		super(context, intent);
	}
	@Override
	public void send() {
		int roomId = intent.getIntExtra("room_id", 0);

		// The path comes from a static FileManager field rather than the intent, so whatever that
		// field holds at call time is uploaded; an empty path sends nothing.
		String path = FileManager.TEMPORARY_AVATAR;

		if (StringUtils.isEmpty(path)) {
			return;
		}
		RoomLogoSettingReqMsg sendMsg = new RoomLogoSettingReqMsg();
		sendMsg.setRoomId(roomId);
		sendMsg.setCommand(707);
		// Starting at -1 means a thrown exception leaves a nonzero result, which is then reported
		// through ShareOperate.netError like any other failure.
		int result = -1;
		try {
			result = MessageCenter.instance().sendFile(sendMsg, path,
					System.currentTimeMillis());
		} catch (Exception e) {
			LogUtil.e("RoomLogoSettingCmdSend:" + e.getMessage());
		}
		LogUtil.v(707 + " avatar url : " + path);
		if (result != 0) {
			ShareOperate.netError(mContext, result, "", "");
		}
	}
}
