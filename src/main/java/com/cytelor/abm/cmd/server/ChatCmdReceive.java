/*
 * Stores an incoming chat packet and notifies the app. receive() first drops rejected senders and
 * applies friend-action tips (content type 14), which change the friend tables. It then takes one
 * of two paths: messages the own account sent from another device, or messages for a room, for
 * this user, or any type-14 tip. Each stored message's ids are passed on through
 * sendReceiveMsgCmd. After that, the message is either pushed live to the open chat screen, or it
 * triggers counts, a notification and a room-info sync. Packets that match neither path are
 * dropped without being stored.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.MessageActivity;
import com.cytelor.abm.cmd.ChatCmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.data.provider.MessageManagerDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.ChatRspMsg;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.RecomentFriend;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.service.CurrentActivity;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.MessageUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StartCallBell;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.natification.MyNotificationManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天服务器消息接收
 * 
 */
public class ChatCmdReceive extends ChatCmdServerHelper {
	
	public ChatCmdReceive(Context context, Message message) {
		super(context, message);
	}
	
	public void receive() {
		
		ChatRspMsg chatRspMsg = (ChatRspMsg) message.getMessage();
		int srcUserId = chatRspMsg.getSourceUserId();
		// Senders rejected by the inherited isNotReceiveChat check are dropped before anything is
		// stored or broadcast.
		if(isNotReceiveChat(srcUserId
				, 1
				, String.valueOf(srcUserId))) {
			
			return;
		}
		// friendStatus stays 0 for ordinary messages. It becomes 1 only for a type-14 tip whose
		// action is neither 3 nor 5, and it is stored with the message and sent as friend_status.
		int friendStatus = 0;
		// For room messages the conversation key is the room id; otherwise it is the sender's id.
		// Both the open-screen check and the free-list lookup use this key.
		int srcId = chatRspMsg.getIsRoom() ? chatRspMsg.getCharRoomId() : srcUserId;
		// This is true when CurrentActivity reports kind 2 with this conversation id. A true value
		// leads to the live SMS broadcast rather than a notification.
		boolean screenLocked = CurrentActivity.isCurrentActivity(
				2, srcId);
		// Type-14 content is JSON with an integer "action". Action 3 adds the sender as a friend
		// and resets the chat's friend status to 0. Action 5 deletes the friend row and returns
		// without storing anything. Any other value sets friendStatus to 1.
		if(chatRspMsg.getContentType() == 14) {
			String tipContent = chatRspMsg.getContent();
			try {
				int status = new JSONObject(tipContent).getInt("action"); 
				if(status == 3) {
					new FriendDataProvider(mContext).insert(srcUserId);
					new ChatDataProvider(mContext).updateFriendStatus(srcUserId, 0);
				} else if(status == 5) {
					new FriendDataProvider(mContext).delete(srcUserId);
					return;
				} else {
					friendStatus = 1;
				}
			} catch (JSONException e) {
				// Tip JSON that cannot be parsed, or has no "action", drops the whole packet.
				e.printStackTrace();
				return;
			}
		}
		// 是否是本地号码发消息
		boolean isSelfSend = (chatRspMsg.getIsRoom() ? false
				: PacketDigest.instance().getUserId() == srcUserId);
		// On this path extraData holds the peer user id and is parsed as an int. A non-numeric
		// value throws NumberFormatException out of receive().
		if(isSelfSend) {
			// 本机通过另一个设备发给好友的消息
			long id = MessageUtil.addChatData(mContext
					, Integer.parseInt(chatRspMsg.getExtraData())
					, (byte) 1
					, chatRspMsg.getStyle()
					, (byte) 1
					, Integer.parseInt(chatRspMsg.getExtraData())
					, chatRspMsg.getContentType()
					, chatRspMsg.getPlayTime()
					, chatRspMsg.getContent()
					, (byte) 0
					, chatRspMsg.getTime()
					, chatRspMsg.getDbId()
					, chatRspMsg.getChatlogId()
					, friendStatus
					, false
					);
			// NOTIFICATION goes out before the ids are passed on. The returned id is not checked
			// on this path.
			mContext.sendBroadcast(new Intent(Consts.Action.NOTIFICATION));
			
			sendReceiveMsgCmd(chatRspMsg);
			
			// The open-chat check uses the peer id from extraData rather than the sender, because
			// the sender is the local account.
			boolean isOpenChat = CurrentActivity.isCurrentActivity(
					2
					, Integer.parseInt(chatRspMsg.getExtraData()));
			if(isOpenChat) {
				Intent intent = new Intent(Consts.Action.SMS);
				intent.putExtra("type", chatRspMsg.getContentType());
				intent.putExtra("msgtype", (byte) 1);
				intent.putExtra("user_id", srcUserId);
				intent.putExtra("msg_id", Integer.parseInt(chatRspMsg.getExtraData()));
				intent.putExtra("id", id);
				intent.putExtra("play_time", chatRspMsg.getPlayTime()); // 时长
				intent.putExtra("content", chatRspMsg.getContent()); // 消息内容
				intent.putExtra("style", chatRspMsg.getStyle()); // 消息类别
				intent.putExtra("time", chatRspMsg.getTime()); // 消息时间
				intent.putExtra("friend_status", friendStatus); // 删除好友标志
				mContext.sendBroadcast(intent);
			}
		} else if(chatRspMsg.getIsRoom() 
				|| Integer.parseInt(chatRspMsg.getExtraData()) == PacketDigest.instance().getUserId() 
				|| chatRspMsg.getContentType() == 14) {
			// 其它好友发送给本机的消息
			
			long id = MessageUtil.addChatData(mContext
					, chatRspMsg.getIsRoom() ? chatRspMsg.getCharRoomId() : srcUserId
					, chatRspMsg.getIsRoom() ? (byte) 2 : (byte) 1
					, chatRspMsg.getStyle()
					, (byte) 2
					, srcUserId
					, chatRspMsg.getContentType()
					, chatRspMsg.getPlayTime()
					, chatRspMsg.getContent()
					, (byte) (screenLocked ? 0 : 1)
					, chatRspMsg.getTime()
					, chatRspMsg.getDbId()
					, chatRspMsg.getChatlogId()
					, friendStatus // 0正常 1已删除
					, true
					);
			// The incoming path is accepted for rooms, for packets whose extraData equals the
			// local user id, and for type-14 tips. The message is stored under the room id with
			// kind 2, or under the sender with kind 1. The flag byte is 0 when the chat is open
			// and 1 otherwise. An id below 1 aborts before the ids are passed on, and before any
			// broadcast or ring.
			if(id < 1) {
				
				return; // 存储失败，返回
			}
			// The ids are passed on only after a successful store.
			sendReceiveMsgCmd(chatRspMsg);
			
			// With the chat open, the message is pushed to the screen. No notification, count
			// broadcast or room sync happens on this path.
			if(screenLocked) {
				Intent intent = new Intent(Consts.Action.SMS);
				intent.putExtra("type", chatRspMsg.getContentType());
				intent.putExtra("msgtype", chatRspMsg.getIsRoom() ? (byte) 2 : (byte) 1);
				intent.putExtra("user_id", srcUserId);
				intent.putExtra("msg_id", chatRspMsg.getIsRoom() ? chatRspMsg.getCharRoomId() : srcUserId);
				intent.putExtra("id", id);
				intent.putExtra("play_time", chatRspMsg.getPlayTime()); // 时长
				intent.putExtra("content", chatRspMsg.getContent()); // 消息内容
				intent.putExtra("style", chatRspMsg.getStyle()); // 消息类别
				intent.putExtra("time", chatRspMsg.getTime()); // 消息时间
				intent.putExtra("friend_status", friendStatus); // 删除好友标志
				mContext.sendBroadcast(intent);
			} else {
				// isFreeList is queried with kind 2 for rooms and kind 1 for users. The
				// notification block runs only when it returns false for this conversation.
				if(chatRspMsg.getIsRoom() 
						? !new MessageManagerDataProvider(mContext).isFreeList(PacketDigest.instance().getUserId()
								, srcId
								, (byte) 2)
						: !new MessageManagerDataProvider(mContext).isFreeList(PacketDigest.instance().getUserId()
								, srcId
								, (byte) 1)) {
					
					int newCount = new MsgDataProvider(mContext).newCount();
					
					// The notification is shown only when at least one new message is counted and
					// Config.NoticeMsg returns false.
					if(newCount > 0 && !Config.NoticeMsg.getNoticeMsg(mContext)) {
						
						Intent intent = new Intent(mContext, MessageActivity.class);
						UserInfo userInfo = new UserDataProvider(mContext).find(srcUserId);
						String name;
						// An unknown sender falls back to its numeric id as the display name; for
						// example, 12345 shows as "12345".
						if(userInfo == null) {
							name = String.valueOf(srcUserId);
						} else {
							name = CommonUtil.displayName(userInfo);
						}
						String content = chatRspMsg.getContent();
						// For sender 10000 whose content contains the fixed marker text, the
						// content is cut before the first occurrence of a fixed character, the
						// register_success_tip1 string is appended, and the name is replaced.
						if(srcUserId == 10000
								&& content.contains("示例公司客服")) {
							
							int index = content.indexOf("欢");
							if(index == -1) {
								// If the character is absent, the method returns here, which skips
								// the notification, room sync, UI broadcasts and bell.
								return;
							}
							content = content.substring(0, index) + mContext.getResources().getString(R.string.register_success_tip1);
							name = "系统客服";
						}
						String contentDis = MessageUtil.getMsgContent(content, chatRspMsg.getContentType(), chatRspMsg.getStyle());
						// Type-26 content is JSON read into RecomentFriend. sendName is parsed as
						// the recommender's user id, so a non-numeric value throws; the line shown
						// becomes that user's display name followed by the recommended name.
						if(chatRspMsg.getContentType() == 26) {
							RecomentFriend rf = new Gson().fromJson(content, RecomentFriend.class);
							UserDataProvider userDataProvider = new UserDataProvider(mContext);
							UserInfo userInfo1 = userDataProvider.getOwnInfo(Integer.parseInt(rf.getSendName()));
							contentDis = CommonUtil.displayName(userInfo1)+"向你推荐了"+rf.getName();
						}
						// The same notification id, 100001, is passed for every chat message.
						MyNotificationManager.messageNotification(mContext
								, name + ": " + contentDis
								, "新消息"
								, "有" + newCount + "条新消息"
								, intent
								, 100001);
					}
				}
				
				// A room that is missing locally, or stored without a master id, triggers a
				// room-info sync and a talks-list refresh.
				if(chatRspMsg.getIsRoom()) {
					GroupChatInfoDataProvider dataProvider = new GroupChatInfoDataProvider(mContext);
					GroupChatInfo roomInfo = dataProvider.find(chatRspMsg.getCharRoomId());
					if(roomInfo == null) {
						ShareOperate.gcroomInfoSync(mContext, chatRspMsg.getCharRoomId(), (short) 0, (byte) 1);
						sendUpdate();
					} else {
						if(StringUtils.isEmpty(roomInfo.getMasterId())) {
							ShareOperate.gcroomInfoSync(mContext, chatRspMsg.getCharRoomId(), (short) 0, (byte) 1);
							sendUpdate();
						}
					}
				}

				// This runs for every incoming message handled on the not-open path, whether or
				// not a notification was shown.
				sendBroadcastToBaseActivity();
			}
			// The bell starts in both the open-chat case and the other case, after their
			// broadcasts.
			StartCallBell callBell = new StartCallBell(mContext);
			callBell.startCallBell();
		}
	}
	
