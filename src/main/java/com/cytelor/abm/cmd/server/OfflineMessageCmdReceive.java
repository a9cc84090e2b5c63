/*
 * Processes one page of offline messages from the server, storing each as chat data and surfacing
 * it to the user. receive() walks the list in order. It parses room ids from "chatroom@<n>" source
 * ids, sends room SMS styles to the current room, and skips filtered senders and messages meant
 * for another user. Friend-action content updates the friend tables. Each stored message is
 * acknowledged through sendReceiveMsgCmd, then either notified or broadcast live to an open chat.
 * After the loop, sendOfflineMessageCmd asks for the next page using this response's start ids.
 */
package com.cytelor.abm.cmd.server;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.MessageActivity;
import com.cytelor.abm.activity.room.RoomManager;
import com.cytelor.abm.cmd.ChatCmdServerHelper;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.data.provider.MessageManagerDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.packet.server.OfflineMessageRspMsg;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.OfflineMessageList;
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMessageCmdReceive extends ChatCmdServerHelper {

	public OfflineMessageCmdReceive(Context context, Message message) {
		super(context, message);
	}

	@Override
	public void receive() {
		OfflineMessageRspMsg offlineMessageRspMsg = (OfflineMessageRspMsg) message.getMessage();
		List<OfflineMessageList> offlineMessageListGroups = offlineMessageRspMsg
				.getOfflineMessageLists();

		long startId = offlineMessageRspMsg.getStartId();
		long unRecListStartId = offlineMessageRspMsg.getUnRecListStartId();
		// With both ids below 1 there is nothing to page from, so this returns before reading the
		// list and without asking for another page.
		if (startId < 1 && unRecListStartId < 1)
			return;
		if (offlineMessageListGroups != null
				&& offlineMessageListGroups.size() > 0) {
			for (OfflineMessageList offlineMessageList : offlineMessageListGroups) {
				String srcId = offlineMessageList.getSrcId();
				// For example "chatroom@42" splits into ["chatroom", "42"], giving room id 42 and
				// isRoom true. A source id with more than one "@" stays a non-room entry, and a
				// non-numeric tail makes parseInt throw.
				if (srcId.contains("chatroom@")) {
					String[] split = srcId.split("@");
					if (split != null && split.length == 2) {
						offlineMessageList.setChatRoomId(Integer
								.parseInt(split[1]));
						offlineMessageList.setIsRoom(true);
					}
				}

				// 推送房间短信
				if(offlineMessageList.getStyle()==13||offlineMessageList.getStyle()==14){
					int charRoomId = offlineMessageList.getCharRoomId();
					int chatId= offlineMessageList.getChatId();
					// A room message for a room other than the current one is skipped, and the
					// rest of the batch goes on.
					if(RoomManager.getRoomId()!=charRoomId){
						continue;
					}
					Intent intent2 = new Intent(Consts.Action.ROOM_SMS);
					intent2.putExtra("room_id", charRoomId);
					intent2.putExtra("type",offlineMessageList.getSrcUserId());
					intent2.putExtra("user_id", chatId);
					intent2.putExtra("message_srcname", offlineMessageList.getSrcId());
					intent2.putExtra("content", offlineMessageList.getContent());
					intent2.putExtra("time",  offlineMessageList.getTime());
					intent2.setPackage(mContext.getPackageName());
					mContext.sendBroadcast(intent2);
				}
				int srcUserId = offlineMessageList.getSrcUserId();
				boolean is_self = false;
				// Only non-room messages can count as self-sent. They are stored as outgoing, with
				// extraData as the peer id.
				if (!offlineMessageList.isRoom()
						&& PacketDigest.instance().getUserId() == srcUserId) {
					is_self = true;//自己发送的
				}
				// A message from a filtered sender is skipped, and the rest of the batch goes on.
				if(isNotReceiveChat(srcUserId,1,String.valueOf(srcUserId))){
					continue;
				}

				// chatId is the room id for rooms and the sender id otherwise. It keys both the
				// open-chat check and the isFreeList lookup.
				int chatId;
				if(offlineMessageList.isRoom() ){
					chatId=offlineMessageList.getCharRoomId();
				}else {
					chatId=srcUserId;
				}
				//chatId是否打开着
				boolean isOpen=CurrentActivity.isCurrentActivity(2,chatId);

				int friendStatus=0;
				//添加好友回执
				if(offlineMessageList.getContentType()==14){
					String content = offlineMessageList.getContent();
					try {
						JSONObject jsonObject = new JSONObject(content);
						int  action= jsonObject.getInt("action");
						if(action==3){//添加好友
							new FriendDataProvider(mContext).insert(srcUserId);
							new ChatDataProvider(mContext).updateFriendStatus(srcUserId,0);
							friendStatus=0;
						}else if(action==5){//删除好友
							new FriendDataProvider(mContext).delete(srcUserId);
							continue ;
						}else {
							friendStatus=1;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						continue;
					}
				}
				// extraData is parsed as an int and used as both chat id and peer id, so it must
				// be numeric.
				if(is_self){
					long addChatData = //消息入库
							MessageUtil.addChatData(mContext, Integer.parseInt(offlineMessageList.getExtraData()),
									(byte) 1, offlineMessageList.getStyle(),
									(byte) 1, Integer.parseInt(offlineMessageList.getExtraData()),
									offlineMessageList.getContentType(),
									offlineMessageList.getPlayTime(),
									offlineMessageList.getContent(), (byte) 0,
									offlineMessageList.getTime(),
									offlineMessageList.getDbId(),
									offlineMessageList.getChatId(), friendStatus,false);
					sendReceiveMsgCmd(offlineMessageList);
				}else{
					// A non-room message whose extraData is not the logged-in user id is not
					// addressed to this user and is skipped.
					if(!offlineMessageList.isRoom()&& Integer.parseInt(offlineMessageList.getExtraData())!= PacketDigest.instance().getUserId()){
						continue;
					}
					long addChatData =//消息入库
							MessageUtil.addChatData(
									mContext,offlineMessageList.isRoom()?offlineMessageList.getCharRoomId():srcUserId,
									offlineMessageList.isRoom() ? (byte) 2 : (byte) 1,//区别room和普通用户
									offlineMessageList.getStyle(),
									(byte) 2, srcUserId,
									offlineMessageList.getContentType(),
								offlineMessageList.getPlayTime(),
								offlineMessageList.getContent(), (byte) (isOpen ? 0 : 1),
								offlineMessageList.getTime(),
								offlineMessageList.getDbId(),
								offlineMessageList.getChatId(), friendStatus,true);
					// A failed insert (result below 1) returns from receive(). That drops the rest
					// of the page and the next-page request at the end.
					if(addChatData<1)return;
					sendReceiveMsgCmd(offlineMessageList);
					//不存在栈中
					if (!isOpen) {
						MessageManagerDataProvider provider = new MessageManagerDataProvider(
								mContext);
						// A notification needs three things: isFreeList is false for this chat, at
						// least one unread message exists, and the notice setting is false.
						if (!provider.isFreeList(PacketDigest.instance()
								.getUserId(), chatId, offlineMessageList.isRoom() ? (byte) 2 : (byte) 1)) {
							int newCount = new MsgDataProvider(mContext)
									.newCount();
							if (newCount > 0
									&& !Config.NoticeMsg.getNoticeMsg(mContext)) {
								// 创建新的Intent，作为点击Notification留言条时，会运行的Activity
								Intent messageIntent = new Intent(mContext,
										MessageActivity.class);

								UserDataProvider serDataProvider = new UserDataProvider(
										mContext);
								UserInfo user = serDataProvider
										.find(srcUserId);

								// 准备要显示在Notification留言条上的消息内容
								String userName ;
								// Without a local user record, the numeric id stands in for the
								// name, e.g. "10005: ...".
								if (user == null) {
									userName = String
											.valueOf(srcUserId);
								} else {
									userName=CommonUtil.displayName(user);
								}
								String notificationMessage = null;
								String content = offlineMessageList.getContent();
								// For user 10000 with that marker, the text before the first "欢"
								// is kept and a local string is appended. Without "欢", the content
								// is kept as it is.
								if(srcUserId==10000 && content.contains("菩提行愿客服")){
									int i2 = content.indexOf("欢");
									if(i2!=-1){
										content = content.substring(0,i2)+mContext.getResources().getString(R.string.register_success_tip1);
									}
								}

								notificationMessage = MessageUtil.getMsgContent(content,
										offlineMessageList.getContentType(),offlineMessageList.getStyle());
								// Content type 26 is parsed as RecomentFriend JSON, and the text
								// becomes the recommender's display name + "向你推荐了" + the
								// recommended name. getSendName must be numeric for parseInt.
								if (offlineMessageList.getContentType() == 26){
									Gson gson = new Gson();
									RecomentFriend recomentFriend = gson.fromJson(content, RecomentFriend.class);
									UserDataProvider sudp = new UserDataProvider(mContext);
									UserInfo ui = sudp	.getOwnInfo(Integer.parseInt(recomentFriend.getSendName()));
									notificationMessage = CommonUtil
											.displayName(ui) + "向你推荐了";
									notificationMessage += recomentFriend.getName();
								}
								// 展示通知条的方法
								MyNotificationManager.messageNotification(
										mContext,
										userName + ": "
												+ notificationMessage,
										"新消息",
										"有" + newCount + "条新消息",
										messageIntent,
										100001);
							}
						}
						// If room info is missing or has an empty master id, the room info is
						// synced and the talk list is told to refresh.
						if(offlineMessageList.isRoom()){
							GroupChatInfo ginfo = new GroupChatInfoDataProvider(
									mContext).find(offlineMessageList.getCharRoomId());
							if (ginfo == null) {
								ShareOperate.gcroomInfoSync(mContext, offlineMessageList.getCharRoomId(),
										(short) 0,  (byte) 1);
								sendUpdate();
							} else {
								if (StringUtils.isEmpty(ginfo.getMasterId())) {
									ShareOperate.gcroomInfoSync(mContext,
											offlineMessageList.getCharRoomId(),
											(short) 0, (byte) 1);
									sendUpdate();
								}
							}
						}
						sendBroadcastToBaseActivity();
					}else {//正在聊天
						// "user_id" is always the sender, while "msg_id" is the room id for rooms.
						// "id" is the stored row id returned by addChatData.
						Intent intent = new Intent(Consts.Action.SMS);
						intent.putExtra("type", offlineMessageList.getContentType());
						intent.putExtra("msgtype", offlineMessageList.isRoom() ? (byte) 2 : (byte) 1);
						int userId = srcUserId;
						intent.putExtra("user_id", userId);
						if(offlineMessageList.isRoom()){
							userId=offlineMessageList.getCharRoomId();
						}
						intent.putExtra("msg_id", userId);
						intent.putExtra("id", addChatData);
						intent.putExtra("play_time",
								offlineMessageList.getPlayTime());
						intent.putExtra("content",
								offlineMessageList.getContent());
						intent.putExtra("style",
								offlineMessageList.getStyle());
						intent.putExtra("time",
								offlineMessageList.getTime());
						intent.putExtra("friend_status",
								friendStatus);
						intent.setPackage(mContext.getPackageName());

						mContext.sendBroadcast(intent);
					}
				}
				// The bell rings for every message not sent by this user that gets this far,
				// whether or not its chat is open.
				if(!is_self){
					StartCallBell bell = new StartCallBell(mContext);
					bell.startCallBell();
				}
			}
		}
		// The next page is requested with the ids from this response.
		ShareOperate.sendOfflineMessageCmd(mContext, startId, unRecListStartId);
	}

	/**
	 * Sends the receipt as service command 103 with the message's db id and chat id. Nothing is
	 * sent when either id is below 1.
	 */
	private void sendReceiveMsgCmd(OfflineMessageList offlineMessageList){
		if(offlineMessageList.getDbId()<1||offlineMessageList.getChatId()<1)return ;
		// 回执服务器
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 103);
		intent.putExtra("dbid",
				offlineMessageList.getDbId());
		intent.putExtra("id",
				offlineMessageList.getChatId());
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
	}
	/**
	 * Refreshes the notification count, the notification view and the talk list, in that order.
	 */
	private void sendBroadcastToBaseActivity() {
		mContext.sendBroadcast(new Intent(Consts.Action.NOTIFICATIONCOUNT)
				.setPackage(mContext.getPackageName()));
		mContext.sendBroadcast(new Intent(Consts.Action.NOTIFICATION)
				.setPackage(mContext.getPackageName()));
		mContext.sendBroadcast(new Intent(Consts.Action.UPDATE_BASEACTIVITY_TALKS)
				.setPackage(mContext.getPackageName()));

	}
	/**
	 * Refreshes only the talk list after a room info sync is started.
	 */
	private void sendUpdate() {
		mContext.sendBroadcast(new Intent(Consts.Action.UPDATE_BASEACTIVITY_TALKS)
				.setPackage(mContext.getPackageName()));

	}
}
