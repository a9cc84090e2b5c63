/*
 * Turns each message the server sends into a handler object, and gives those handlers a shared
 * base. A caller passes the numeric command type of an incoming Message to getInstance. A switch
 * picks the matching subclass, builds it with the same Context and Message, and returns it, or
 * returns null when the code is not listed. Only after that does the caller run receive() on the
 * result, where the subclass reads the stored message. Every handler keeps the Context and Message
 * it was built with, and showToast shows text only when that Context is a PtyService.
 */
package com.cytelor.abm.cmd;

import android.content.Context;

import com.cytelor.abm.cmd.server.AvatarSetCmdReceive;
import com.cytelor.abm.cmd.server.BindCmdReceive;
import com.cytelor.abm.cmd.server.BindListCmdReceive;
import com.cytelor.abm.cmd.server.BlackListAddCmdReceive;
import com.cytelor.abm.cmd.server.BlackListRemoveCmdReceive;
import com.cytelor.abm.cmd.server.BlacklistRefuseCmdReceive;
import com.cytelor.abm.cmd.server.BlacklistSyncCmdReceive;
import com.cytelor.abm.cmd.server.BrokenpointUploadCmdReceive;
import com.cytelor.abm.cmd.server.BumpCmdReceive;
import com.cytelor.abm.cmd.server.BumpInterceptCmdReceive;
import com.cytelor.abm.cmd.server.BumpStatusCmdReceive;
import com.cytelor.abm.cmd.server.BusyCmdReceive;
import com.cytelor.abm.cmd.server.CallAcceptCmd;
import com.cytelor.abm.cmd.server.CallConnectStatusCmdReceive;
import com.cytelor.abm.cmd.server.CallDialupResultCmdReceive;
import com.cytelor.abm.cmd.server.CallHangupCmdReceive;
import com.cytelor.abm.cmd.server.CallRingFeedbackCmdReceive;
import com.cytelor.abm.cmd.server.ChannelRoomCmdReceive;
import com.cytelor.abm.cmd.server.ChatCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmAddContactCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmAddToCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmContactSyncCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmCreateCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmInfoCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmInviteCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmLogoutCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmMemberInfoCmdReceive;
import com.cytelor.abm.cmd.server.ChatRmModiInfoCmdReceive;
import com.cytelor.abm.cmd.server.ChatSendSuccessReceive;
import com.cytelor.abm.cmd.server.CheckUpdateCmdReceive;
import com.cytelor.abm.cmd.server.CoinQueryCmdReceive;
import com.cytelor.abm.cmd.server.ConcatProductListCmdReceive;
import com.cytelor.abm.cmd.server.ContactSyncCmdReceive;
import com.cytelor.abm.cmd.server.EmailFindPasswordCmdReceive;
import com.cytelor.abm.cmd.server.FansSyncCmdReceive;
import com.cytelor.abm.cmd.server.FavoriteWebShareCmdReceive;
import com.cytelor.abm.cmd.server.ForceExitCmdReceive;
import com.cytelor.abm.cmd.server.ForceUpdateCmdReceive;
import com.cytelor.abm.cmd.server.FriendAddCmdReceive;
import com.cytelor.abm.cmd.server.FriendAddPassedCmdReceive;
import com.cytelor.abm.cmd.server.FriendDeleteCmdReceive;
import com.cytelor.abm.cmd.server.FriendIsFreeModifyCmdReceive;
import com.cytelor.abm.cmd.server.FriendIsTopModifyCmdReceive;
import com.cytelor.abm.cmd.server.FriendRemarkModifyCmdReceive;
import com.cytelor.abm.cmd.server.FriendRequestSyncCmdReceive;
import com.cytelor.abm.cmd.server.FriendRequestYetCmdReceive;
import com.cytelor.abm.cmd.server.FriendSyncCmdReceive;
import com.cytelor.abm.cmd.server.GiftBoxCmdReceive;
import com.cytelor.abm.cmd.server.GiftCmdReceive;
import com.cytelor.abm.cmd.server.GiftIdGetCmdReceive;
import com.cytelor.abm.cmd.server.GiftInfoCmdReceive;
import com.cytelor.abm.cmd.server.GiftMenuCmdReceive;
import com.cytelor.abm.cmd.server.GiftSendResultCmdReceive;
import com.cytelor.abm.cmd.server.HeartCmdReceive;
import com.cytelor.abm.cmd.server.IndustryQRCodeCheckCmdReceive;
import com.cytelor.abm.cmd.server.IndustryQRCodeLoginCmdReceive;
import com.cytelor.abm.cmd.server.InviterCmdReceive;
import com.cytelor.abm.cmd.server.ListClassificationCmdReceive;
import com.cytelor.abm.cmd.server.LoginCmdReceive;
import com.cytelor.abm.cmd.server.LogoutCmdReceive;
import com.cytelor.abm.cmd.server.MessageManagerSyncCmdReceive;
import com.cytelor.abm.cmd.server.MobileFindPasswordCmdReceive;
import com.cytelor.abm.cmd.server.MobileRegisterCmdReceive;
import com.cytelor.abm.cmd.server.ModifyEmailCmdReceive;
import com.cytelor.abm.cmd.server.ModifyPasswordCmdReceive;
import com.cytelor.abm.cmd.server.ModifyPrivacySelfCmdReceive;
import com.cytelor.abm.cmd.server.NearbySyncCmdReceive;
import com.cytelor.abm.cmd.server.NoticeSYNCmdReceive;
import com.cytelor.abm.cmd.server.NotificationPushCmdReceive;
import com.cytelor.abm.cmd.server.OfflineMessageCmdReceive;
import com.cytelor.abm.cmd.server.OppositeSideOfflineCmdReceive;
import com.cytelor.abm.cmd.server.PhotoDeleteCmdReceive;
import com.cytelor.abm.cmd.server.PhotoSetCmdReceive;
import com.cytelor.abm.cmd.server.PushMessageInfoCmdReceive;
import com.cytelor.abm.cmd.server.RealizeListCmdReceive;
import com.cytelor.abm.cmd.server.RealizeListMonitoringCmdReceive;
import com.cytelor.abm.cmd.server.RecomenFriendCmdReceive;
import com.cytelor.abm.cmd.server.RefreshCompanyCmdReceive;
import com.cytelor.abm.cmd.server.RegisterCmdReceive;
import com.cytelor.abm.cmd.server.RoomActStatusCmdReceive;
import com.cytelor.abm.cmd.server.RoomChatCmdReceive;
import com.cytelor.abm.cmd.server.RoomGiftCmdReceive;
import com.cytelor.abm.cmd.server.RoomGiftSendResultCmdReceive;
import com.cytelor.abm.cmd.server.RoomInfoCmdReceive;
import com.cytelor.abm.cmd.server.RoomInfoModifyCmdReceive;
import com.cytelor.abm.cmd.server.RoomJoinResultCmdReceive;
import com.cytelor.abm.cmd.server.RoomKickOutCmdReceive;
import com.cytelor.abm.cmd.server.RoomLogoSettingCmdReceive;
import com.cytelor.abm.cmd.server.RoomMemberCmdReceive;
import com.cytelor.abm.cmd.server.SearchUserCmdReceive;
import com.cytelor.abm.cmd.server.ServerConnectCmdReceive;
import com.cytelor.abm.cmd.server.ServerInfoCmdReceive;
import com.cytelor.abm.cmd.server.SettingSaveCmdReceive;
import com.cytelor.abm.cmd.server.SettingSyncCmdReceive;
import com.cytelor.abm.cmd.server.ShareCommentCmdReceive;
import com.cytelor.abm.cmd.server.ShareCommentDeleteCmdReceive;
import com.cytelor.abm.cmd.server.ShareCommentListCmdReceive;
import com.cytelor.abm.cmd.server.ShareDeleteCmdReceive;
import com.cytelor.abm.cmd.server.ShareGiftCmdReceive;
import com.cytelor.abm.cmd.server.ShareGiftListCmdReceive;
import com.cytelor.abm.cmd.server.ShareInfoCmdReceive;
import com.cytelor.abm.cmd.server.ShareListCmdReceive;
import com.cytelor.abm.cmd.server.ShareMarkCmdReceive;
import com.cytelor.abm.cmd.server.ShareOfUserCmdReceive;
import com.cytelor.abm.cmd.server.ShareReleaseCmdReceive;
import com.cytelor.abm.cmd.server.ShareStatisticsCmdReceive;
import com.cytelor.abm.cmd.server.SignalInCmdReceive;
import com.cytelor.abm.cmd.server.SutraInfoCmdReceive;
import com.cytelor.abm.cmd.server.SutraListCmdReceive;
import com.cytelor.abm.cmd.server.SutraNumUpdateCmdReceive;
import com.cytelor.abm.cmd.server.UploadCmdReceive;
import com.cytelor.abm.cmd.server.UserGiftsCmdReceive;
import com.cytelor.abm.cmd.server.UserInexistenceCmdReceive;
import com.cytelor.abm.cmd.server.UserInfoCmdReceive;
import com.cytelor.abm.cmd.server.VerifyMobileCmdReceive;
import com.cytelor.abm.cmd.server.VerifyMobileResultCmdReceive;
import com.cytelor.abm.cmd.server.WrittenOffCmdReceive;
import com.cytelor.abm.cmd.server.XXBindCmdReceive;
import com.cytelor.abm.cmd.server.XXBindListCmdReceive;
import com.cytelor.abm.cmd.server.XXBindLoginCmdReceive;
import com.cytelor.abm.cmd.server.XXBindUnBindCmdReceive;
import com.cytelor.abm.packet.Message;
import com.cytelor.abm.service.PtyService;

