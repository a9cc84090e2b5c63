/*
 * Holds the app's shared constants as fields of one interface and its nested interfaces, so any
 * class can read them without an instance. Most values are literals, but the site-dependent
 * strings are computed once when the interface initializes: the comma-split site config yields the
 * names, getHttpSite picks the scheme from them, and the base URLs and the Action broadcast names
 * are built on that. The chain depends on textual order, because interface fields initialize top
 * to bottom. CommandSend and CommandReceive hold the integer codes for outgoing requests and
 * incoming replies, and Parameter holds the string keys under which values travel.
 */
package com.cytelor.abm.util;

/**
 * 常量类。
 */
public interface Consts {

    /**
     * Both switches are compile-time constants, so their values are copied into every class that
     * reads them; after changing one, recompile those classes or they keep the old value. Branches
     * guarded by a constant false can be dropped at compile time.
     */
    boolean LOGINFILE = false; // 登录信息记录开关
    boolean DEBUG = false; // 调试模式开关

    /**
     * The six ids are int literals and pairwise distinct (7, 9, 11, 12, 13, 14), so one switch can
     * use all of them as case labels without a duplicate-label error. They are not contiguous, so
     * code must not loop or index over a range of them.
     */
    interface Setting {
        /**
         * 每日签到 利币赠送
         */
        int ALLOW_CHAT_VALUE = 12;

        /**
         * 签到时间
         */
        int ALLOW_DAY_CHAT_VALUE = 13;
        /**
         * 签到状态
         */
        int ALLOW_CHAT_TIME = 14;

        /**
         * 陌生人接触
         */
        int STRANGER_CONTACT_STATUS = 11;

        /**
         * 礼物目录更新
         */
        int GIFT_MENU_UPDATE_TIME = 7;

        /**
         * 礼物更新
         */
        int GIFT_BOX_UPDATE_TIME = 9;

    }

    /**
     * 站点配置：站点名、域名（不含www）、登陆服务器，以逗号分隔
     */
    String[] siteInfoArr = "sitethree,sitethree.example,appsc.sitethree.example".split(",");
    /**
     * site, site_Domain and SERVER_LOGIN_IP take elements 0, 1 and 2 of siteInfoArr, trimmed. The
     * config string must therefore hold at least three comma-separated parts, or siteInfoArr[2]
     * throws ArrayIndexOutOfBoundsException and initializing Consts fails. With the current
     * string, site is sitethree.
     */
    String site = Consts.siteInfoArr[0].trim();
    String site_Domain = Consts.siteInfoArr[1].trim();
    /**
     * A one-element array built from the trimmed third config part, so code iterating it sees
     * exactly one login host.
     */
    String[] SERVER_LOGIN_IP = {Consts.siteInfoArr[2].trim()}; // 登陆服务器
    /**
     * Reads the second part without trim, so with the current config it has the same text as
     * site_Domain, but spaces around that part would be kept here and stripped there.
     */
    String imgHead = Consts.siteInfoArr[1]; // 图片服务器
    /**
     * getHttpSite reads site, so this line must stay below the site declaration. Interface fields
     * initialize in textual order; moved above it, the call would see null and throw a
     * NullPointerException during initialization. With site equal to sitethree the result is
     * https.
     */
    String httpSite = getHttpSite(); // 这里判断是http还是https
    String sitehead = httpSite + "://www." + Consts.siteInfoArr[1] + "/";
    /**
     * Prefix for user-management calls. It ends in _method=, so a caller appends only the server
     * method name; _session=rw is already in the query.
     */
    String urlHead = sitehead
            + "UserManage/ajax/MTnets.UserManage.Stand.StandManage,UserManage2013_Stand.ashx?_session=rw&_method=";
    /**
     * Same pattern as urlHead but for the NewShowStand handler. Callers append the method name
     * directly after the final equals sign.
     */
    String urlMessageHead = sitehead
            + "NewShowStand/ajax/NewShowStand.Class.AjaxClass,NewShowStand.ashx?_session=rw&_method=";

    /**
     * Unlike the two prefixes above, this URL needs nothing appended: both _method and _session
     * are fixed in its query.
     */
    String urlRegister = sitehead + "/UserManage/ajax/MTnets.UserManage.Common.CommonFunc,UserManage2013_Common.ashx?_method=AddClientUserAndCompanyAndBindCompany&_session=rw";

    String cookieUrl = httpSite + "://m." + site_Domain + "/ajax/MobileIndustry.Vivian,MobileIndustry.ashx?_session=rw&_method=";

    /**
     * Mailbox suffixes, each starting with @, so one can be appended straight after a user name.
     * Being an interface field, this one array instance is shared by every reader.
     */
    String[] ARRAY_EMAIL = {"@qq.com", "@163.com", "@sina.com", "@vip.sina.com", "@sina.cn", "@sohu.com",
            "@gmail.com", "@hotmail.com", "@139.com", "@126.com", "@yahoo.com.cn", "@yahoo.cn", "@wo.com.cn",
            "@taobao.com", "@189.cn", "@21.cn.com"};

    String DEBUG_TAG = "debug"; // 调试tag
    /**
     * A single comma has no regex meaning, so String.split treats it literally.
     */
    String STATUS_SPLIT = ","; // status切割符
    /**
     * The plus sign is a regex metacharacter, so String.split(MOBILE_SPLIT) throws
     * PatternSyntaxException. Split with Pattern.quote(MOBILE_SPLIT), or locate it with indexOf,
     * which matches text literally.
     */
    String MOBILE_SPLIT = "+86-"; // 手机号切割符

