/*
 * Maps a message ID to a freshly built parser for that response type. The returned parser's Parser
 * method turns a payload into a Message, or null when the payload is too short or malformed. A new
 * parser is created on every call, so no parser state is shared between messages. IDs with no case
 * produce null, which callers must handle before parsing.
 */
package com.cytelor.abm.packet.parser;

/**
 * 解析器工厂，处理服务器的响应消息
 */
public final class MsgParserFactory {

	/**
	 * The private constructor keeps the class from being instantiated; getFactory is static.
	 */
	private MsgParserFactory(){
		
	}
	
	/**
	 * 根据messageId返回相应的解析器
	 */
	public static MsgParser getFactory(int messageId){
		
		// Java rejects duplicate case labels, so each ID maps to exactly one parser; the order of
		// the cases has no effect on the lookup.
		switch (messageId) {
		
		case 502:		return new AvatarSetMsgParser();
		case 303:		return new BlackListRefuseMsgParser();
		case 410:		return new BlacklistSyncMsgParser();
		case 412:		return new BlackListAddMsgParser();
		case 414:		return new BlackListRemoveMsgParser();
		case 112:		return new BrokenpointUploadMsgParser();
		case 904:		return new BumpMsgParser();
		case 305:		return new BumpInterceptMsgParser();
		case 906:		return new BumpStatusMsgParser();
		case 207:		return new CallAcceptMsgParser();
		case 209:		return new CallConnectStatusMsgParser();
		case 202:		return new CallDialupResultMsgParser();
		case 211:		return new CallHangupMsgParser();
		case 203:		return new CallRingMsgParser();
		case 205:		return new CallRingFeedbackMsgParser();
		// 508 selects the password-change parser, which reads only a status byte.
		case 508:		return new ModifyPasswordMsgParser();
		case 110:		return new ChatStyleMsgParser();
		case 104:		return new ChatSendSuccessMsgParser();
		case 1606:		return new ChatRmAddToMsgParser();
		case 1620:		return new ChatRmAddContactMsgParser();
		case 1624:		return new ChatRmContactSyncMsgParser();
		case 1610:		return new ChatRmCreateMsgParser();
		case 1602:		return new ChatRmInfoMsgParse();
		case 1612:		return new ChatRmInviteMsgParser();
		case 1608:		return new ChatRmLogoutMsgParser();
		case 1614:		return new ChatRmMemberInfoMsgParser();
		case 1604:		return new ChatRmModiInfoMsgParser();
		case 102:		return new ChatMsgParser();
		case 521:		return new CoinQueryMsgParser();
		case 1634:		return new ConcatProductListMsgParser();
		case 13:		return new CheckUpdateMsgParser();
		case 416:		return new ContactSyncMsgParser();
		case 9:			return new EmailFindPasswordMsgParser();
		case 404:		return new FansSyncMsgParser();
		case 1636:		return new FriendRemarkModifyMsgParser();
		case 1638:		return new RecomendFriendMsgParser();
		case 1640:		return new FriendIsTopModifyMsgParser();
		case 1642:		return new FriendIsFreeModifyMsgParser();
		case 406:		return new FriendAddMsgParser();
		case 418:		return new FriendAddPassedMsgParser();
		case 408:		return new FriendDeleteMsgParser();
		case 14:		return new ForceUpdateMsgParser();
		case 15:		return new ForceExitMsgParser();	
		case 402:		return new FriendSyncMsgParser();
		case 808:		return new GiftMenuMsgParser();
		case 810:		return new GiftIdGetMsgParser();
		case 814:		return new GiftBoxMsgParser();
		case 816:		return new GiftInfoMsgParser();
		case 527:		return new InviterMsgParser();
		case 1104:		return new SearchRoomMsgParser();
		case 1006:		return new ChannelRoomMsgParser();
		case 1102:		return new SearchUserMsgParser();
		case 802:		return new GiftReceiveMsgParser();
		case 803:		return new GiftSendResultMsgParser();
		case 21:		return new HeartMsgParser();
		case 1626:		return new IndustryQRCodeCheckMsgParser();
		case 1622:		return new IndustryQRCodeLoginMsgParser();
		// 1644 yields the parser that expects an 8-byte startId followed by 14-byte
		// message-manager records.
		case 1644:		return new MessageManagerSyncMsgParser();
		// 517 returns the modify-email parser, which rejects email lengths above 127.
		case 517:		return new ModifyEmailMsgParser();
		// 7, 1646 and 513 map to parsers that read only a status byte; 515 also reads a
		// length-prefixed mobile number and 1662 a privacy byte.
		case 7:			return new MobileFindPasswordMsgParser();
		case 1646:		return new MobileRegisterMsgParser();
		case 513:		return new MobileVerifyMsgParser();
		case 515:		return new MobileVerifyResultMsgParser();
		case 1662:		return new ModifyPrivacySelfMsgParser();

		case 1628:		return new ListClassificationMsgParser();
		// 3 is the login response, decoded into status, token fields, desKey, an address, type,
		// nickname and bind flag.
		case 3:			return new LoginMsgParser();
		// 11 maps to the logout parser, which needs one status byte.
		case 11:		return new LogoutMsgParser();

		case 1648:		return new FriendRequestSyncMsgParser();
		case 1652:		return new FriendRequestYetMsgParser();
		case 1656:		return new FavoriteWebShareMsgParser();
		
		case 805:		return new RoomGiftReceiveMsgParser();
		case 806:		return new RoomGiftSendResultMsgParser();
		
		// 902 returns the nearby-user parser, which needs at least 17 header bytes and reads
		// variable-length user records.
		case 902:		return new NearbySyncMsgParser();
		// 1630 is decoded as three length-prefixed strings: announcement, indent and effective
		// time.
		case 1630:		return new NoticeSYNMsgParser();
		
		case 301:		return new OppositeSideOfflineMsgParser();
		case 302:		return new OppositeSideNonsuportMsgParser();
		case 106:		return new OfflineMessageMsgParser();
		
		case 523:		return new PhotoSetMsgParser();
		case 525:		return new PhotoDeleteMsgParser();
		
		case 1323:		return new RealizeListMsgParser();
		case 1325:		return new RealizeListMonitoringMsgParser();
		case 1327:		return new ShareReleaseMsgParser();
		case 5:			return new RegisterMsgParser();
		case 705:		return new RoomChatMsgParser();
		case 712:		return new RoomInfoMsgParser();
		case 710:		return new RoomInfoModifyMsgParser();
		case 702:		return new RoomJoinResultMsgParser();
		case 719:		return new RoomActStatusMsgParser();
		case 708:		return new RoomLogoSettingMsgParser();
		case 714:		return new RoomMemberMsgParser();
		case 715:		return new RoomKickOutMsgParser();
		case 1616:		return new RefreshCompanyMsgParser();
		
		case 1658:		return new PushMessageInfoMsgParser();
		
		case 504:		return new SettingSaveMsgParser();
		case 506:		return new SettingSyncMsgParser();
		case 1318:		return new ShareListMsgParser();
		case 1304:		return new ShareInfoMsgParser();
		case 1310:		return new ShareMarkMsgParser();
		case 1308:		return new ShareStatisticsMsgParser();
		case 1316:		return new ShareOfUserMsgParser();
		case 1320:		return new ShareMyJoinMsgParser();
		case 18:		return new ServerInfoMsgParser();
		case 1402:		return new SutraListMsgParser();
		case 1404:		return new SutraInfoMsgParser();
		case 1406:		return new SutraNumUpdateMsgParser();
		case 1306:		return new ShareDeleteMsgParser();
		case 1312:		return new ShareCommentListMsgParser();
		case 1618:		return new ShareCommentDeleteMsgParser();
		case 1314:		return new ShareCommentMsgParser();
		
		case 819:		return new UserGiftsMsgParser();
		case 822:		return new ShareGiftMsgParser();
		case 824:		return new ShareGiftListMsgParser();
		case 519:		return new UserInfoMsgParser();
		case 304:		return new UserInexistenceMsgParser();
		case 20:		return new ServerConnectMsgParser();
		case 108:		return new UploadMsgParser();

		case 24:		return new BindListMsgParser();
		case 26:		return new BindMsgParser();
		case 1502:		return new XXBindListMsgParser();
		case 1504:		return new XXBindMsgParser();
		case 1506:		return new XXBindLoginMsgParser();
		case 1508:		return new XXBindUnBindMsgParser();
		
		case 1654:		return new SignalInMsgParser();
		
		case 1660:		return new WrittenOfffMsgParser();
		
		case 213:		return	new BusyMsgParser();
		
		// Unlisted IDs get null rather than a default parser, so an unknown message is never
		// parsed with another message's layout.
		default:		return null;
			
		}

		
	}
}