/**
 * Base type for every server command handler. It is abstract, so only the concrete subclasses
 * chosen in getInstance are ever created, and each one carries the single Message it must process
 * when receive() is called.
 */
public abstract class CmdServerHelper {
	/**
	 * Context given by the caller of getInstance. It is protected so subclasses can use it
	 * directly, and showToast depends on it being a PtyService for any toast to appear.
	 */
	protected Context mContext;
	/**
	 * The incoming packet this handler works on. It is set once in the constructor and never
	 * replaced by this class, so each instance serves one message only.
	 */
	protected Message message;

	/***
	 * 
	 * @param context
	 * @param message
	 */
	public CmdServerHelper(Context context, Message message) {
		// Explicit call to the Object constructor; it does nothing beyond what Java would do
		// implicitly.
		super();
		// There are no null checks here, so a null context or message is stored as given. Any
		// failure would show up only later, when a subclass uses the value inside receive().
		this.mContext = context;
		this.message = message;
	}

	/**
	 * 接收服务器给用户的响应数据
	 */
	public abstract void receive();

	/***
	 * 显示Toast提示信息
	 * 
	 * @param msg
	 * @param duration
	 */
	protected void showToast(String msg, int duration) {
		// The instanceof test is false both for null and for any Context that is not a PtyService,
		// such as a plain Activity. In those cases the text and duration are dropped silently
		// instead of raising an error.
		if (mContext instanceof PtyService) {
			((PtyService) mContext).showToast(msg, duration);
		}
	}

