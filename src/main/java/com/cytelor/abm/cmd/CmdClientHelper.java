/*
 * Maps an Android Intent to an object that sends one client command, then gives that object a
 * shared way to put a packet on the wire. The static getInstance reads the integer "command" extra
 * from the Intent, which defaults to 0 when absent, and switches on it to build exactly one
 * concrete subclass, passing along the same Context and Intent. Any code with no case, including
 * the default 0, yields null, so callers must check the result before calling send(). Subclasses
 * implement the no-argument send(), and the protected send(int, Message) helper lets them stamp a
 * command code onto a Message and hand it to MessageCenter.
 */
package com.cytelor.abm.cmd;

import android.content.Context;
import android.content.Intent;

import com.syrario.core.MessageCenter;
import com.cytelor.abm.cmd.client.AvatarSetCmdSend;
import com.cytelor.abm.cmd.client.BindCmdSend;
import com.cytelor.abm.cmd.client.BindListCmdSend;
import com.cytelor.abm.cmd.client.BlackListAddCmdSend;
import com.cytelor.abm.cmd.client.BlackListRemoveCmdSend;
import com.cytelor.abm.cmd.client.BlacklistSyncCmdSend;
import com.cytelor.abm.cmd.client.BumpCmdSend;
import com.cytelor.abm.cmd.client.BumpStatusCmdSend;
import com.cytelor.abm.cmd.client.BusyCmdSend;
import com.cytelor.abm.cmd.client.CallAcceptCmdSend;
import com.cytelor.abm.cmd.client.CallConnectCmdSend;
import com.cytelor.abm.cmd.client.CallDialupCmdSend;
import com.cytelor.abm.cmd.client.CallHangupCmdSend;
import com.cytelor.abm.cmd.client.CallRingFeedbackCmdSend;
import com.cytelor.abm.cmd.client.ChannelRoomCmdSend;
import com.cytelor.abm.cmd.client.ChatAskCmdSend;
import com.cytelor.abm.cmd.client.ChatCmdSend;
import com.cytelor.abm.cmd.client.ChatRmAddContactCmdSend;
import com.cytelor.abm.cmd.client.ChatRmAddToCmdSend;
import com.cytelor.abm.cmd.client.ChatRmContactSyncCmdSend;
import com.cytelor.abm.cmd.client.ChatRmCreateCmdSend;
import com.cytelor.abm.cmd.client.ChatRmInviteCmdSend;
import com.cytelor.abm.cmd.client.ChatRmLogoutCmdSend;
import com.cytelor.abm.cmd.client.ChatRmMemberInfoCmdSend;
import com.cytelor.abm.cmd.client.ChatRmModiInfoCmdSend;
import com.cytelor.abm.cmd.client.ChatRoomInfoCmdSend;
import com.cytelor.abm.cmd.client.CheckUpdateCmdSend;
import com.cytelor.abm.cmd.client.CoinQueryCmdSend;
import com.cytelor.abm.cmd.client.ConcatProductListCmdSend;
import com.cytelor.abm.cmd.client.ContactSyncCmdSend;
import com.cytelor.abm.cmd.client.EmailFindPasswordCmdSend;
import com.cytelor.abm.cmd.client.EmailModifyCmdSend;
import com.cytelor.abm.cmd.client.FansSyncCmdSend;
import com.cytelor.abm.cmd.client.FavoriteWebShareCmdSend;
import com.cytelor.abm.cmd.client.FriendAddCmdSend;
import com.cytelor.abm.cmd.client.FriendAddPassedCmdSend;
import com.cytelor.abm.cmd.client.FriendDeleteCmdSend;
import com.cytelor.abm.cmd.client.FriendRequestModifyCmdSend;
import com.cytelor.abm.cmd.client.FriendRequestSyncCmdSend;
import com.cytelor.abm.cmd.client.FriendRequestYetCmdSend;
import com.cytelor.abm.cmd.client.FriendSyncCmdSend;
import com.cytelor.abm.cmd.client.GiftBoxCmdSend;
import com.cytelor.abm.cmd.client.GiftCmdSend;
import com.cytelor.abm.cmd.client.GiftHeatCmdSend;
import com.cytelor.abm.cmd.client.GiftIdGetCmdSend;
import com.cytelor.abm.cmd.client.GiftInfoCmdSend;
import com.cytelor.abm.cmd.client.GiftMenuCmdSend;
import com.cytelor.abm.cmd.client.IndustryQRCodeCheckCmdSend;
import com.cytelor.abm.cmd.client.IndustryQRCodeLoginCmdSend;
import com.cytelor.abm.cmd.client.InviterCmdSend;
import com.cytelor.abm.cmd.client.ListClassificationsCmdSend;
import com.cytelor.abm.cmd.client.LoginCmdSend;
import com.cytelor.abm.cmd.client.LogoutCmdSend;
import com.cytelor.abm.cmd.client.MessageManagerSyncCmdSend;
import com.cytelor.abm.cmd.client.MobileFindPasswordCmdSend;
import com.cytelor.abm.cmd.client.MobileRegisterCmdSend;
import com.cytelor.abm.cmd.client.ModifiyPrivacySelfCmdSend;
import com.cytelor.abm.cmd.client.ModifyIsFreeCmdSend;
import com.cytelor.abm.cmd.client.ModifyIsTopCmdSend;
import com.cytelor.abm.cmd.client.ModifyPasswordCmdSend;
import com.cytelor.abm.cmd.client.ModifyRemarkCmdSend;
import com.cytelor.abm.cmd.client.NearbySyncCmdSend;
import com.cytelor.abm.cmd.client.NoticeSYNCmdSend;
import com.cytelor.abm.cmd.client.OfflineMessageCmdSend;
import com.cytelor.abm.cmd.client.PhotoDeleteCmdSend;
import com.cytelor.abm.cmd.client.PhotoSetCmdSend;
import com.cytelor.abm.cmd.client.PushMessageInfoCmdSend;
import com.cytelor.abm.cmd.client.RealizeListCmdSend;
import com.cytelor.abm.cmd.client.RealizeListMonitoringCmdSend;
import com.cytelor.abm.cmd.client.ReceiveChatCmdSend;
import com.cytelor.abm.cmd.client.ReceiveGiftCmdSend;
import com.cytelor.abm.cmd.client.RecomendFriendCmdSend;
import com.cytelor.abm.cmd.client.RefreshCompanyCmdSend;
import com.cytelor.abm.cmd.client.RegisterCmdSend;
import com.cytelor.abm.cmd.client.RoomActStatusCmdSend;
import com.cytelor.abm.cmd.client.RoomChatCmdSend;
import com.cytelor.abm.cmd.client.RoomExitCmdSend;
import com.cytelor.abm.cmd.client.RoomGiftCmdSend;
import com.cytelor.abm.cmd.client.RoomInfoCmdSend;
import com.cytelor.abm.cmd.client.RoomInfoModifyCmdSend;
import com.cytelor.abm.cmd.client.RoomJoinCmdSend;
import com.cytelor.abm.cmd.client.RoomLogoSettingCmdSend;
import com.cytelor.abm.cmd.client.RoomMemberCmdSend;
import com.cytelor.abm.cmd.client.SearchUserCmdSend;
import com.cytelor.abm.cmd.client.ServerConnectCmdSend;
import com.cytelor.abm.cmd.client.SettingSaveCmdSend;
import com.cytelor.abm.cmd.client.SettingSyncCmdSend;
import com.cytelor.abm.cmd.client.ShareClickCountCmdSend;
import com.cytelor.abm.cmd.client.ShareCommentCmdSend;
import com.cytelor.abm.cmd.client.ShareCommentDeleteCmdSend;
import com.cytelor.abm.cmd.client.ShareCommentListCmdSend;
import com.cytelor.abm.cmd.client.ShareDeleteCmdSend;
import com.cytelor.abm.cmd.client.ShareGiftCmdSend;
import com.cytelor.abm.cmd.client.ShareGiftListCmdSend;
import com.cytelor.abm.cmd.client.ShareInfoCmdSend;
import com.cytelor.abm.cmd.client.ShareListCmdSend;
import com.cytelor.abm.cmd.client.ShareMarkCmdSend;
import com.cytelor.abm.cmd.client.ShareMyJoinCmdSend;
import com.cytelor.abm.cmd.client.ShareOfUserCmdSend;
import com.cytelor.abm.cmd.client.ShareReleaseCmdSend;
import com.cytelor.abm.cmd.client.ShareStatisticsCmdSend;
import com.cytelor.abm.cmd.client.SignalInCmdSend;
import com.cytelor.abm.cmd.client.SutraInfoCmdSend;
import com.cytelor.abm.cmd.client.SutraListCmdSend;
import com.cytelor.abm.cmd.client.SutraNumUpdateCmdSend;
import com.cytelor.abm.cmd.client.ThirdPartyLoginCmdSend;
import com.cytelor.abm.cmd.client.UserGiftsCmdSend;
import com.cytelor.abm.cmd.client.UserInfoCmdSend;
import com.cytelor.abm.cmd.client.VerifyMobileCmdSend;
import com.cytelor.abm.cmd.client.VerifyMobileResultCmdSend;
import com.cytelor.abm.cmd.client.WrittenOffCmdSend;
import com.cytelor.abm.cmd.client.XXBindCmdSend;
import com.cytelor.abm.cmd.client.XXBindListCmdSend;
import com.cytelor.abm.cmd.client.XXBindLoginCmdSend;
import com.cytelor.abm.cmd.client.XXBindUnBindCmdSend;
import com.cytelor.abm.packet.Message;

