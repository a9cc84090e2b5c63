/*
 * Sends a receive-chat request under command code 103, built from a short "dbid" and an int "id"
 * read from the intent. It also offers static helpers that turn an int into the extension byte
 * array and back through ByteConvert.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ReceiveChatReqMsg;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.LogUtil;

public class ReceiveChatCmdSend extends CmdClientHelper {

	public ReceiveChatCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	@Override
	public void send() {
		// A missing extra defaults to 0, and the request still goes out with that zero id.
		short dbId = intent.getShortExtra("dbid", (short) 0);
		int ortId = intent.getIntExtra("id", 0);
		ReceiveChatReqMsg sendMsg = new ReceiveChatReqMsg(dbId, ortId);
		super.send(103, sendMsg);

		LogUtil.v(103 + " sendMsg: " + sendMsg.toString());
	}

	/**
	 * 解码扩展数据
	 *
	 * @param bs
	 *            扩展数据
	 * @return 解码后的整数, bs 为 null 时返回 0
	 */
	public static int decodeJdata(byte[] bs) {
		if (bs == null) {
			return 0;
		}
		return ByteConvert.byteArrayToInt(bs);
	}

	/**
	 * 编码扩展数据
	 *
	 */
	public static byte[] encodeJdata(int score) {

		return ByteConvert.intToByteArray(score);
	}

}
