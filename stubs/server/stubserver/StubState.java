/*
 * Stand-in for the app's backend, which can't be had: everything the stand-in server stores, in
 * memory. The handlers read and change it under its lock (synchronized on this object); the
 * public methods at the end are for tests (read what the server stored, read an issued
 * verification code); billing (a paid membership, coins, gifts) is set only by the tests' Billing,
 * what users did before a test (friends, blacklists, profile fields) by the tests' Setup.
 */
package stubserver;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class StubState {

	// numbers the client shares (see the enumerations in com.cytelor.abm)
	static final byte ACCOUNT_EMAIL = 1, ACCOUNT_MOBILE = 2, ACCOUNT_ID = 3;
	static final byte LOGIN_SUCCESS = 1, LOGIN_NOT_BIND = 2, LOGIN_NOT_BIND_EXISTS = 3;
	static final byte USER = 1, MASTER = 2;

	final SecureRandom random = new SecureRandom();

	private int nextUserId = 100001;
	private int nextChatId = 1;
	private long nextSeq = 1;
	private int nextGroupId = 1;
	private int nextShareId = 1;
	private int nextCommentId = 1;
	private long nextGiftRecordId = 1;
	private int nextFile = 1;
	private int nextCourseId = 1;
	private int nextMemberId = 5001;

	// ---- accounts and users ----

	static final class User {
		int id;
		String mobile = "", email = "", password = "", clientId = "";
		String nickname = "", birthday = "", avatar = "", signature = "", state = "", school = "", fond = "",
				career = "", haunt = "", photo = "", photoId = "", lon = "", lat = "", intro = "";
		byte sex;
		byte userType = USER;
		int categoryId;
		short version = 1;
		long lastupTime = System.currentTimeMillis();
		int rank, exp, inviterId;
		boolean mobileVerified, emailVerified;
		/** 1661: the user's own privacy byte as last set */
		byte privacy;
		/** a zero balance; only a test sets it (billing) */
		int coin;
		/** gift box: gift id -> amount */
		final Map<Integer, Integer> giftBox = new LinkedHashMap<Integer, Integer>();
		String signalDay = "";
		int signalCount;
		String pushAlias = "", phoneType = "";
		final List<String> favorites = new ArrayList<String>();
		/** third-party logins: login type -> third-party id */
		final Map<Byte, String> thirdIds = new HashMap<Byte, String>();
		/** 23/25 account bindings: type -> user name */
		final Map<Byte, String> binds = new LinkedHashMap<Byte, String>();
		boolean writtenOff;
	}

	final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
	/** mobile -> code issued for it (1645, 512) */
	final Map<String, String> codes = new HashMap<String, String>();
	/** mobiles whose code was verified (1645 step 1) */
	final Set<String> verifiedMobiles = new HashSet<String>();
	/** account -> texts "sent" to it (the codes and temporary passwords that would go by SMS or mail) */
	final Map<String, List<String>> outbox = new HashMap<String, List<String>>();

	// ---- relations (each entry has a sequence number; the sync commands page by it) ----

	static final class Relation {
		final long seq;
		String remark = "";

		Relation(long seq) {
			this.seq = seq;
		}
	}

	static final class FriendRequest {
		long seq;
		int from, to;
		String remark = "";
		byte readed;
		long createTime;
	}

	static final class ChatFlags {
		long seq;
		int id;
		byte type;
		int isTop;
		byte isFree;
	}

	/** owner -> friend -> relation */
	final Map<Integer, Map<Integer, Relation>> friends = new HashMap<Integer, Map<Integer, Relation>>();
	final List<FriendRequest> requests = new ArrayList<FriendRequest>();
	/** owner -> blocked user -> seq */
	final Map<Integer, Map<Integer, Long>> blacklists = new HashMap<Integer, Map<Integer, Long>>();
	/** fan -> followed user -> seq (a friend request or a friendship makes one) */
	final Map<Integer, Map<Integer, Long>> follows = new HashMap<Integer, Map<Integer, Long>>();
	/** owner -> "type:id" -> top/free flags of a conversation */
	final Map<Integer, Map<String, ChatFlags>> chatFlags = new HashMap<Integer, Map<String, ChatFlags>>();

	// ---- chat ----

	static final class Msg {
		int chatId;
		short dbId = 1;
		int src, to, roomId;
		byte contentType, style;
		long time;
		int playTime;
		String content = "";
	}

	/** recipient -> chat id -> message not yet acknowledged (103) */
	final Map<Integer, TreeMap<Integer, Msg>> pending = new HashMap<Integer, TreeMap<Integer, Msg>>();
	/** every chat message relayed, in order */
	final List<Msg> chatLog = new ArrayList<Msg>();

	static final class Group {
		int id;
		String name = "";
		int master;
		short version = 1;
		final LinkedHashSet<Integer> members = new LinkedHashSet<Integer>();
		/** member -> saved to contacts (1619) */
		final Map<Integer, Byte> contacts = new HashMap<Integer, Byte>();
		long seq;
	}

	final Map<Integer, Group> groups = new TreeMap<Integer, Group>();

	// ---- uploaded files ----

	final Map<String, byte[]> files = new HashMap<String, byte[]>();

	static final class Partial {
		byte[] data;
		int received;
		List<Object[]> parts; // {type, size, ext}
	}

	/** broken-point uploads not finished yet: file id -> bytes so far */
	final Map<Long, Partial> partials = new HashMap<Long, Partial>();

	// ---- shares ----

	static final class Comment {
		int id, userId, replyTo;
		long time;
		String content = "";
	}

	static final class ShareGift {
		int userId, giftId, num;
	}

	static final class Share {
		int id, userId;
		byte type;
		long time;
		int width, height, playTime;
		String photo = "", video = "", description = "", tag = "", concat = "";
		byte pushType, pushIndustry;
		int industryClassify, shareClassify, bindUid;
		int isShow = 1;
		String unreason = "";
		int viewCount;
		/** user -> mark (like) */
		final Map<Integer, Byte> marks = new LinkedHashMap<Integer, Byte>();
		final List<Comment> comments = new ArrayList<Comment>();
		final List<ShareGift> gifts = new ArrayList<ShareGift>();
		boolean deleted;

		String cover() {
			if (video.length() > 0) {
				return photo;
			}
			int i = photo.indexOf(';');
			return i < 0 ? photo : photo.substring(0, i);
		}

		String content() {
			return video.length() > 0 ? video : photo;
		}

		int score() {
			int s = 0;
			for (Byte b : marks.values()) {
				s += b;
			}
			return s;
		}
	}

	final TreeMap<Integer, Share> shares = new TreeMap<Integer, Share>();

	// ---- gifts ----

	static final class Gift {
		int id, categoryId, price, rebateCondition, rebatePrice;
		byte type, isRebated;
		long time = System.currentTimeMillis();
		String name = "", unit = "", thumbUrl = "", url = "";
	}

	static final class GiftMenu {
		int categoryId;
		String name = "", url = "";
	}

	static final class GiftRecord {
		long id;
		int from, to, giftId, num, roomId, shareId;
		int totalPrice;
		boolean received;
	}

	final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
	final List<GiftMenu> giftMenus = new ArrayList<GiftMenu>();
	final List<GiftRecord> giftRecords = new ArrayList<GiftRecord>();

	// ---- sutras, notices, version ----

	static final class Sutra {
		int id, num;
		String name = "", master = "", lection = "", description = "", bigImgUrl = "", smallImgUrl = "", audioUrl = "";
	}

	static final class Notice {
		int id, sort;
		String title = "", detail = "", createTime = "", titleColor = "";
	}

	final Map<Integer, Sutra> sutras = new TreeMap<Integer, Sutra>();
	final List<Notice> notices = new ArrayList<Notice>();
	/** the newest client version, null = the one the client runs is the newest */
	String latestVersion;
	String latestUrl = "", latestDescription = "";
	boolean latestMust;

	// ---- live rooms and lives (the web side's "company videos") ----

	static final class LiveRoom {
		int id, master, categoryId;
		short version = 1;
		int maxNum = 1000;
		String name = "", avatar = "", description = "";
		final LinkedHashSet<Integer> inRoom = new LinkedHashSet<Integer>();
	}

	static final class Course {
		int id, owner, memberId;
		String title = "", startTime = "", endTime = "", imageFile = "", imageDomain = "", classId = "";
		String pushUrl = "", pushDomain = "", foreignLink = "", address = "", feedBackMsg = "";
		int onPlay, status = 1, liveStates = 0, isShow = 1, warnings;
		boolean deleted;
	}

	static final class Talk {
		int id, courseId;
		String nickName = "", headImg = "", headImgDomain = "", remark = "";
	}

	final Map<Integer, LiveRoom> liveRooms = new TreeMap<Integer, LiveRoom>();
	final Map<Integer, Course> courses = new TreeMap<Integer, Course>();
	final List<Talk> talks = new ArrayList<Talk>();

	// ---- member accounts (the web site's members) and their binding to app users ----

	static final class Member {
		String uid;
		String userName = "", password = "", nickName = "", company = "", salePhone = "", servicePhone = "";
		/** end of the paid membership, 0 = never paid; only a test sets it (billing) */
		long paidUntil;
		long lastRefresh;
	}

	static final class MemberBind {
		String uid;
		/** 2 = the one logged in with (1505), 1 = bound */
		byte status = 1;
	}

	final Map<String, Member> members = new LinkedHashMap<String, Member>();
	/** app user -> bound member accounts */
	final Map<Integer, List<MemberBind>> memberBinds = new HashMap<Integer, List<MemberBind>>();

	StubState() {
		seed();
	}

	/**
	 * The system account and the catalogues the backend serves: gift menu and gifts, sutras, live
	 * classes.
	 */
	private void seed() {
		// the app's customer service account (Consts.FEEDBACK_ID, FEEDBACK_NAME): reports are chats to it
		User system = new User();
		system.id = 10000;
		system.nickname = "系统消息";
		users.put(system.id, system);
		String[][] menu = { { "2", "鲜花" }, { "3", "礼品" } };
		for (String[] m : menu) {
			GiftMenu g = new GiftMenu();
			g.categoryId = Integer.parseInt(m[0]);
			g.name = m[1];
			giftMenus.add(g);
		}
		// category 1 is the client's "heat" list; a gift's own category is 2 or 3
		addGift(1, 2, "莲花", "朵", 0);
		addGift(2, 2, "玫瑰", "支", 10);
		addGift(3, 3, "香炉", "个", 100);
		addGift(4, 3, "念珠", "串", 0);
		addSutra(1, "心经", "玄奘", "观自在菩萨，行深般若波罗蜜多时，照见五蕴皆空，度一切苦厄。", "般若波罗蜜多心经");
		addSutra(2, "金刚经", "鸠摩罗什", "如是我闻：一时，佛在舍卫国祇树给孤独园。", "金刚般若波罗蜜经");
		addSutra(3, "大悲咒", "伽梵达摩", "南无喝啰怛那哆啰夜耶。", "千手千眼观世音菩萨大悲心陀罗尼");
	}

	private void addGift(int id, int category, String name, String unit, int price) {
		Gift g = new Gift();
		g.id = id;
		g.categoryId = category;
		g.name = name;
		g.unit = unit;
		g.price = price;
		g.type = 1;
		g.thumbUrl = "/gifts/" + id + ".png";
		g.url = "/gifts/" + id + ".gif";
		gifts.put(id, g);
	}

	private void addSutra(int id, String name, String master, String lection, String description) {
		Sutra s = new Sutra();
		s.id = id;
		s.name = name;
		s.master = master;
		s.lection = lection;
		s.description = description;
		sutras.put(id, s);
	}

	// ---- helpers the handlers use ----

	long seq() {
		return nextSeq++;
	}

	int chatId() {
		return nextChatId++;
	}

	int groupId() {
		return nextGroupId++;
	}

	int shareId() {
		return nextShareId++;
	}

	int commentId() {
		return nextCommentId++;
	}

	long giftRecordId() {
		return nextGiftRecordId++;
	}

	int fileNo() {
		return nextFile++;
	}

	int courseId() {
		return nextCourseId++;
	}

	String memberUid() {
		return String.valueOf(nextMemberId++);
	}

	String code() {
		return String.valueOf(100000 + random.nextInt(900000));
	}

	void send(String account, String text) {
		List<String> l = outbox.get(account);
		if (l == null) {
			l = new ArrayList<String>();
			outbox.put(account, l);
		}
		l.add(text);
		System.out.println("[stub-server] to " + account + ": " + text);
	}

	static byte accountType(String account) {
		if (account == null) {
			return 0;
		}
		if (account.contains("@")) {
			return ACCOUNT_EMAIL;
		}
		if (account.matches("^1[0-9]{10}$")) {
			return ACCOUNT_MOBILE;
		}
		if (account.matches("^[0-9]{5,}$")) {
			return ACCOUNT_ID;
		}
		return 0;
	}

	User user(int id) {
		User u = users.get(id);
		return u == null || u.writtenOff ? null : u;
	}

	User findAccount(String account) {
		if (account == null || account.length() == 0) {
			return null;
		}
		for (User u : users.values()) {
			if (!u.writtenOff && (account.equals(u.mobile) || account.equalsIgnoreCase(u.email))) {
				return u;
			}
		}
		if (account.matches("^[0-9]{5,9}$")) {
			return user(Integer.parseInt(account));
		}
		return null;
	}

	User newUser(String account, String password, String nickname) {
		User u = new User();
		u.id = nextUserId++;
		if (accountType(account) == ACCOUNT_MOBILE) {
			u.mobile = account;
			u.mobileVerified = true;
		} else if (accountType(account) == ACCOUNT_EMAIL) {
			u.email = account;
		}
		u.password = password == null ? "" : password;
		u.nickname = nickname == null ? "" : nickname;
		users.put(u.id, u);
		return u;
	}

	boolean nicknameTaken(String nickname) {
		for (User u : users.values()) {
			if (!u.writtenOff && u.nickname.equals(nickname)) {
				return true;
			}
		}
		return false;
	}

	static <K, V> Map<K, V> of(Map<Integer, Map<K, V>> m, int owner) {
		Map<K, V> v = m.get(owner);
		if (v == null) {
			v = new LinkedHashMap<K, V>();
			m.put(owner, v);
		}
		return v;
	}

	boolean isFriend(int a, int b) {
		Map<Integer, Relation> f = friends.get(a);
		return f != null && f.containsKey(b);
	}

	boolean blocks(int owner, int other) {
		Map<Integer, Long> b = blacklists.get(owner);
		return b != null && b.containsKey(other);
	}

	void follow(int fan, int target) {
		Map<Integer, Long> f = of(follows, fan);
		if (!f.containsKey(target)) {
			f.put(target, seq());
		}
	}

	int attentionNum(int id) {
		Map<Integer, Long> f = follows.get(id);
		return f == null ? 0 : f.size();
	}

	int fansNum(int id) {
		int n = 0;
		for (Map<Integer, Long> f : follows.values()) {
			if (f.containsKey(id)) {
				n++;
			}
		}
		return n;
	}

	FriendRequest request(int from, int to) {
		for (FriendRequest r : requests) {
			if (r.from == from && r.to == to) {
				return r;
			}
		}
		return null;
	}

	void makeFriends(int a, int b) {
		if (!isFriend(a, b)) {
			of(friends, a).put(b, new Relation(seq()));
		}
		if (!isFriend(b, a)) {
			of(friends, b).put(a, new Relation(seq()));
		}
		follow(a, b);
		follow(b, a);
		FriendRequest r = request(a, b);
		if (r != null) {
			requests.remove(r);
		}
		r = request(b, a);
		if (r != null) {
			requests.remove(r);
		}
	}

	void unfriend(int a, int b) {
		Map<Integer, Relation> f = friends.get(a);
		if (f != null) {
			f.remove(b);
		}
		f = friends.get(b);
		if (f != null) {
			f.remove(a);
		}
		Map<Integer, Long> fo = follows.get(a);
		if (fo != null) {
			fo.remove(b);
		}
		fo = follows.get(b);
		if (fo != null) {
			fo.remove(a);
		}
	}

	Msg queue(int src, int to, int roomId, byte contentType, byte style, int playTime, String content) {
		Msg m = new Msg();
		m.chatId = chatId();
		m.src = src;
		m.to = to;
		m.roomId = roomId;
		m.contentType = contentType;
		m.style = style;
		m.playTime = playTime;
		m.content = content == null ? "" : content;
		m.time = System.currentTimeMillis();
		TreeMap<Integer, Msg> p = pending.get(to);
		if (p == null) {
			p = new TreeMap<Integer, Msg>();
			pending.put(to, p);
		}
		p.put(m.chatId, m);
		return m;
	}

	boolean paid(Member m) {
		return m != null && m.paidUntil > System.currentTimeMillis();
	}

	Member member(String uidOrName) {
		if (uidOrName == null) {
			return null;
		}
		Member m = members.get(uidOrName);
		if (m != null) {
			return m;
		}
		for (Member x : members.values()) {
			if (x.userName.equals(uidOrName)) {
				return x;
			}
		}
		return null;
	}

	List<MemberBind> binds(int userId) {
		List<MemberBind> l = memberBinds.get(userId);
		if (l == null) {
			l = new ArrayList<MemberBind>();
			memberBinds.put(userId, l);
		}
		return l;
	}

	/**
	 * A member's new live, stored with the push address and the link that publishing gives it; its
	 * times are kept in the site's own format, whichever the app sent.
	 */
	Course addCourse(int memberId, String title, long start, long end) {
		Course c = new Course();
		c.id = courseId();
		c.memberId = memberId;
		c.title = title;
		c.startTime = webTime(start);
		c.endTime = webTime(end);
		c.pushDomain = "push.sitethree.example";
		c.pushUrl = "rtmp://" + c.pushDomain + "/live/c" + c.id;
		c.foreignLink = "https://m.sitethree.example/live/" + c.id;
		courses.put(c.id, c);
		return c;
	}

	/** the app user a member account is bound to, 0 if none */
	int boundUser(String uid) {
		for (Map.Entry<Integer, List<MemberBind>> e : memberBinds.entrySet()) {
			for (MemberBind b : e.getValue()) {
				if (b.uid.equals(uid)) {
					return e.getKey();
				}
			}
		}
		return 0;
	}

	static String webTime(long t) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(t));
	}

	// ---- for tests ----

	/** The texts sent to an account (verification codes, temporary passwords), oldest first. */
	public synchronized List<String> sent(String account) {
		List<String> l = outbox.get(account);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	/** The last verification code issued for a mobile number (1645 step 0, 512), or null. */
	public synchronized String verificationCode(String mobile) {
		return codes.get(mobile);
	}

	/** The user id of an account (mobile, email or id), 0 if none. */
	public synchronized int userId(String account) {
		User u = findAccount(account);
		return u == null ? 0 : u.id;
	}

	/** Adds a user as registration would (for the other side of a test); returns its id. */
	public synchronized int addUser(String account, String password, String nickname) {
		User u = findAccount(account);
		return u != null ? u.id : newUser(account, password, nickname).id;
	}

	public synchronized String nickname(int userId) {
		User u = user(userId);
		return u == null ? null : u.nickname;
	}

	public synchronized String avatar(int userId) {
		User u = user(userId);
		return u == null ? null : u.avatar;
	}

	public synchronized String password(int userId) {
		User u = user(userId);
		return u == null ? null : u.password;
	}

	public synchronized boolean friends(int a, int b) {
		return isFriend(a, b) && isFriend(b, a);
	}

	public synchronized boolean requested(int from, int to) {
		return request(from, to) != null;
	}

	public synchronized boolean blocked(int owner, int other) {
		return blocks(owner, other);
	}

	/** The contents of the chat messages relayed from one user to another (or to a group or live room). */
	public synchronized List<String> messages(int from, int toUserOrRoom) {
		List<String> l = new ArrayList<String>();
		Set<Integer> seen = new HashSet<Integer>();
		for (Msg m : chatLog) {
			boolean match = m.src == from && (m.roomId != 0 ? m.roomId == toUserOrRoom : m.to == toUserOrRoom);
			if (match && seen.add(m.chatId)) {
				l.add(m.content);
			}
		}
		return l;
	}

	/** The member ids of a group room, empty if none. */
	public synchronized List<Integer> groupMembers(int roomId) {
		Group g = groups.get(roomId);
		return g == null ? new ArrayList<Integer>() : new ArrayList<Integer>(g.members);
	}

	/** The ids of a user's shares that are not deleted, newest first. */
	public synchronized List<Integer> sharesOf(int userId) {
		List<Integer> l = new ArrayList<Integer>();
		for (Share s : shares.descendingMap().values()) {
			if (!s.deleted && s.userId == userId) {
				l.add(s.id);
			}
		}
		return l;
	}

	public synchronized List<String> comments(int shareId) {
		List<String> l = new ArrayList<String>();
		Share s = shares.get(shareId);
		if (s != null) {
			for (Comment c : s.comments) {
				l.add(c.content);
			}
		}
		return l;
	}

	/** The bytes of an uploaded file by the last part of its URL, or null. */
	public synchronized byte[] file(String name) {
		return files.get(name);
	}

	/** Adds a member account of the web site (as its own registration would); returns its id. */
	public synchronized String addMember(String userName, String password, String company) {
		Member m = member(userName);
		if (m != null) {
			return m.uid;
		}
		m = new Member();
		m.uid = memberUid();
		m.userName = userName;
		m.password = password;
		m.nickName = userName;
		m.company = company == null ? "" : company;
		members.put(m.uid, m);
		return m.uid;
	}

	public synchronized int coins(int userId) {
		User u = user(userId);
		return u == null ? 0 : u.coin;
	}

	/** The ids of the gifts one user gave to another user or to a share, oldest first. */
	public synchronized List<Integer> gifts(int from, int toUserOrShare) {
		List<Integer> l = new ArrayList<Integer>();
		for (GiftRecord r : giftRecords) {
			if (r.from == from && (r.shareId != 0 ? r.shareId : r.to) == toUserOrShare) {
				l.add(r.giftId);
			}
		}
		return l;
	}

	/** Makes check update (12) answer that a newer version exists. */
	public synchronized void setLatestVersion(String version, String installUrl, String description, boolean must) {
		latestVersion = version;
		latestUrl = installUrl == null ? "" : installUrl;
		latestDescription = description == null ? "" : description;
		latestMust = must;
	}

	/** Adds an announcement that notice sync (1629) hands out. */
	public synchronized void addNotice(String title, String detail) {
		Notice n = new Notice();
		n.id = notices.size() + 1;
		n.sort = n.id;
		n.title = title;
		n.detail = detail;
		n.createTime = webTime(System.currentTimeMillis());
		notices.add(n);
	}
}
