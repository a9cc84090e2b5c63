/*
 * Publishes a new share under command code 1326: fourteen intent extras plus the concat string are
 * copied into one ShareReleaseReqMsg, which is sent through the base class and logged.
 */
package com.cytelor.abm.cmd.client;

import android.content.Context;
import android.content.Intent;

import com.cytelor.abm.cmd.CmdClientHelper;
import com.cytelor.abm.packet.client.ShareReleaseReqMsg;
import com.cytelor.abm.util.LogUtil;

/**
 * 发布晒物
 * 
 */
public class ShareReleaseCmdSend extends CmdClientHelper {

	public ShareReleaseCmdSend(Context context, Intent intent) {
		super(context, intent);
	}

	/**
	 * 发送消息
	 */
	public void send() {
		// The long stored under the "id" extra is what the packet receives as its category
		// argument.
		long category_id = this.intent.getLongExtra("id", 0);
		byte type = this.intent.getByteExtra("type", (byte) 0);
		// String extras come back as null when absent; only concat is replaced by an empty string,
		// the others reach the packet as read.
		String photo = this.intent.getStringExtra("photo");
		String video_url = this.intent.getStringExtra("video_url");
		int play_time = this.intent.getIntExtra("play_time", 0);
		int width = this.intent.getIntExtra("width", 0);
		int height = this.intent.getIntExtra("height", 0);
		String description = this.intent.getStringExtra("description");
		String tag = this.intent.getStringExtra("tag");
		byte push_type = this.intent.getByteExtra("push_type", (byte) 0);
		byte push_industry = this.intent.getByteExtra("push_industry", (byte) 0);
		int industry_classify = this.intent.getIntExtra("industry_classify", 0);
		int classification = this.intent.getIntExtra("classification", 0);
		int user_id = this.intent.getIntExtra("user_id", 0);
		String otherPhoto = this.intent.getStringExtra("concat");
		if(otherPhoto==null){
			otherPhoto = "";
		}
		// Argument order differs from the read order: width and height come before play_time, so
		// reordering this call would silently swap the int values.
		ShareReleaseReqMsg netPacket = new ShareReleaseReqMsg(category_id, type, photo, video_url, width, height, play_time,
				description, tag, push_type, push_industry, industry_classify,
				classification,user_id, otherPhoto);
		int cmd = 1326;
		super.send(cmd, netPacket);
		LogUtil.v(cmd + " sendMsg:" + netPacket.toString());
	}
}