    long SYNC_CONACT_TIME = 889032704L;
    /**
     * 默认超时时间
     */
    int NET_TIMEOUT = 30000;
    /**
     * 上传或下载文件超时时间
     */
    int UPLOAD_FILE_TIMEOUT = 120000;
    /**
     * 获取在线图片超时时间
     */
    int GET_NET_PICTURE_TIMEOUT = 30000;
    /**
     * COIN_REFRESH_TIME is a long, while CALL_TIMEOUT and MODIFYMOBILE_TIMEOUT are ints holding
     * the same 60000; keep the declared type when passing them on.
     */
    long COIN_REFRESH_TIME = 60000L;
    int CALL_TIMEOUT = 60000;
    int MODIFYMOBILE_TIMEOUT = 60000;
    /**
     * 默认的分页大小
     */
    int PERSIZE = 24;
    /**
     * 聊天消息的分页大小
     */
    int CHAT_PERSIZE = 50;
    /**
     * 心跳时间间隔
     */
    int HEART_TIME_INTERVAL = 60;
    /**
     * Several intervals share values. START_SYNC_TIME and NEARBY_SYNC_TIME are 43200000, the same
     * as HALF_OF_THE_DAY; FRIEND_ADD_TIME, GIFT_SYNC_TIME and GIFTINFO_SYNC_TIME are 86400000, the
     * value ONE_DAY writes in hex; friends, fans, channels and room members use 300000. All are
     * int, so a product such as 60000 times 60000 overflows; widen to long before multiplying.
     */
    int START_SYNC_TIME = 43200000;
    int FRIEND_SYNC_TIME = 300000;
    int FRIEND_ADD_TIME = 86400000;
    int FANS_SYNC_TIME = 300000;
    int CHANNEL_SYNC_TIME = 300000;
    int BLACKLIST_SYNC_TIME = 180000;
    int ROOMINFO_SYNC_TIME = 60000;
    int ROOM_MEMBER_SYNC_TIME = 300000;
    int GC_ROOMINFO_SYNC_TIME = 60000;
    int USERINFO_SYNC_TIME = 60000;
    int GIFT_SYNC_TIME = 86400000;
    /**
     * At 5000, BINDINFOLIST_SYNC_TIME is the smallest of these intervals.
     */
    int BINDINFOLIST_SYNC_TIME = 5000;
    int REALIZELIST_SYNC_TIME = 180000;
    int NEARBY_SYNC_TIME = 43200000;
    int GIFTINFO_SYNC_TIME = 86400000;
    int SHAREINFO_SYNC_TIME = 30000;
    int COMMENT_DATA_NUM = 10;
    /**
     * Written in hex, but the value is simply 1.
     */
    int HEAT_GIFTID = 0x1;
    int GET_SHARE_GIFT_NUM = 8;
    /**
     * Evaluated at compile time as 3 times 8, which is 24, the same as PERSIZE. It stays a
     * compile-time constant because both operands are literals.
     */
    int GIFT_GET_NUM = 3 * 8;
    int FRIEND_ADD_MAX_NUM = 3;
    /**
     * CHECK_VERSION_TIME holds HALF_OF_THE_DAY's value, 43200000, as a long.
     */
    long CHECK_VERSION_TIME = 43200000L;
    int HALF_OF_THE_DAY = 43200000;
    /**
     * 0x5265c00 is 86400000 in decimal, the value FRIEND_ADD_TIME and GIFT_SYNC_TIME spell out;
     * HALF_OF_THE_DAY is exactly half of it.
     */
    int ONE_DAY = 0x5265c00;
    /**
     * Page sizes per list request: friends, fans, blacklist and GET_DATA_NUM use 36, and contacts
     * use 50, equal to CHAT_PERSIZE, while PERSIZE is 24.
     */
    int FRIEND_SYNC_PER_NUMBER = 36;
    int FANS_SYNC_PER_NUMBER = 36;
    int BLACK_SYNC_PER_NUMBER = 36;
    int CONTACT_SYNC_PER_NUMBER = 50;
    int GET_DATA_NUM = 36;
    int GET_SEARCH_DATA_NUM = 7;
    int BUDDHIST_GET_DATA_NUM = 6;
    int RECOMMENT_GET_DATA_NUM = 12;
    int MASTER_GET_DATA_NUM = 6;
    int REALIZE_GET_DATA_NUM = 6;
    /**
     * 对外公开的用户收到的礼物是12个
     */
    int USER_RECEIVE_GIFTS_NUM = 12;
    int AVATAR_SAVE_SIZE = 640;
    int LOCATION_DISTANCE_MAX = 1000;
    int MAX_INPUT_NUM = 140;
    int SHARE_CMD_VERSION = 1;
    String SERVER_CENTER_IP = "";
    /**
     * Four distinct ports: 9997 for SERVER_PORT, and 9667, 9668 and 9669 for login, short
     * connections and broken-point transfer. All are within the 16-bit port range.
     */
    int SERVER_PORT = 9997;
    int SERVER_SHORTCONN_PORT = 9668;
    int SERVER_BROKENPOINT_PORT = 9669;
    /**
     * 用户登陆服务器端口
     */
    int SERVER_LOGIN_PORT = 9667;
    /**
     * 数据库版本
     */
    int DB_VERSION = 0xc;
    /**
     * 系统反馈ID
     */
    int FEEDBACK_ID = 10000;
    /**
     * 系统反馈名称
     */
    String FEEDBACK_NAME = "系统消息";
    /**
     * LOADING_SUTRA_AUDIO_TIMEOUT is ten times LOADING_EXPIRED_TIMEOUT: 300000 against 30000.
     */
    int LOADING_SUTRA_AUDIO_TIMEOUT = 300000;
    int LOADING_EXPIRED_TIMEOUT = 30000;

    String UMENG_EVENT_REG_OK = "_WebE";
    String SHARE_LIKE_COMMENT = "喜爱这个感悟！";
    /**
     * These share URLs end in a query parameter and equals sign, so callers append the value
     * directly. Whatever is appended becomes part of the query and needs URL encoding.
     */
    String SINA_SHARE_URL = "http://v.t.sina.com.cn/share/share.php?title=";
    String RENREN_SHARE_URL = "http://share.renren.com/share/buttonshare.do?link=http://m.sharelink.example&title=";
    String DONGUA_URL = httpSite + "://www." + site_Domain;
    /**
     * STAR_INTRODUCE_URL through RECHARGE_RECORD_URL end in an id parameter and equals sign, so a
     * user id is appended as is. The four pages after them take no query at all. These hosts and
     * their http scheme are fixed and ignore httpSite.
     */
    String STAR_INTRODUCE_URL = "http://www.liveapp.example/wap/UserExtend.aspx?userId=";
    String RECHARGE_URL = "http://wap.community.example/wap/Trade.aspx?txtUserId=";
    String PURCHASE_HISTORY_URL = "http://www.liveapp.example/wap/xf.aspx?userId=";
    String RECHARGE_RECORD_URL = "http://wap.community.example/wap/cz.aspx?userId=";
    String WITHDRAW_URL = "http://www.liveapp.example/wap/tixian.aspx";
    String ANCHOR_APPLY_URL = "http://www.liveapp.example/wap/AnchorReg/reg.aspx";
    String EXCHANGE_URL = "http://www.liveapp.example/wap/ExchangeGoods/goodslist.aspx";
    String WITHDRAW_RECORD_URL = "http://www.liveapp.example/wap/tx.aspx";
    // 文件上传地址
    String FILE_UPLOAD_URL = "http://imgsvr8.imagehost.example/receivefile.aspx?website=" + site + "&folder=1";
    /**
     * PORTAL_URL and the three static pages after it are fixed addresses, independent of the site
     * config.
     */
    String PORTAL_URL = "http://d.portal.example/portal.html";
    String ARGUMENT_URL = "http://m.community.example/argument.html";
    String REGISTER_ARGUMENT_URL = "http://m.community.example/argument_client.html";
    String HELP_URL = "http://m.community.example/help.html";

    /**
     * Picks the scheme with a substring test, not equality, so any site name containing one of the
     * nine listed names, such as sitethree2, also gets https; everything else falls back to http.
     * Trace: sitethree fails the first two contains checks and matches the third, so the result is
     * https. The method runs during interface initialization, so site must already be assigned
     * when httpSite calls it.
     */
    static String getHttpSite() {
        if (site.contains("siteone") || site.contains("sitetwo") || site.contains("sitethree") || site.contains("sitefour")
                || site.contains("sitefive") || site.contains("sitesix") || site.contains("siteseven")
                || site.contains("siteeight") || site.contains("sitenine")) {
            return "https";
        } else {
            return "http";
        }
    }