/**
 * Base of every outgoing command built by getInstance; it holds only the Context and Intent, so
 * any state a concrete command needs lives in the subclass or is read back from the Intent.
 */
public abstract class CmdClientHelper {
	/**
	 * Android Context stored for subclasses, for example to reach resources or services; this
	 * class never reads it itself.
	 */
	protected Context mContext = null;
	/**
	 * Intent that selected this command; subclasses can read their own extras from it, since the
	 * factory hands over the very Intent it switched on.
	 */
	protected Intent intent = null;
	/**
	 * Both arguments are stored as given with no null check, so a null here only fails later when
	 * a subclass uses the field.
	 */
	public CmdClientHelper(Context mContext, Intent intent) {
		this.mContext = mContext;
		this.intent = intent;
	}
	 
	
	/**
	 * Factory that picks the subclass by command code; it creates a new object on every call and
	 * keeps no cache. A null Intent throws NullPointerException at the getIntExtra call, because
	 * the method is invoked on it directly.
	 */
	public static CmdClientHelper getInstance(Context mContext,Intent intent){
		 
		// The second argument 0 is what getIntExtra returns when the Intent has no "command"
		// extra, and no case below matches 0, so a missing extra falls through to the null return.
		int c = intent.getIntExtra("command", 0);
		 
		// Java rejects duplicate case labels, so each code maps to exactly one class; the cases
		// are grouped by numeric range but not sorted, and their order has no effect on which
		// branch runs.
		switch(c){
			case 2:
				return new LoginCmdSend(mContext,intent);
			case 4:
				return new RegisterCmdSend(mContext,intent);
			case 6:
				return new MobileFindPasswordCmdSend(mContext,intent);
			case 8:
				return new EmailFindPasswordCmdSend(mContext,intent);
				
			case 10:
				return new LogoutCmdSend(mContext,intent);
				
			case 12:
				return new CheckUpdateCmdSend(mContext,intent);
		
			case 201:
				return new CallDialupCmdSend(mContext,intent);
			case 204:
				return new CallRingFeedbackCmdSend(mContext,intent);
			case 206:
				return new CallAcceptCmdSend(mContext,intent);
			case 208:
				return new CallConnectCmdSend(mContext,intent);
			case 212:
				return new BusyCmdSend(mContext,intent);
			// 210 is listed after 212 here; lookup is by value, so moving or adding cases in this
			// group cannot change the mapping of existing codes.
			case 210:
				return new CallHangupCmdSend(mContext,intent);
				
				
			case 701:
				return new RoomJoinCmdSend(mContext,intent);
			case 703:
				return new RoomExitCmdSend(mContext,intent);
			case 707:
				return new RoomLogoSettingCmdSend(mContext,intent);
			case 709:
				return new RoomInfoModifyCmdSend(mContext,intent);
			case 711:
				return new RoomInfoCmdSend(mContext,intent);
			case 713:
				return new RoomMemberCmdSend(mContext,intent);
			case 718:
				return new RoomActStatusCmdSend(mContext,intent);
			// 704 sits at the end of the 700 group even though it lies between 703 and 707; when
			// adding a code, search the whole switch for it, not just the neighbouring lines.
			case 704:
				return new RoomChatCmdSend(mContext,intent);
				
			// Gift codes are also out of order, for example 807 precedes 801, and 818 precedes
			// 817.
			case 807:
				return new GiftMenuCmdSend(mContext,intent);
			case 801:
				return new GiftCmdSend(mContext,intent);
			case 818:
				return new UserGiftsCmdSend(mContext,intent);
			case 817:
				return new ReceiveGiftCmdSend(mContext,intent);
			case 804:
				return new RoomGiftCmdSend(mContext,intent);
			case 809:
				return new GiftIdGetCmdSend(mContext,intent);
			case 812:
				return new GiftHeatCmdSend(mContext,intent);
			case 813:
				return new GiftBoxCmdSend(mContext,intent);
			case 815:
				return new GiftInfoCmdSend(mContext,intent);
			case 821:
				return new ShareGiftCmdSend(mContext,intent);
			case 823:
				return new ShareGiftListCmdSend(mContext,intent);
				
			case 901:
				return new NearbySyncCmdSend(mContext,intent);
			case 903:
				return new BumpCmdSend(mContext,intent);
			case 905:
				return new BumpStatusCmdSend(mContext,intent);
				
			case 501:
				return new AvatarSetCmdSend(mContext,intent);
			case 522:
				return new PhotoSetCmdSend(mContext,intent);
			case 524:
				return new PhotoDeleteCmdSend(mContext,intent);
			case 503:
				return new SettingSaveCmdSend(mContext,intent);
			case 505:
				return new SettingSyncCmdSend(mContext, intent);
			case 507:
				return new ModifyPasswordCmdSend(mContext, intent);
			case 516:
				return new EmailModifyCmdSend(mContext, intent);
			case 518:
				return new UserInfoCmdSend(mContext, intent);
			case 520:
				return new CoinQueryCmdSend(mContext, intent);
			case 512:
				return new VerifyMobileCmdSend(mContext, intent);
			case 514:
				return new VerifyMobileResultCmdSend(mContext, intent);
				
			case 526:
				return new InviterCmdSend(mContext, intent);
				
			// 1627 is handled here among the 500-range cases rather than with the other 1600 codes
			// further down.
			case 1627:
				return new ListClassificationsCmdSend(mContext, intent);
				
			case 401:
				return new FriendSyncCmdSend(mContext, intent);
			case 403:
				return new FansSyncCmdSend(mContext, intent);
			case 409:
				return new BlacklistSyncCmdSend(mContext, intent);
			case 405:
				return new FriendAddCmdSend(mContext, intent);
			case 407:
				return new FriendDeleteCmdSend(mContext, intent);
			case 411:
				return new BlackListAddCmdSend(mContext, intent);
			case 413:
				return new BlackListRemoveCmdSend(mContext, intent);
			case 415:
				return new ContactSyncCmdSend(mContext, intent);
			case 417:
				return new FriendAddPassedCmdSend(mContext, intent);
				
				
			// The range blocks from here on are single codes or short runs: 1101, 1005, then the
			// 1600 chat-room codes, 1621 and 1625, the 1300 share codes, and the 1400 sutra codes.
			case 1101:
				return new SearchUserCmdSend(mContext,intent);
				
			case 1005:
				return new ChannelRoomCmdSend(mContext,intent);
				
			case 1601:
				return new ChatRoomInfoCmdSend(mContext,intent);
			case 1603:
				return new ChatRmModiInfoCmdSend(mContext,intent);
			case 1605:
				return new ChatRmAddToCmdSend(mContext,intent);
			case 1607:
				return new ChatRmLogoutCmdSend(mContext,intent);
			case 1609:
				return new ChatRmCreateCmdSend(mContext,intent);
			case 1611:
				return new ChatRmInviteCmdSend(mContext,intent);
			case 1613:
				return new ChatRmMemberInfoCmdSend(mContext,intent);
			case 1619:
				return new ChatRmAddContactCmdSend(mContext,intent);
			case 1623:
				return new ChatRmContactSyncCmdSend(mContext,intent);
				
			case 1621:
				return new IndustryQRCodeLoginCmdSend(mContext,intent);
			case 1625:
				return new IndustryQRCodeCheckCmdSend(mContext,intent);
				
				
			case 1303:
				return new ShareInfoCmdSend(mContext,intent);
			case 1305:
				return new ShareDeleteCmdSend(mContext,intent);
			case 1307:
				return new ShareStatisticsCmdSend(mContext,intent);
			case 1309:
				return new ShareMarkCmdSend(mContext,intent);
			case 1311:
				return new ShareCommentListCmdSend(mContext,intent);
			case 1313:
				return new ShareCommentCmdSend(mContext,intent);
			case 1315:
				return new ShareOfUserCmdSend(mContext,intent);
			case 1317:
				return new ShareListCmdSend(mContext,intent);
			case 1319:
				return new ShareMyJoinCmdSend(mContext,intent);
			case 1321:
				return new ShareClickCountCmdSend(mContext,intent);
			case 1322:
				return new RealizeListCmdSend(mContext,intent);
			case 1324:
				return new RealizeListMonitoringCmdSend(mContext,intent);
			case 1326:
				return new ShareReleaseCmdSend(mContext,intent);
				
			case 1401:
				return new SutraListCmdSend(mContext,intent);
			case 1403:
				return new SutraInfoCmdSend(mContext,intent);
			case 1405:
				// Trailing whitespace after this return is harmless; every case returns, so no
				// case can fall through into the next one.
				return new SutraNumUpdateCmdSend(mContext,intent);				
				
			case 1615:
				return new RefreshCompanyCmdSend(mContext,intent);
				
			case 1617:
				return new ShareCommentDeleteCmdSend(mContext,intent);
				
			// Codes 22, 23 and 25 belong numerically with the small login codes at the top but are
			// handled here; 24 has no case and returns null.
			case 22:
				return new ThirdPartyLoginCmdSend(mContext,intent);
			case 23:
				return new BindListCmdSend(mContext,intent);
			case 25:
				return new BindCmdSend(mContext,intent);		
				
			case 1501:
				return new XXBindListCmdSend(mContext,intent);
			case 1503:
				return new XXBindCmdSend(mContext,intent);
			case 1505:
				return new XXBindLoginCmdSend(mContext,intent);
			case 1507:
				return new XXBindUnBindCmdSend(mContext,intent);
				
			// 1645 is listed before 1631-1643 and later codes; the 1600 range is split across
			// several blocks in this switch.
			case 1645:
				return new MobileRegisterCmdSend(mContext,intent);

			case 1631:
				return new ChatAskCmdSend(mContext,intent);
			case 1633:
				return new ConcatProductListCmdSend(mContext,intent);
			case 1635:
				return new ModifyRemarkCmdSend(mContext,intent);
			case 1637:
				return new RecomendFriendCmdSend(mContext,intent);
			case 1639:
				return new ModifyIsTopCmdSend(mContext,intent);
			case 1641:
				return new ModifyIsFreeCmdSend(mContext,intent);
			case 1643:
				return new MessageManagerSyncCmdSend(mContext,intent);
			// 101 is placed inside the 1600 run, and 105, 19 and 103 also appear after it; all are
			// looked up by value like any other case.
			case 101:
				return new ChatCmdSend(mContext,intent);
			case 1647:
				return new FriendRequestSyncCmdSend(mContext,intent);
			case 1649:
				return new FriendRequestModifyCmdSend(mContext,intent);
			case 1651:
				return new FriendRequestYetCmdSend(mContext,intent);
			case 1653:
				return new SignalInCmdSend(mContext,intent);
			case 1655:
				return new FavoriteWebShareCmdSend(mContext,intent);
			case 1657:
				return new PushMessageInfoCmdSend(mContext,intent);
				
			case 105:
				return new OfflineMessageCmdSend(mContext,intent);
				
			case 1659:
				return new WrittenOffCmdSend(mContext,intent);

			case 1661:
				return new ModifiyPrivacySelfCmdSend(mContext,intent);
				
			case 19:
				return new ServerConnectCmdSend(mContext,intent);

			case 1629:
				return new NoticeSYNCmdSend(mContext, intent);

			// 103 is the last case before the switch closes; a new code added after this point
			// must still be inside the switch braces to be reachable.
			case 103:
				return new ReceiveChatCmdSend(mContext, intent);

		}
		// Reached only when no case matched, for example a command extra of 3 or a missing extra
		// read as 0. The caller receives null and would hit a NullPointerException if it called
		// send() without checking.
		return null; 
	}
	
	/**
	 * Sets the code on the caller's Message before sending, so the packet goes out with cmd rather
	 * than whatever code it held before. The code comes from the argument, not from the Intent, so
	 * a subclass can send a code other than the one that selected it. The int result comes
	 * straight back from MessageCenter with no interpretation here.
	 */
	protected int send(int cmd, Message message) {
		message.setCommand(cmd);
		
		// MessageCenter is looked up through its static instance() accessor on each call rather
		// than kept in a field, so every command reaches MessageCenter through the same accessor.
		return MessageCenter.instance().send(message);
	}
	
	/**
	 * Entry point each subclass defines for its own command; it takes no arguments and returns
	 * nothing, so any data it needs comes from mContext, intent or the subclass itself.
	 */
	public abstract void send();
}
