/*
 * Stores chat messages and keeps the conversation list in step. Each full addChatData inserts a
 * row through ChatDataProvider and, only when the insert returns an id of 1 or more, writes a
 * short preview through MsgDataProvider. getMsgContent turns a message's owner type into that
 * preview text. addCallMessage records an audio or video call from CallManager's current call
 * state, and the shorter overloads fill in defaults and delegate.
 */
package com.cytelor.abm.util;

import android.content.Context;

import com.cytelor.abm.call.CallManager;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageUtil {

	public static long addChatData(Context context, int fromId, byte type, byte folder,
			int toId, byte msgOwnerType, int msgId, String content, byte status,
			long sendAt, short duration, int size) {

		// Delegates with set 0 and rid 0.
		return addChatData(context, fromId, type, (byte) 0, folder, toId, msgOwnerType, msgId,
				content, status, sendAt, duration, size, 0);
	}

	public static long addChatData(Context context, int fromId, byte type, byte set, byte folder,
			int toId, byte msgOwnerType, int msgId, String content, byte status,
			long sendAt, short duration, int size, int rid) {

		ChatDataProvider cdp = new ChatDataProvider(context);
		long id = cdp.add(fromId, type, set, folder, toId, msgOwnerType, msgId, content,
				status, sendAt, duration, size, rid);
		// An id below 1 means the row was not stored, so the conversation summary is left
		// untouched.
		if (id < 1) {
			return id;
		}
		String showContent = getMsgContent(content, msgOwnerType, set);
		byte isReaded;
		// Folder 1 always stores 0 as the read flag; other folders reuse the message status.
		if (folder == 1) {
			isReaded = 0;
		} else {
			isReaded = status;
		}
		MsgDataProvider mdp = new MsgDataProvider(context);
		mdp.updateMessage(fromId, toId, type, msgOwnerType, showContent, isReaded);
		return id;
	}

	public static long addChatData(Context context, int fromId, byte type, byte set, byte folder,
			int toId, byte msgOwnerType, int msgId, String content, byte status,
			long sendAt, short duration, int size, int rid, boolean sendStatus) {

		ChatDataProvider cdp = new ChatDataProvider(context);
		long id = cdp.add(fromId, type, set, folder, toId, msgOwnerType, msgId, content,
				status, sendAt, duration, size, rid);
		if (id < 1) {
			return id;
		}
		String showContent = getMsgContent(content, msgOwnerType, set);
		MsgDataProvider mdp = new MsgDataProvider(context);
		// Unlike the overload above, status goes through as given for every folder, together with
		// sendStatus.
		mdp.updateMessage(fromId, toId, type, msgOwnerType, showContent, status, sendStatus);
		return id;
	}

	public static long addChatData(Context context, int fromId, byte type, byte folder,
			int toId, byte msgOwnerType, int msgId, String content, byte status,
			long sendAt) {

		// Fills duration and size with 0, which in turn leads to set 0 and rid 0.
		return addChatData(context, fromId, type, folder, toId, msgOwnerType, msgId,
				content, status, sendAt, (short) 0, 0);
	}

	public static String getMsgContent(String content, byte msgOwnerType, byte set) {

		String strContent = "";
		switch (msgOwnerType) {
		case 2:
			strContent = "[图片]";
			break;
		case 3:
			strContent = "[录音]";
			break;
		case 4:
			strContent = "[语音]";
			break;
		case 7:
			strContent = "[视频]";
			break;
		case 8:
			strContent = "[随喜]";
			break;
		case 13:
			strContent = getMsgStyleContent(content, set);
			break;
		case 14:
			strContent = "[加好友]";
			break;
		case 18:
			strContent = "[短视频]";
			break;
		case 20:
			strContent = "[群邀请]";
			break;
		case 23:
			// Types 23 and 24 show the second comma-separated field; content without a comma makes
			// the index 1 lookup throw ArrayIndexOutOfBoundsException.
			strContent = content.split(",")[1];
			break;
		case 24:
			strContent = content.split(",")[1];
			break;
		case 25:
			strContent = "[游客访问]";
			break;
		case 27:
			strContent = "[分享]";
			break;
		default:
			strContent = StringUtils.isEmpty(content) ? "" : content;
			break;
		}
		return strContent;
	}

	private static String getMsgStyleContent(String content, byte set) {
		String styleContent = "";
		// Styled content is read as JSON only when set is 1, and its Text field is shown.
		// Unparsable JSON, or any other set, gives an empty preview.
		if (set == 1) {
			try {
				JSONObject obj = new JSONObject(content);
				styleContent = obj.getString("Text");
			} catch (JSONException e) {
				styleContent = "";
			}
		}
		return styleContent;
	}

	public static void addCallMessage(Context context, int uid, String displayName, byte status) {

		// A callee's call goes to folder 2 and a caller's to folder 1. Audio uses owner type 4 and
		// video 5, and the same folder value picks the wording in getCallContent.
		int type = CallManager.isCallee() ? 2 : 1;
		byte msgType = CallManager.isAudio() ? (byte) 4 : (byte) 5;
		addChatData(context, uid, (byte) 1, (byte) type, uid, msgType, 0,
				getCallContent(msgType, (byte) type, displayName), status, System.currentTimeMillis());
	}

	public static String getCallContent(byte msgType, byte set, String name) {

		if (msgType == 4) {
			// set 1 names the other party, e.g. name X gives 与X进行了语音聊天, while any other set gives
			// the wording without a name.
			return set == 1 ? "与" + name + "进行了语音聊天" : "和你进行了语音聊天";
		} else {
			return set == 1 ? "与" + name + "进行了视频聊天" : "和你进行了视频聊天";
		}
	}

	public static String getMissedCallContent(long rt) {

		// The time is shown in brackets as local month/day hour:minute after the 未接来电 label.
		String time = "[" + CommonUtil.getTimeFormatContainToday(rt) + "]";
		return " 未接来电 " + time;
	}
}