    /**
     * web控制中心url参数
     */
    interface Web {
        /**
         * Inside Web, the bare names sitehead, imgHead and FILE_UPLOAD_URL refer to Web's own
         * fields and hide the outer fields of the same name. Outside code must write
         * Consts.Web.sitehead or Consts.sitehead to choose one. Web's values are literals and do
         * not depend on the site config.
         */
        String CardID = "cardid";
        String sitehead = "https://wmp.webcenter.example";
        String Notice = "https://wmp.webcenter.example/Prompt?userid=";
        String imgHead = "webcenter.example"; // 图片服务器
        String FILE_UPLOAD_URL = "https://imgsvr8.webcenter.example/receivefile.aspx?website=webcenter&folder=1";

        /**
         * URL, Index, UserID and Type are parameter names, not addresses; Web.URL and
         * Parameter.URL both hold url.
         */
        String URL = "url";
        String Index = "index";
        String UserID = "userid";
        /**
         * Ends in unionid=, so a caller appends the union id, and port=app is already in the
         * query. APPFlag holds the same pair with a leading ampersand, for appending to a URL that
         * already has a query.
         */
        String url = "https://wmp.webcenter.example" + "?" + "port=app&unionid=";
        String Type = "url_type";
        String APPFlag = "&port=app";

    }

    /**
     * 消息推送
     */
    interface Notification {
        /**
         * 短信通知ID
         */
        int SMS_ID = 100001;
        /**
         * 群组邀请通知ID
         */
        int GROUP_SMS_ID = 100002;
        /**
         * 有来电是的通知ID
         */
        int CALL_ID = 100003;
        /**
         * 有更新的通知ID
         */
        int Update_ID = 100004;

    }

    /**
     * 广播
     */
    interface Action {