	/**
	 * 补消息
	 * 
	 * @param chatRspMsg
	 */
	private void sendReceiveMsgCmd(ChatRspMsg chatRspMsg) {
		
		// Forwards the packet's dbId and chatlogId to the service as command 103. A packet with
		// either id below 1 sends nothing.
		if(chatRspMsg.getDbId() < 1) {
			return;
		}
		if(chatRspMsg.getChatlogId() < 1) {
			return;
		}
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 103);
		intent.putExtra("dbid", chatRspMsg.getDbId());
		intent.putExtra("id", chatRspMsg.getChatlogId());
		mContext.sendBroadcast(intent);
	}
	
	/**
	 * 聊天界面更新
	 */
	private void sendBroadcastToBaseActivity() {
		// Refreshes the count, the notification and the talks list, in that order.
		mContext.sendBroadcast(new Intent(Consts.Action.NOTIFICATIONCOUNT));
		mContext.sendBroadcast(new Intent(Consts.Action.NOTIFICATION));
		mContext.sendBroadcast(new Intent(Consts.Action.UPDATE_BASEACTIVITY_TALKS));
	}
	
	/**
	 * 更新群聊信息
	 */
	private void sendUpdate() {
		// Only the talks list is refreshed, so the room can be redrawn after the sync request.
		mContext.sendBroadcast(new Intent(Consts.Action.UPDATE_BASEACTIVITY_TALKS));
	}
}