	/***
	 * 获取相应处理类实例
	 * 
	 * @param cmdType
	 * @return 对应的处理类实例，未知命令返回 null
	 */
	public static CmdServerHelper getInstance(Context mContext, int cmdType,
			Message message) {
		// Starts as null so that any command type missing from the switch passes through the
		// default branch and is returned unchanged as null.
		CmdServerHelper cmdServerHelper = null;

		// A new handler is created on every call, and nothing is cached or reused. Two messages
		// with the same code therefore get two independent objects, each holding its own Message.
		switch (cmdType) {
		// Worked example: getInstance(ctx, 3, msg) matches this case, builds a LoginCmdReceive
		// from ctx and msg, breaks out, and returns that object. receive() is not called here.
		case 3:
			cmdServerHelper = new LoginCmdReceive(mContext, message);
			break;
		case 5:
			cmdServerHelper = new RegisterCmdReceive(mContext, message);
			break;
		case 7:
			cmdServerHelper = new MobileFindPasswordCmdReceive(mContext,
					message);
			break;
		case 9:
			cmdServerHelper = new EmailFindPasswordCmdReceive(mContext, message);
			break;
		case 11:
			cmdServerHelper = new LogoutCmdReceive(mContext, message);
			break;
		case 13:
			cmdServerHelper = new CheckUpdateCmdReceive(mContext, message);
			break;
		// Codes are not always spaced by two. 13, 14 and 15 are adjacent here, so before adding a
		// code, check the whole switch instead of assuming odd or even values are free.
		case 14:
			cmdServerHelper = new ForceUpdateCmdReceive(mContext, message);
			break;
		case 15:
			cmdServerHelper = new ForceExitCmdReceive(mContext, message);
			break;
		case 18:
			cmdServerHelper = new ServerInfoCmdReceive(mContext, message);
			break;
		case 20:
			cmdServerHelper = new ServerConnectCmdReceive(mContext, message);
			break;
		case 21:
			cmdServerHelper = new HeartCmdReceive(mContext, message);
			break;
		case 24:
			cmdServerHelper = new BindListCmdReceive(mContext, message);
			break;
		case 26:
			cmdServerHelper = new BindCmdReceive(mContext, message);
			break;
		// Case 102 has no body and falls through to case 110, so both codes produce the same
		// ChatCmdReceive. Adding a statement or break under 102 would split that behaviour.
		case 102:
		case 110:
			cmdServerHelper = new ChatCmdReceive(mContext, message);
			break;
		case 104:
			cmdServerHelper = new ChatSendSuccessReceive(mContext, message);
			break;
		case 106:
			cmdServerHelper = new OfflineMessageCmdReceive(mContext, message);
			break;
		case 108:
			cmdServerHelper = new UploadCmdReceive(mContext, message);
			break;
		case 112:
			cmdServerHelper = new BrokenpointUploadCmdReceive(mContext, message);
			break;
		case 202:
			cmdServerHelper = new CallDialupResultCmdReceive(mContext, message);
			break;
		case 205:
			cmdServerHelper = new CallRingFeedbackCmdReceive(mContext, message);
			break;
		case 207:
			// Unlike the others, this handler's class name has no Receive suffix, but it is built
			// and returned the same way. It must be a CmdServerHelper subtype for the assignment
			// to compile.
			cmdServerHelper = new CallAcceptCmd(mContext, message);
			break;
		case 209:
			cmdServerHelper = new CallConnectStatusCmdReceive(mContext, message);
			break;
		case 211:
			cmdServerHelper = new CallHangupCmdReceive(mContext, message);
			break;
		case 213:
			cmdServerHelper = new BusyCmdReceive(mContext, message);
			break;
		case 301:
			cmdServerHelper = new OppositeSideOfflineCmdReceive(mContext, message);
			break;
		case 303:
			cmdServerHelper = new BlacklistRefuseCmdReceive(mContext, message);
			break;
		case 304:
			cmdServerHelper = new UserInexistenceCmdReceive(mContext, message);
			break;
		case 305:
			cmdServerHelper = new BumpInterceptCmdReceive(mContext, message);
			break;
		// Every even value from 402 to 418 has a handler here. Odd values in that range, such as
		// 405, reach default and yield null.
		case 402:
			cmdServerHelper = new FriendSyncCmdReceive(mContext, message);
			break;
		case 404:
			cmdServerHelper = new FansSyncCmdReceive(mContext, message);
			break;
		case 406:
			cmdServerHelper = new FriendAddCmdReceive(mContext, message);
			break;
		case 408:
			cmdServerHelper = new FriendDeleteCmdReceive(mContext, message);
			break;
		case 410:
			cmdServerHelper = new BlacklistSyncCmdReceive(mContext, message);
			break;
		case 412:
			cmdServerHelper = new BlackListAddCmdReceive(mContext, message);
			break;
		case 414:
			cmdServerHelper = new BlackListRemoveCmdReceive(mContext, message);
			break;
		case 416:
			cmdServerHelper = new ContactSyncCmdReceive(mContext, message);
			break;
		case 418:
			cmdServerHelper = new FriendAddPassedCmdReceive(mContext, message);
			break;
		case 502:
			cmdServerHelper = new AvatarSetCmdReceive(mContext, message);
			break;
		case 504:
			cmdServerHelper = new SettingSaveCmdReceive(mContext, message);
			break;
		case 506:
			cmdServerHelper = new SettingSyncCmdReceive(mContext, message);
			break;
		case 508:
			cmdServerHelper = new ModifyPasswordCmdReceive(mContext, message);
			break;
		case 513:
			cmdServerHelper = new VerifyMobileCmdReceive(mContext, message);
			break;
		case 515:
			cmdServerHelper = new VerifyMobileResultCmdReceive(mContext, message);
			break;
		case 517:
			cmdServerHelper = new ModifyEmailCmdReceive(mContext, message);
			break;
		case 519:
			cmdServerHelper = new UserInfoCmdReceive(mContext, message);
			break;
		case 521:
			cmdServerHelper = new CoinQueryCmdReceive(mContext, message);
			break;
		case 523:
			cmdServerHelper = new PhotoSetCmdReceive(mContext, message);
			break;
		case 525:
			cmdServerHelper = new PhotoDeleteCmdReceive(mContext, message);
			break;
		case 527:
			cmdServerHelper = new InviterCmdReceive(mContext, message);
			break;
		case 702:
			cmdServerHelper = new RoomJoinResultCmdReceive(mContext, message);
			break;
		case 705:
			cmdServerHelper = new RoomChatCmdReceive(mContext, message);
			break;
		case 708:
			cmdServerHelper = new RoomLogoSettingCmdReceive(mContext, message);
			break;
		case 710:
			cmdServerHelper = new RoomInfoModifyCmdReceive(mContext, message);
			break;
		case 712:
			cmdServerHelper = new RoomInfoCmdReceive(mContext, message);
			break;
		case 714:
			cmdServerHelper = new RoomMemberCmdReceive(mContext, message);
			break;
		// 714 and 715 are adjacent codes with separate handlers, so a message tagged 715 never
		// reaches RoomMemberCmdReceive.
		case 715:
			cmdServerHelper = new RoomKickOutCmdReceive(mContext, message);
			break;
		case 719:
			cmdServerHelper = new RoomActStatusCmdReceive(mContext, message);
			break;
		case 802:
			cmdServerHelper = new GiftCmdReceive(mContext, message);
			break;
		// 802 and 803 are adjacent, as are 805 and 806 below. Each pair maps to two different
		// handlers, so neither number in a pair is free for reuse.
		case 803:
			cmdServerHelper = new GiftSendResultCmdReceive(mContext, message);
			break;
		case 805:
			cmdServerHelper = new RoomGiftCmdReceive(mContext, message);
			break;
		case 806:
			cmdServerHelper = new RoomGiftSendResultCmdReceive(mContext, message);
			break;
		case 808:
			cmdServerHelper = new GiftMenuCmdReceive(mContext, message);
			break;
		case 810:
			cmdServerHelper = new GiftIdGetCmdReceive(mContext, message);
			break;
		case 814:
			cmdServerHelper = new GiftBoxCmdReceive(mContext, message);
			break;
		case 816:
			cmdServerHelper = new GiftInfoCmdReceive(mContext, message);
			break;
		case 819:
			cmdServerHelper = new UserGiftsCmdReceive(mContext, message);
			break;
		case 822:
			cmdServerHelper = new ShareGiftCmdReceive(mContext, message);
			break;
		case 824:
			cmdServerHelper = new ShareGiftListCmdReceive(mContext, message);
			break;
		case 902:
			cmdServerHelper = new NearbySyncCmdReceive(mContext, message);
			break;
		case 904:
			cmdServerHelper = new BumpCmdReceive(mContext, message);
			break;
		case 906:
			cmdServerHelper = new BumpStatusCmdReceive(mContext, message);
			break;
		// This case comes before 1006 in the source even though its value is larger. The switch
		// dispatches by value, so label order has no effect, and the compiler rejects a second
		// label with 1102 or 1006.
		case 1102:
			cmdServerHelper = new SearchUserCmdReceive(mContext, message);
			break;
		case 1006:
			// 1006 is the only code from 1000 to 1099 with a handler. Every other value in that
			// range returns null.
			cmdServerHelper = new ChannelRoomCmdReceive(mContext, message);
			break;
		case 1201:
			// 1201 is the only code from 1200 to 1299 handled here, so for example 1202 gets no
			// handler.
			cmdServerHelper = new NotificationPushCmdReceive(mContext, message);
			break;
		case 1304:
			cmdServerHelper = new ShareInfoCmdReceive(mContext, message);
			break;
		case 1306:
			cmdServerHelper = new ShareDeleteCmdReceive(mContext, message);
			break;
		case 1308:
			cmdServerHelper = new ShareStatisticsCmdReceive(mContext, message);
			break;
		case 1310:
			cmdServerHelper = new ShareMarkCmdReceive(mContext, message);
			break;
		case 1312:
			cmdServerHelper = new ShareCommentListCmdReceive(mContext, message);
			break;
		case 1314:
			cmdServerHelper = new ShareCommentCmdReceive(mContext, message);
			break;
		case 1316:
			cmdServerHelper = new ShareOfUserCmdReceive(mContext, message);
			break;
		case 1318:
			cmdServerHelper = new ShareListCmdReceive(mContext, message);
			break;
		case 1323:
			cmdServerHelper = new RealizeListCmdReceive(mContext, message);
			break;
		case 1325:
			cmdServerHelper = new RealizeListMonitoringCmdReceive(mContext, message);
			break;
		case 1327:
			cmdServerHelper = new ShareReleaseCmdReceive(mContext, message);
			break;
		case 1402:
			cmdServerHelper = new SutraListCmdReceive(mContext, message);
			break;
		case 1404:
			cmdServerHelper = new SutraInfoCmdReceive(mContext, message);
			break;
		case 1406:
			cmdServerHelper = new SutraNumUpdateCmdReceive(mContext, message);
			break;
		case 1502:
			cmdServerHelper = new XXBindListCmdReceive(mContext, message);
			break;
		case 1504:
			cmdServerHelper = new XXBindCmdReceive(mContext, message);
			break;
		case 1506:
			cmdServerHelper = new XXBindLoginCmdReceive(mContext, message);
			break;
		case 1508:
			cmdServerHelper = new XXBindUnBindCmdReceive(mContext, message);
			break;
		case 1602:
			cmdServerHelper = new ChatRmInfoCmdReceive(mContext, message);
			break;
		case 1604:
			cmdServerHelper = new ChatRmModiInfoCmdReceive(mContext, message);
			break;
		case 1606:
			cmdServerHelper = new ChatRmAddToCmdReceive(mContext, message);
			break;
		case 1608:
			cmdServerHelper = new ChatRmLogoutCmdReceive(mContext, message);
			break;
		case 1610:
			cmdServerHelper = new ChatRmCreateCmdReceive(mContext, message);
			break;
		case 1612:
			cmdServerHelper = new ChatRmInviteCmdReceive(mContext, message);
			break;
		case 1614:
			cmdServerHelper = new ChatRmMemberInfoCmdReceive(mContext, message);
			break;
		case 1616:
			cmdServerHelper = new RefreshCompanyCmdReceive(mContext, message);
			break;
		case 1618:
			cmdServerHelper = new ShareCommentDeleteCmdReceive(mContext, message);
			break;
		case 1620:
			cmdServerHelper = new ChatRmAddContactCmdReceive(mContext, message);
			break;
		case 1622:
			cmdServerHelper = new IndustryQRCodeLoginCmdReceive(mContext, message);
			break;
		case 1624:
			cmdServerHelper = new ChatRmContactSyncCmdReceive(mContext, message);
			break;
		case 1626:
			cmdServerHelper = new IndustryQRCodeCheckCmdReceive(mContext, message);
			break;
		case 1628:
			cmdServerHelper = new ListClassificationCmdReceive(mContext, message);
			break;
		case 1630:
			cmdServerHelper = new NoticeSYNCmdReceive(mContext, message);
			break;
		case 1634:
			cmdServerHelper = new ConcatProductListCmdReceive(mContext, message);
			break;
		case 1636:
			cmdServerHelper = new FriendRemarkModifyCmdReceive(mContext, message);
			break;
		case 1638:
			cmdServerHelper = new RecomenFriendCmdReceive(mContext, message);
			break;
		case 1640:
			cmdServerHelper = new FriendIsTopModifyCmdReceive(mContext, message);
			break;
		case 1642:
			cmdServerHelper = new FriendIsFreeModifyCmdReceive(mContext, message);
			break;
		case 1644:
			cmdServerHelper = new MessageManagerSyncCmdReceive(mContext, message);
			break;
		case 1646:
			cmdServerHelper = new MobileRegisterCmdReceive(mContext, message);
			break;
		case 1648:
			cmdServerHelper = new FriendRequestSyncCmdReceive(mContext, message);
			break;
		case 1652:
			cmdServerHelper = new FriendRequestYetCmdReceive(mContext, message);
			break;
		case 1654:
			cmdServerHelper = new SignalInCmdReceive(mContext, message);
			break;
		case 1656:
			cmdServerHelper = new FavoriteWebShareCmdReceive(mContext, message);
			break;
		case 1658:
			cmdServerHelper = new PushMessageInfoCmdReceive(mContext, message);
			break;
		case 1660:
			cmdServerHelper = new WrittenOffCmdReceive(mContext, message);
			break;
		// This is the last listed code. To add a new one, import its handler and place a case with
		// its own break before default. A missing break lets control fall into the next case,
		// whose constructor then overwrites the handler just built.
		case 1662:
			cmdServerHelper = new ModifyPrivacySelfCmdReceive(mContext, message);
			break;
		// Any code not listed lands here, including gaps between listed values such as 1632 or
		// 1650, and also zero and negative numbers. Nothing is logged, and the result stays null.
		default:
			break;
		}

		// Callers must check for null before calling receive(). An unknown command type reaches
		// this line with the initial null still in place, and calling receive() on it would throw
		// a NullPointerException.
		return cmdServerHelper;
	}
}