        /**
         * Not a compile-time constant, because site is computed at run time. Every Action string
         * is built when the class initializes, so none can be a case label in a switch. With the
         * current config the prefix is "cn.cytelor.sitethree.action.".
         */
        String ACTIONBEFORE = "cn.cytelor." + site + ".action.";
        /**
         * Each value is ACTIONBEFORE plus a dotted suffix, so with the current config SERVICE is
         * cn.cytelor.sitethree.action.service.
         */
        String SERVICE = ACTIONBEFORE + "service";
        /**
         * SYNC's value is SERVICE's value followed by a dot and more text, so a prefix test for
         * SERVICE also matches SYNC; equals keeps them apart.
         */
        String SYNC = ACTIONBEFORE + "service.sync";
        String LOGIN = ACTIONBEFORE + "login";
        String NEARBY_LIST = ACTIONBEFORE + "nearby.list";
        String START_LIST = ACTIONBEFORE + "start.list";
        String FRIENDS_LIST = ACTIONBEFORE + "friends.list";
        String GROUP_CONTACT_LIST = ACTIONBEFORE + "group.contact.list";
        String FANS_LIST = ACTIONBEFORE + "fans.list";
        String BLACK_LIST = ACTIONBEFORE + "black.list";
        String USER_INFO = ACTIONBEFORE + "user.info";
        String GIFT_MENU = ACTIONBEFORE + "gift.menu";
        String PRODUCT_INFO = ACTIONBEFORE + "product.info";
        String GIFT_LIST = ACTIONBEFORE + "gift.list";
        String GIFT_INFO = ACTIONBEFORE + "gift.info";
        String GIFT_BOX = ACTIONBEFORE + "gift.box";
        String VIDEO_DIALUP = ACTIONBEFORE + "video.dialup";
        String VIDEO_RING = ACTIONBEFORE + "video.ring";
        String VIDEO_CHAT_BY_WORDS = ACTIONBEFORE + "video.chat.by.words";
        String CALL_HANGUP = ACTIONBEFORE + "call.hangup";
        String CALL_ACCEPT = ACTIONBEFORE + "call.accept";
        String CALL_DIALUP_RESULT = ACTIONBEFORE + "call.dialup.result";
        String CALL_CONNECT_STATUS = ACTIONBEFORE + "call.connect.status";
        String SMS = ACTIONBEFORE + "sms";
        String ROOM_SMS = ACTIONBEFORE + "room.sms";
        String ROOM_GIFT_SMS = ACTIONBEFORE + "room.gift.sms";
        String CONTACT = ACTIONBEFORE + "contact";
        String REGISTER = ACTIONBEFORE + "register";
        String AVATAR_SETTING = ACTIONBEFORE + "avatar.setting";
        String PHOTO_SETTING = ACTIONBEFORE + "photo.setting";
        String PHOTO_DELETE = ACTIONBEFORE + "photo.delete";
        String PASSWORD_FIND_EMAIL = ACTIONBEFORE + "password.find.email";
        String PASSWORD_FIND_PHONE = ACTIONBEFORE + "password.find.phone";
        String LOGOUT = ACTIONBEFORE + "logout";
        String ADD_BLACKLIST = ACTIONBEFORE + "add.blacklist";
        String CHANG_CHATRM_CONTACT = ACTIONBEFORE + "change.caontact";
        String REMOVE_BLACKLIST = ACTIONBEFORE + "remove.blacklist";
        String ADD_FRIENDS = ACTIONBEFORE + "add.friends";
        String DELETE_FRIEND = ACTIONBEFORE + "delete.friend";
        String SYNC_SETTING_INFO = ACTIONBEFORE + "sync.setting.info";
        /**
         * Suffixes do not always mirror field names: MODIFY_PASSWORD ends in rework.password, and
         * VOIP_CALL ends in voip.all. Build and compare actions only through these fields, never
         * by retyping the text.
         */
        String MODIFY_PASSWORD = ACTIONBEFORE + "rework.password";
        String VERIFY_MOBILE = ACTIONBEFORE + "verify.mobile";
        String VERIFY_MOBILE_RESULT = ACTIONBEFORE + "verify.mobile.result";
        String VOIP_CALL = ACTIONBEFORE + "voip.all";
        /**
         * The android. segment is only part of the suffix; these values sit under the same prefix
         * as the rest.
         */
        String EXIT_TO_DESKTOP = ACTIONBEFORE + "android.exittodesktop";
        String FORCE_EXIT = ACTIONBEFORE + "android.force.exit";
        String UPDATE_BASEACTIVITY_TALKS = ACTIONBEFORE + "android.base.activity.talks";
        String BPUPLOAD_UPDATE = ACTIONBEFORE + "android.bpupload.update";
        String NOTIFICATION = ACTIONBEFORE + "notification";
        /**
         * Spelled out instead of using ACTIONBEFORE, yet it yields the same text as ACTIONBEFORE
         * plus notification.count. NOTIFICATION's value is a prefix of it, so receivers must
         * compare with equals to tell the two apart.
         */
        String NOTIFICATIONCOUNT = "cn.cytelor." + site + ".action.notification.count";
        String CHAT_SEND_SUCCESS = ACTIONBEFORE + "chat.send.success";
        String OFFLINE = ACTIONBEFORE + "offline";
        String BUSY = ACTIONBEFORE + "busy";
        String RING_FEEDBACK = ACTIONBEFORE + "ring.feedback";
        String INEXISTENCE = ACTIONBEFORE + "inexistence";
        String NOT_SUPPORT = ACTIONBEFORE + "notsupport";
        String TCP_SEND_FAIL = ACTIONBEFORE + "tcp.send.fail";
        String TCP_NET_ERROR = ACTIONBEFORE + "tcp.net.error";
        String BLACKLIST_REFUSE = ACTIONBEFORE + "blacklist.refuse";
        String BUMP_INTERCEPT = ACTIONBEFORE + "bump.intercept";
        String VERSION_UPDATE = ACTIONBEFORE + "version.update";
        String VERSION_NOT_UPDATE = ACTIONBEFORE + "version.not.update";
        String MODIFY_EMAIL = ACTIONBEFORE + "modify.email";
        String SETTING_MODIFY = ACTIONBEFORE + "setting.modify";
        String ROOM_JOIN_RESULT = ACTIONBEFORE + "room.join.result";
        String ROOM_KICK_OUT = ACTIONBEFORE + "room.kick.out";
        String GIFT_SEND_STATUS = ACTIONBEFORE + "gift.send.status";
        String SHARE_GIFT_SEND_STATUS = ACTIONBEFORE + "share.gift.send.status";
        String SHARE_GIFT_LIST = ACTIONBEFORE + "share.gift.list";
        String ROOM_GIFT_SEND_STATUS = ACTIONBEFORE + "room.gift.send.status";
        String GIFT_SMS = ACTIONBEFORE + "gift.sms";
        String RECEIVE_GIFT = ACTIONBEFORE + "gift.receive";
        String UPLOAD_FAIL = ACTIONBEFORE + "upload.fail.receive";
        String BROKENPOINT_UPLOAD_RESULT = ACTIONBEFORE + "brokenpoint.upload";
        String ROOM_LOGO_SETTING = ACTIONBEFORE + "room.logo.setting";
        String ROOM_INFO_MODIFY = ACTIONBEFORE + "room.info.modify";
        String ROOM_INFO = ACTIONBEFORE + "room.info";
        String ROOM_MEMBER = ACTIONBEFORE + "room.member";
        String CHANNEL_SINGLE = ACTIONBEFORE + "channel.single";
        String CHANNEL_SINGLE_RECOMMEND = ACTIONBEFORE + "channel.single.recommend";
        String CHANNEL_ROOM = ACTIONBEFORE + "channel.room";
        String USER_SEARCH = ACTIONBEFORE + "user.search";
        String ANCHOR_SEARCH = ACTIONBEFORE + "anchor.search";
        String USER_GIFTS_RECEIVED = ACTIONBEFORE + "user.gifts";
        String COIN_REFRESH = ACTIONBEFORE + "user.coin.refresh";
        String INVITER = ACTIONBEFORE + "inviter";
        String ROOM_ACT_STATUS = ACTIONBEFORE + "room.act.status";
        String SHARE_RELEASE = ACTIONBEFORE + "share.release";
        String SHARE_INFO = ACTIONBEFORE + "share.info";
        String SHARE_DELETE = ACTIONBEFORE + "share.delete";
        String SHARE_STATISTICS = ACTIONBEFORE + "share.statistics";
        String SHARE_MARK = ACTIONBEFORE + "share.mark";
        String SHARE_COMMENT_LIST = ACTIONBEFORE + "share.comment.list";
        String SHARE_COMMENT = ACTIONBEFORE + "share.comment";
        String SHARE_COMMENT_DELETE = ACTIONBEFORE + "share.comment.delete";
        String SHARE_OF_USER = ACTIONBEFORE + "share.of.user";
        String SHARE_LIST = ACTIONBEFORE + "share.list";
        String SHARE_MY_JOIN = ACTIONBEFORE + "share.my.join";
        String VIDEO_START_PLAY = ACTIONBEFORE + "video.play";
        String BUMP = ACTIONBEFORE + "bump";
        String BUMP_STATUS = ACTIONBEFORE + "bump.status";
        String BIND_LIST = ACTIONBEFORE + "bind.list";
        String BIND = ACTIONBEFORE + "bind";
        String REALIZE_LIST = ACTIONBEFORE + "realize.list";
        String REALIZE_LIST_MONITORING = ACTIONBEFORE + "realize.list.monitoring";
        String FRIEND_ADD_PASSED = ACTIONBEFORE + "friend.add.passed";
        String SUTRA_LIST = ACTIONBEFORE + "sutra.list";
        String SUTRA_INFO = ACTIONBEFORE + "sutra.info";
        String SUTRA_NUM_UPDATE = ACTIONBEFORE + "sutra.num.update";
        /**
         * The XX_ group uses xxbind. suffixes, except XX_REFRESH_COMPANY, whose suffix is
         * company.refresh.
         */
        String XX_BIND_LIST = ACTIONBEFORE + "xxbind.list";
        String XX_BIND_ACCOUNT = ACTIONBEFORE + "xxbind.account";
        String XX_BIND_LOGIN = ACTIONBEFORE + "xxbind.login";
        String XX_BIND_UNBIND = ACTIONBEFORE + "xxbind.unbind";
        String XX_REFRESH_COMPANY = ACTIONBEFORE + "company.refresh";
        String CHATROOM_INFO = ACTIONBEFORE + "chatroom.info";
        String CHATROOM_INFO_MODI = ACTIONBEFORE + "chatroom.infomodi";
        String CHATROOM_ADDTO = ACTIONBEFORE + "chatroom.addto";
        String CHATROOM_LOGOUT = ACTIONBEFORE + "chatroom.logout";
        String CHATROOM_CREATE = ACTIONBEFORE + "chatroom.create";
        String CHATROOM_INVITE = ACTIONBEFORE + "chatroom.invite";
        /**
         * The underscore in industry_qrcode is part of the action text. WRITTEN_OFF, PRIVACY_SELF
         * and DATA_REFERSH also use underscores rather than dots.
         */
        String INDUSTRY_QRCODE_LOGIN = ACTIONBEFORE + "industry_qrcode.login";
        String INDUSTRY_QRCODE_CHECK = ACTIONBEFORE + "industry_qrcode.check";
        /**
         * The same name also exists in CommandSend as an int. Qualify it with the interface name
         * wherever both are in scope.
         */
        String LIST_CLASSIFICATION = ACTIONBEFORE + "list.classification";
        /**
         * The value has a space after the prefix, giving "cn.cytelor.sitethree.action.
         * menu_news_notice.syn". Senders and receivers match only if both use this field.
         */
        String NOTICE_SYN = ACTIONBEFORE + " menu_news_notice.syn";
        String CONCAT_PRODUCT_LIST = ACTIONBEFORE + "concat.product.list";
        String FRIEND_REMARK_MODIFY = ACTIONBEFORE + "friend.remark.modify";
        String RECOMEND_FRIEND = ACTIONBEFORE + "recomend.friend";
        String FRIEND_ISFREE_MODIFY = ACTIONBEFORE + "friend.isfree.modify";
        String FRIEND_ISTOP_MODIFY = ACTIONBEFORE + "friend.istop.modify";
        String MOBILE_REGISTER = ACTIONBEFORE + "mobile.register";
        String FRIEND_REQUEST_SYNC = ACTIONBEFORE + "friend.request.sync";
        String FRIEND_REQUEST_YET = ACTIONBEFORE + "friend.request.yet";
        String SIGNAL_IN = ACTIONBEFORE + "signal.in";
        String FAVORITE_WEB_SHARE = ACTIONBEFORE + "favorite.web.share";
        String PUSH_ALIAS = ACTIONBEFORE + "push.alias";
        String WRITTEN_OFF = ACTIONBEFORE + "written_off";
        String PRIVACY_SELF = ACTIONBEFORE + "privacy_self";
        String DATA_REFERSH = ACTIONBEFORE + "data_refersh";
    }

    /**
     * 请求命令
     */
    interface CommandSend {
        /**
         * Every value is an int literal, so these are compile-time constants and can be case
         * labels. Most replies in CommandReceive use the next integer: LOGIN_SEND 2 gets
         * LOGIN_RECEIVE 3, and CHAT_SEND 0x65, which is 101, gets CHAT_RECEIVE 0x66, which is 102.
         * HEART_SEND is an exception: its counterpart HEART is 0x15, which is 21.
         */
        int HEART_SEND = 0x1;
        int LOGIN_SEND = 0x2;
        int REGISTER_SEND = 0x4;

        int PASSWORD_FIND_BY_MOBILE_SEND = 0x6;
        int PASSWORD_FIND_BY_EMAIL_SEND = 0x8;
        int LOGOUT_SEND = 0xa;
        int CHECK_UPDATE_SEND = 0xc;

        int SERVER_INFO_SEND = 0x11;
        int SERVER_CONNECT_SEND = 0x13;

        int THIRD_PARTY_LOGIN_SEND = 0x16;
        int BIND_LIST_SEND = 0x17;
        int BIND_SEND = 0x19;
        int DONGUA_INVITE_SEND = 55;

        /**
         * The friend and blacklist codes run in odd values from 0x191 (401) to 0x1a1 (417), each
         * reply one higher; for example, FRIEND_ADD_SEND 0x195 (405) is answered by
         * FRIEND_ADD_RECEIVE 0x196 (406).
         */
        int FRIEND_SYNC_SEND = 0x191;
        int FANS_SYNC_SEND = 0x193;
        int FRIEND_ADD_SEND = 0x195;
        int FRIEND_DELETE_SEND = 0x197;
        int BLACKLIST_SYNC_SEND = 0x199;
        int BLACKLIST_ADD_SEND = 0x19b;
        int BLACKLIST_REMOVE_SEND = 0x19d;
        int CONTACT_SYNC_SEND = 0x19f;
        int FRIEND_ADD_PASSED_SEND = 0x1a1;

        /**
         * A decimal block 1401 to 1405, whose replies in CommandReceive are 1402, 1404 and 1406.
         */
        int SUTRA_LIST_SEND = 1401;
        int SUTRA_INFO_SEND = 1403;
        int SUTRA_NUM_UPDATE_SEND = 1405;

        /**
         * These gift codes are hex, while their replies in CommandReceive are decimal. GIFT_SEND
         * 0x321 is 801, and its results arrive as GIFT_RECEIVE 802 and GIFT_SEND_RESULT_RECEIVE
         * 803. ROOM_GIFT_SEND 0x324 is 804, answered by 805 and 806. Declaration order is not
         * numeric: ROOM_GIFT_SEND follows GIFT_MENU_SEND 0x327 (807).
         */
        int GIFT_SEND = 0x321;
        int GIFT_MENU_SEND = 0x327;
        int ROOM_GIFT_SEND = 0x324;
        int GIFT_ID_GET_SEND = 0x329;
        int GIFT_HEAT_SEND = 0x32c;
        int GIFT_BOX_SEND = 0x32d;
        int GIFT_INFO_SEND = 0x32f;
        int GIFT_DBID_SEND = 0x331;
        int SHARE_GIFT_SEND = 0x335;

        /**
         * USER_GIFTS_SEND 0x332 is 818, and its reply is 819. The settings and photo codes from
         * 0x1f5 to 0x20c pair the same way; for example, PHOTO_SAVE_SEND 0x20a (522) is answered
         * by 0x20b (523).
         */
        int USER_GIFTS_SEND = 0x332;
        int USER_INFO_SEND = 0x206;
        int SETTING_SYNC_SEND = 0x1f9;
        int SETTING_SAVE_SEND = 0x1f7;
        int AVATAR_SAVE_SEND = 0x1f5;
        int PHOTO_SAVE_SEND = 0x20a;
        int PHOTO_DELETE_SEND = 0x20c;
        int SHARE_GIFT_LIST_SEND = 0x337;
        /**
         * Written in decimal, 520, between hex neighbours; COIN_QUERY_RECEIVE is 521.
         */
        int COIN_QUERY_SEND = 520;

        /**
         * The transfer and chat codes lie between 0x65 (101) and 0x6f (111), each reply one
         * higher. UPLOAD_SEND 0x6b (107) also has UPLOAD_PROGRESS 0x6d (109) in CommandReceive.
         */
        int BROKENPOINT_UPLOAD_SEND = 0x6f;

        int UPLOAD_SEND = 0x6b;
        int OFFLINE_MESSAGE_SEND = 0x69;
        int CHAT_DBID_SEND = 0x67;
        int CHAT_SEND = 0x65;

        /**
         * The call codes span 0xc9 (201) to 0xd4 (212). CALL_DIALUP_SEND 201 is answered by
         * CALL_DIALUP_RESULT_RECEIVE 0xca (202), CALL_RING_RECEIVE 0xcb (203) fills the gap before
         * CALL_RING_FEEDBACK_SEND 0xcc (204), and that send is answered by 205.
         */
        int CALL_DIALUP_SEND = 0xc9;
        int CALL_RING_FEEDBACK_SEND = 0xcc;
        int CALL_ACCEPT_SEND = 0xce;
        int CALL_STATUS_SEND = 0xd0;
        int CALL_HANGUP_SEND = 0xd2;
        int BUSY_SEND = 0xd4;

        int PASSWORD_MODIFY_SEND = 0x1fb;
        int MODIFY_EMAIL_SEND = 0x204;
        int VERIFY_MOBILE_SEND = 0x200;

        int VERIFY_MOBILE_RESULT_SEND = 0x202;

        int INVITER_SEND = 0x20e;

        /**
         * The room codes are decimal, 701 to 718, mostly with the reply one higher. ROOM_EXIT_SEND
         * 703 is followed by ROOM_CHAT_SEND 704, not by a reply.
         */
        int ROOM_JONI_SEND = 701;
        int ROOM_EXIT_SEND = 703;
        int ROOM_CHAT_SEND = 704;
        int ROOM_LOGO_SETTING_SEND = 707;
        int ROOM_INFO_MODIFY_SEND = 709;
        int ROOM_INFO_SEND = 711;
        int ROOM_MEMBER_SEND = 713;
        int ROOM_ACT_STATUS_SEND = 718;

        int CHANNEL_SINGLE_SEND = 1001;
        int CHANNEL_SINGLE_RECOMMEND_SEND = 1003;
        int CHANNEL_ROOM_SEND = 1005;
        int CHANNEL_STAR_SEND = 1007;

        int SEARCH_USER_SEND = 1101;
        int SEARCH_ROOM_SEND = 1103;

        /**
         * SHARE_RELEASE_SEND, 1326, is out of numeric order with the 1303-to-1321 share block, and
         * its reply is 1327. DELETE_SHARE_COMMENT_SEND 1617 lies in the 16xx range and pairs with
         * SHARE_COMMENT_DELETE_RECEIVE 1618.
         */
        int SHARE_RELEASE_SEND = 1326;
        int SHARE_INFO_SEND = 1303;
        int SHARE_DELETE_SEND = 1305;
        int SHARE_STATISTICS_SEND = 1307;
        int SHARE_MARK_SEND = 1309;
        int SHARE_COMMENT_LIST_SEND = 1311;
        int SHARE_COMMENT_SEND = 1313;
        int SHARE_OF_USER_SEND = 1315;
        int SHARE_LIST_SEND = 1317;
        int SHARE_MY_JOIN_SEND = 1319;
        int SHARE_CLICK_COUNT_SEND = 1321;
        int DELETE_SHARE_COMMENT_SEND = 1617;

        /**
         * Written in decimal, 901, while its reply NEARBY_RECEIVE is written 0x386, which is 902.
         * BUMP_SEND 0x387 (903) and BUMP_STATUS_SEND 0x389 (905) continue the sequence.
         */
        int NEARBY_SEND = 901;
        int BUMP_SEND = 0x387;
        int BUMP_STATUS_SEND = 0x389;

        int REALIZE_LIST_SEND = 1322;
        int REALIZE_LIST_MONITORING_SEND = 1324;

        int XX_BIND_LIST_SEND = 1501;
        int XX_BIND_ACCOUNT_SEND = 1503;
        int XX_BIND_LOGIN_SEND = 1505;
        int XX_BIND_UNBIND_SEND = 1507;

        /**
         * These codes run 1601 to 1615 in odd steps, each reply one higher.
         * XX_ADDTO_CHATROOM_RECEIVE, 1606, is declared near the end of CommandReceive rather than
         * with its neighbours.
         */
        int XX_FIND_CHATROOM_INFO_SEND = 1601;
        int XX_MODIFY_CHATROOM_INFO_SEND = 1603;
        int XX_ADDTO_CHATROOM_SEND = 1605;
        int XX_LOGOUT_CHATROOM_SEND = 1607;
        int XX_CREATE_CHATROOM_SEND = 1609;
        int XX_INVITE_CHATROOM_SEND = 1611;
        int XX_MEMBER_CHATROOM_SEND = 1613;
        int XX_REFRESH_COMPANY_SEND = 1615;

        // 扫码登录
        int INDUSTRY_QRCODE_LOGIN_SEND = 1621;
        int INDUSTRY_QRCODE_CHECK_SEND = 1625;
        int NOTICE_SYN_SEND = 1629;
        int CHAT_ASK_SEND = 1631;
        /**
         * 0x65B is 1627, which fits the odd 16xx sequence; its reply LIST_CLASSIFICATION_RECEVIE
         * is 0x65C, which is 1628.
         */
        int LIST_CLASSIFICATION = 0x65B;
        int CONCAT_PRODUCT_LIST = 1633;

        /**
         * Answered by CommandReceive.CHATROOM_ADD_CONTACT, written 0x654, which is 1620.
         */
        int ADD_CONTACT_SEND = 1619;
        /**
         * 0x657 is 1623, and CommandReceive.CHATRM_CONTACT_SYN, with the same name, is 1624.
         * Static imports of both interfaces make the simple name ambiguous, so write
         * CommandSend.CHATRM_CONTACT_SYN.
         */
        int CHATRM_CONTACT_SYN = 0x657;

        // 修改通讯录好友备注
        int MODIFY_REMARK_SEND = 1635;
        // 推荐好友
        int RECOMENT_FRIEND_SEND = 1637;
        // 修改免打扰
        int MODIFY_ISFREE_SEND = 1641;
        // 修改置顶
        int MODIFY_ISTOP_SEND = 0x667;

        // 手机号码注册
        int MOBILE_REGISTER_SEND = 1645;
        /**
         * The 164x codes are declared out of order: FRIEND_REQUEST_SYN_SEND 1647 is listed after
         * 1649 and 1651, and MESSAGE_MANAGER_SYN_SEND 1643 comes last. MODIFY_ISTOP_SEND, 0x667,
         * is 1639 and pairs with FRIEND_ISTOP_MODIFY 1640.
         */
        int FRIEND_REQUEST_MODIFY_SEND = 1649;
        int FRIEND_REQUEST_YET_SEND = 1651;
        int FRIEND_REQUEST_SYN_SEND = 1647;
        int MESSAGE_MANAGER_SYN_SEND = 1643;

        int SIGNA_IN_SEND = 1653;
        /**
         * FAVORITE_WEB_SHARE 1655 and PUSH_MESSAGE_INFO 1657 reuse their names in CommandReceive
         * for the replies 1656 and 1658.
         */
        int FAVORITE_WEB_SHARE = 1655;

        int PUSH_MESSAGE_INFO = 1657;

        /**
         * WRITTEN_OFF_SEND 1659 and MODIFY_PRIVACY_SELF_SEND 1661 have the replies 1660 and 1662.
         */
        int WRITTEN_OFF_SEND = 1659;
        int MODIFY_PRIVACY_SELF_SEND = 1661;

    }

    /**
     * 响应命令
     */
    interface CommandReceive {
        /**
         * These codes mix hex and decimal, so compare numbers, not spellings: HEART 0x15 is 21,
         * and SERVER_CONNECT_RECEIVE 0x14 is 20, the reply to SERVER_CONNECT_SEND 0x13.
         */
        int HEART = 0x15;
        int SERVER_CONNECT_RECEIVE = 0x14;
        int LOGIN_RECEIVE = 0x3;
        int LOGOUT_RECEIVE = 0xb;
        int REGISTER_RECEIVE = 0x5;
        int PASSWORD_FIND_BY_MOBILE_RECEIVE = 0x7;
        int PASSWORD_FIND_BY_EMAIL_RECEIVE = 0x9;
        int CHECK_UPDATE_RECEIVE = 0xd;
        int SERVER_INFO_RECEIVE = 0x12;
        /**
         * 0x17 is also the value of CommandSend.BIND_LIST_SEND. The two tables are separate number
         * spaces, so a code has meaning only together with its direction.
         */
        int VIDEO_CHAT_RECEIVE = 0x17;
        int BIND_LIST_RECEIVE = 0x18;
        int BIND_RECEIVE = 0x1a;
        int SUTRA_LIST_RECEIVE = 1402;
        int SUTRA_INFO_RECEIVE = 1404;
        int SUTRA_NUM_UPDATE_RECEIVE = 1406;

        /**
         * The group codes are written in decimal, from 26 up to 63 for CALL_RIEND_RECEIVE.
         */
        int GROUP_CREATE_RECEIVE = 26;
        int GROUP_INVITE_RECEIVE = 27;
        int GROUP_EXIT_RECEIVE = 28;
        int GROUP_CHAT_RECEIVE = 29;
        int GROUP_INVITE_INFO_RECEIVE = 34;
        int GROUP_MEMBER_SYNC_RECEIVE = 35;
        int GROUP_EXIT_INFO_RECEIVE = 53;
        int NOT_GROUP_MEMBER_RECEIVE = 58;
        int GROUP_LIST_SYNC = 62;
        int CALL_RIEND_RECEIVE = 63;

        int FRIEND_DELETE_RECEIVE = 0x198;
        int FRIEND_ADD_RECEIVE = 0x196;
        int FANS_SYNC_RECEIVE = 0x194;
        int FRIEND_SYNC_RECEIVE = 0x192;
        int BLACKLIST_REMOVE_RECEIVE = 0x19e;
        int BLACKLIST_ADD_RECEIVE = 0x19c;
        int BLACKLIST_SYNC_RECEIVE = 0x19a;
        int CONTACT_SYNC_RECEIVE = 0x1a0;
        int FRIEND_ADD_PASSED_RECEIVE = 0x1a2;

        /**
         * 0x70 (112) answers BROKENPOINT_UPLOAD_SEND 0x6f (111), and 0x71 (113) carries progress.
         */
        int BROKENPOINT_UPLOAD = 0x70;
        int BROKENPOINT_UPLOAD_PROGRESS = 0x71;

        int UPLOAD = 0x6c;
        int UPLOAD_PROGRESS = 0x6d;
        int OFFLINE_MESSAGE_RECEIVE = 0x6a;
        int CHAT_DBID_RECEIVE = 0x68;
        int CHAT_RECEIVE = 0x66;
        /**
         * Decimal 110, lying between UPLOAD_PROGRESS 0x6d (109) and BROKENPOINT_UPLOAD_SEND 0x6f
         * (111).
         */
        int CHAT_STYLE_RECEIVE = 110;

        int CALL_DIALUP_RESULT_RECEIVE = 0xca;
        int CALL_RING_RECEIVE = 0xcb;
        int CALL_RING_FEEDBACK_RECEIVE = 205;
        int CALL_ACCEPT_RECEIVE = 0xcf;
        int CALL_CONNECT_STATUS_RECEIVE = 0xd1;
        int CALL_HANGUP_RECEIVE = 0xd3;
        int BUSY_RECEIVE = 213;

        /**
         * 0x12d to 0x131 form one run, 301 to 305, with BLACKLIST_REFUSE_RECEIVE 0x12f (303)
         * declared apart from the others.
         */
        int OPPOSITE_SIDE_OFFLINE_RECEIVE = 0x12d;
        int OPPOSITE_SIDE_NONSUPORT_RECEIVE = 0x12e;
        int USER_INEXISTENCE_RECEIVE = 0x130;
        int BUMP_INTERCEPT_RECEIVE = 0x131;

        int BLACKLIST_REFUSE_RECEIVE = 0x12f;

        /**
         * 14 and 15 directly follow CHECK_UPDATE_RECEIVE 0xd (13).
         */
        int FORCE_UPDATE_RECEIVE = 0xe;
        int FORCE_EXIT_RECEIVE = 0xf;

        int PASSWORD_MODIFY_RECEIVE = 0x1fc;
        int USER_INFO_RECEIVE = 0x207;
        int SETTING_SAVE_RECEIVE = 0x1f8;
        int AVATAR_SAVE_RECEIVE = 0x1f6;
        int SETTING_SYNC_RECEIVE = 0x1fa;
        int PHOTO_SAVE_RECEIVE = 0x20b;
        int PHOTO_DELETE_RECEIVE = 0x20d;
        /**
         * These decimal replies answer hex or decimal sends: 527 answers 0x20e (526), 521 answers
         * 520, and 517 answers 0x204 (516).
         */
        int INVITER_RECEIVE = 527;
        int COIN_QUERY_RECEIVE = 521;
        int MODIFY_EMAIL_RECEIVE = 517;

        /**
         * 513 answers VERIFY_MOBILE_SEND 0x200 (512); the result pair is 0x202 and 0x203.
         */
        int VERIFY_MOBILE_RECEIVE = 513;
        int VERIFY_MOBILE_RESULT_RECEIVE = 0x203;

        int ROOM_JOIN_RESULT_RECEIVE = 702;
        int ROOM_CHAT_RECEIVE = 705;
        int ROOM_CHAT_DBID_RECEIVE = 706;
        int ROOM_LOGO_SETTING_RECEIVE = 708;
        int ROOM_INFO_MODIFY_RECEIVE = 710;
        int ROOM_INFO_RECEIVE = 712;
        int ROOM_MEMBER_RECEIVE = 714;
        int ROOM_OUT_RECEIVE = 715;
        int ROOM_ACT_STATUS_RECEIVE = 719;

        /**
         * GIFT_CATEGORY_GET_RECEIVE 810 answers GIFT_ID_GET_SEND 0x329 (809), and
         * SHARE_GIFT_LIST_RECEIVE 824 answers 0x337 (823).
         */
        int GIFT_RECEIVE = 802;
        int GIFT_SEND_RESULT_RECEIVE = 803;
        int ROOM_GIFT_RECEIVE = 805;
        int ROOM_GIFT_SEND_RESULT_RECEIVE = 806;
        int GIFTS_MENU_RECEIVE = 808;
        int GIFT_CATEGORY_GET_RECEIVE = 810;
        int GIFT_BOX_RECEIVE = 814;
        int GIFTINFO_RECEIVE = 816;
        int USER_GIFTS_RECEIVE = 819;
        int SHARE_GIFT_RECEIVE = 822;
        int SHARE_GIFT_LIST_RECEIVE = 824;

        int SEARCH_USER_RECEIVE = 1102;
        int SEARCH_ROOM_RECEIVE = 1104;

        int SHARE_RELEASE_RECEIVE = 1327;
        int SHARE_INFO_RECEIVE = 1304;
        int SHARE_DELETE_RECEIVE = 1306;
        int SHARE_STATISTICS_RECEIVE = 1308;
        int SHARE_MARK_RECEIVE = 1310;
        int SHARE_COMMENT_LIST_RECEIVE = 1312;
        int SHARE_COMMENT_RECEIVE = 1314;
        int SHARE_OF_USER_RECEIVE = 1316;
        int SHARE_LIST_RECEIVE = 1318;
        int SHARE_MY_JOIN_RECEIVE = 1320;
        int SHARE_COMMENT_DELETE_RECEIVE = 1618;

        int NEARBY_RECEIVE = 0x386;
        int BUMP_RECEIVE = 0x388;
        int BUMP_STATUS_RECEIVE = 0x38a;

        int REALIZE_LIST_RECEIVE = 1323;
        int REALIZE_LIST_MONITORING_RECEIVE = 1325;

        int XX_BIND_LIST_RECEIVE = 1502;
        int XX_BIND_ACCOUNT_RECEIVE = 1504;
        int XX_BIND_LOGIN_RECEIVE = 1506;
        int XX_BIND_UNBIND_RECEIVE = 1508;

        int XX_FIND_CHATROOM_INFO_RECEIVE = 1602;
        int XX_MODIFY_CHATROOM_INFO_RECEIVE = 1604;
        int XX_LOGOUT_CHATROOM_RECEIVE = 1608;
        int XX_CREATE_CHATROOM_RECEIVE = 1610;
        int XX_INVITE_CHATROOM_RECEIVE = 1612;
        int XX_MEMBER_CHATROOM_RECEIVE = 1614;
        int XX_REFRESH_COMPANY_RECEIVE = 1616;

        // 扫码登录
        int INDUSTRY_QRCODE_LOGIN_RECEVIE = 1622;
        int INDUSTRY_QRCODE_CHECK_RECEVIE = 1626;
        int NOTICE_SYN_RECEVIE = 1630;
        int LIST_CLASSIFICATION_RECEVIE = 0x65C;
        /**
         * 1624 answers CommandSend.CHATRM_CONTACT_SYN 0x657 (1623). CONCAT_PRODUCT_LIST here is
         * 1634, against 1633 under the same name in CommandSend.
         */
        int CHATRM_CONTACT_SYN = 1624;
        int CONCAT_PRODUCT_LIST = 1634;

        int CHATROOM_ADD_CONTACT = 0x654;
        int RECOMEND_FRIEND = 1638;
        // 修改好友备注
        int FRIEND_REMARK_MODIFY = 1636;
        // 修改免打扰
        int FRIEND_ISFREE_MODIFY = 1642;
        // 修改置顶
        int FRIEND_ISTOP_MODIFY = 1640;
        // 手机注册
        int MOBILE_REGISTER_RECEIVE = 1646;
        int FRIEND_REQUEST_YET_RECEVIE = 1652;
        int FRIEND_REQUEST_SYN_RECEVIE = 1648;
        /**
         * 1644 answers MESSAGE_MANAGER_SYN_SEND 1643.
         */
        int MESSAGE_MANAGER_SYN = 1644;
        int SIGNAL_IN_RECEVIE = 1654;
        int XX_ADDTO_CHATROOM_RECEIVE = 1606;
        int FAVORITE_WEB_SHARE = 1656;

        /**
         * 0x4b1 is 1201; no CommandSend code in this file is 1200.
         */
        int NOTIFICATION_PUSH_RECEIVE = 0x4b1;
        int PUSH_MESSAGE_INFO = 1658;

        int WRITTEN_OFF_RECEIVE = 1660;
        int MODIFY_PRIVACY_SELF_RECEIVE = 1662;
    }

    interface Flag {
    }

    interface Parameter {
        /**
         * Both sides match the string value, not the field name, and the match is case-sensitive,
         * so ISFREE's key is isFree and DATA's key is jdata.
         */
        String COMMAND = "command";
        String RESULT = "result";
        String RESPONSE = "response";
        String KEY = "key";
        String VERSION = "version";
        String USER_ID = "user_id";
        String DB_ID = "dbid";
        String FRIEND_STATUS = "friend_status";
        String ENTRY = "entry";
        String CONCAT = "concat";
        String SEX = "sex";
        String AREA = "area";
        String NAME = "name";
        String PHOTO = "photo";
        String BLOG = "blog";
        String COMPANY = "company";
        String DESCRIPTION = "description";
        String ACCOUNT = "account";
        String PASSWORD = "password";
        String EMAIL = "email";
        String TYPE = "type";
        String URL = "url";
        String MOBILE = "mobile";
        String STATUS = "status";
        String FLAG = "flag";
        String ID = "id";
        String START_ID = "start_id";
        String SEARCH_TYPR = "search_type";
        String KEY_WORLD = "key_world";
        String AVATAR_URL = "avatar_url";
        String PICTURE_URL = "picture_url";

        String PICTURE_TYPE = "picture_type";
        String VISITOR_COOKIE_ID = "visitor_cookie_id";
        String INDENT_NOREAD = "indent_noread";
        String TOKEN = "token";

        String MSG_ID = "msg_id";
        String TAG = "tag";
        String ALIA = "alia";
        String CATEGORY_ID = "category_id";
        String EVENT = "event";
        String CONTENT = "content";
        String REMARK = "remark";
        String MSGTYPE = "msgtype";

        String CHARGE = "charge";
        /**
         * ISFREE, ISTOP, ISMEMBER, ISBINDMEMBER and SIGNALINDAY use camelCase keys while most
         * others are lower snake case; a lookup with isfree would miss a value stored under
         * isFree.
         */
        String ISFREE = "isFree";
        String PHONETYPE = "phonetype";
        String MASTER_ID = "master_id";
        String PHONE = "phone";
        String SIGNALINDAY = "signalInDay";

        String HEIGHT = "height";
        String WIDTH = "width";
        String RANCODE = "rancode";
        String CRUNUM = "crunum";
        String VIDEO_URL = "video_url";
        String CURRENT_NUM = "current_num";
        String COIN = "coin";
        String CLASSIFICATION = "classification";
        String GUIDE = "guide";
        String INVITETYPE = "invitetype";
        String MEMBER = "member";

        String NUM = "num";
        String GIFT_ID = "gift_id";
        String GIFT_RECEIVER_NUM = "gift_receiver_num";
        String DATA = "jdata";
        String CHATSELECT = "chatselect";
        String VIEW_COUNT = "view_count";
        String NEW_PASSWORD = "new_password";
        String OLD_PASSWORD = "old_password";
        String PRICE = "price";
        String PRODUCT = "product";
        String EXHIBITION_URL = "exhibition_url";
        String ACT_ID = "act_id";
        String ACT_STATUS = "act_status";
        String TOTAL_AMOUNT = "total_amount";
        String GIFT_THUMB_URL = "gift_thumb_url";
        String SHARE_ID = "share_id";
        String COMMENT_COUNT = "comment_count";
        String TITLE = "title";
        String TIME = "time";
        String PLAY_TIME = "play_time";

        String ANNOUNCE_ID = "announce_id";
        String SCOPE = "scope";
        String SCORE_TIMES = "score_times";
        /**
         * 我的利币
         */
        String MY_SCORE = "my_score";
        /**
         * 最大数
         */
        String MAX_NUM = "max_num";
        String ACCOUNT_TYPE = "account_type";
        String COMMENT_ID = "comment_id";
        String SUTRA_ID = "sutra_id";
        String STREAM_URL_PUSH = "stream_url_push";
        String STREAM_URL_LIVE = "stream_url_live";
        String PICTURE_PATH = "picture_path";
        String CALL_ID = "call_id";
        String ROOM_ID = "room_id";
        String CAMERA_POSITION = "camera_position";
        String STYLE = "style";
        String ISTOP = "isTop";
        String ISMEMBER = "isMember";
        String ISBINDMEMBER = "isBindMember";
        String DAYS = "days";
        String SCORE = "score";
        String INVITE_TYPE = "invite_type";
        String WEBSITE = "website";
        /**
         * The keys are shortened forms: net_err_obj and net_err_key.
         */
        String NET_ERROR_OBJ = "net_err_obj";
        String NET_ERROR_KEY = "net_err_key";

        /**
         * The key recomend_friend_flag begins with RECOMEND_FRIEND's key recomend_friend, so look
         * values up by exact key, not by prefix.
         */
        String Chat_Type_FLAG = "recomend_friend_flag";
        String RECOMEND_FRIEND = "recomend_friend";

        String INSTALLURL = "installurl";
        String PHOTO_ID = "photo_id";
        String BIRTHDAY = "birthday";
        String RECLIST_START_ID = "recstart_id";
        /**
         * MESSAGE_USERNAME's key is message_srcname, which differs from the field name.
         */
        String MESSAGE_USERNAME= "message_srcname";

        String INDUSTRY_CLASSIFY = "industry_classify";

        /**
         * 推送类型
         */
        String PUSH_TYPE = "push_type";
        String PUSH_INDUSTRY = "push_industry";
        String MUST_UPDATE = "must_update";
    }

}
