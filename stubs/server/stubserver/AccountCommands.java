/*
 * Stand-in for the app's backend, which can't be had: accounts and the own profile.
 * Login server (9667): 2 login, 4 register, 6/8 password find, 12 check update, 17 server info,
 * 22 third-party login, 1645 mobile register. Long connection: 19 connect, 1 heartbeat, 10 logout,
 * 1659 written off, 503/505 settings, 501 avatar, 507 password, 512/514 mobile binding, 516 email,
 * 518 user info, 520 coins, 522/524 photos, 526 inviter, 1653 sign in, 1655 favourite,
 * 1657 push info, 1661 privacy.
 * Each reply body is written in the order the client's parser (packet/parser) reads it.
 */
package stubserver;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import stubserver.StubServer.Call;
import stubserver.StubState.User;
import stubserver.Wire.In;
import stubserver.Wire.Out;

final class AccountCommands {

	private AccountCommands() {
	}

	static boolean handle(Call c) throws IOException {
		StubState st = c.state;
		In in = c.in();
		switch (c.req.command) {
		case 1: // heartbeat -> 21 (body ignored, but not empty)
			c.reply(21, new Out().u8(1));
			return true;
		case 17: // server info -> 18: the chat server address
			c.reply(18, new Out().s8(c.server.chatIp));
			return true;
		case 19: // long connection confirmed -> 20; then what waited for the user
			c.reply(20, new Out().u8(1));
			ContentCommands.pendingGifts(c);
			return true;
		case 2:
			login(c, in);
			return true;
		case 4:
			register(c, in);
			return true;
		case 1645:
			mobileRegister(c, in);
			return true;
		case 6:
		case 8:
			findPassword(c, in);
			return true;
		case 12:
			checkUpdate(c, in);
			return true;
		case 22:
			thirdPartyLogin(c, in);
			return true;
		case 10: { // logout -> 11
			in.i32();
			if (c.session != null) {
				c.server.unbind(c.session);
			}
			c.reply(11, new Out().u8(1));
			return true;
		}
		case 1659: { // written off (the account is closed) -> 1660
			int id = in.i32();
			User u = st.user(c.userId);
			byte status = 0;
			if (u != null && id == u.id) {
				u.writtenOff = true;
				status = 1;
			}
			c.reply(1660, new Out().u8(status));
			return true;
		}
		case 505: {
			User u = st.user(c.userId);
			if (u != null) {
				c.reply(506, settings(st, u));
			}
			return true;
		}
		case 503: { // settings save -> 504
			User u = st.user(c.userId);
			if (u == null) {
				c.reply(504, new Out().u8(0));
				return true;
			}
			u.sex = in.i8();
			u.categoryId = in.i32();
			u.nickname = in.s8();
			u.birthday = in.s8();
			u.signature = in.s8();
			u.state = in.s8();
			u.school = in.s8();
			u.fond = in.s8();
			u.career = in.s8();
			u.haunt = in.s8();
			changed(u);
			c.reply(504, new Out().u8(1));
			return true;
		}
		case 501: { // avatar (type 1) or the live room's logo -> 502
			byte type = in.i8();
			String url = in.s8();
			User u = st.user(c.userId);
			byte status = 0;
			if (u != null && url.length() > 0) {
				if (type == 1) {
					u.avatar = url;
				} else {
					ContentCommands.liveRoom(st, u).avatar = url;
				}
				changed(u);
				status = 1;
			}
			c.reply(502, new Out().u8(status).u8(type).s8(url));
			return true;
		}
		case 507: { // password change -> 508: 1 done, 2 old password wrong, 0 failed
			int oldLen = in.u8(), newLen = in.u8();
			String old = in.str(oldLen), now = in.str(newLen);
			User u = st.user(c.userId);
			byte status = 0;
			if (u != null) {
				status = !u.password.equals(old) ? (byte) 2 : now.length() == 0 ? 0 : (byte) 1;
				if (status == 1) {
					u.password = now;
				}
			}
			c.reply(508, new Out().u8(status));
			return true;
		}
		case 512: { // bind a mobile: send a code -> 513 (1 sent, 2 bound to another account)
			int cidLen = in.u8(), mobLen = in.u8();
			in.str(cidLen);
			String mobile = plainMobile(in.str(mobLen));
			User other = st.findAccount(mobile);
			byte status;
			if (other != null && other.id != c.userId) {
				status = 2;
			} else {
				issueCode(st, mobile);
				status = 1;
			}
			c.reply(513, new Out().u8(status));
			return true;
		}
		case 514: { // the code for the mobile -> 515 (1 bound, 4 no code for it, 6 wrong code)
			String code = in.s8();
			String sent = in.s8();
			String mobile = plainMobile(sent);
			String issued = st.codes.get(mobile);
			User u = st.user(c.userId);
			byte status;
			if (issued == null || u == null) {
				status = 4;
			} else if (!issued.equals(code)) {
				status = 6;
			} else {
				st.codes.remove(mobile);
				u.mobile = mobile;
				u.mobileVerified = true;
				changed(u);
				status = 1;
			}
			c.reply(515, new Out().u8(status).s8(sent));
			return true;
		}
		case 516: { // email change -> 517
			String email = in.rest();
			User u = st.user(c.userId);
			User other = st.findAccount(email);
			byte status = 0;
			if (u != null && email.contains("@") && (other == null || other == u)) {
				u.email = email;
				u.emailVerified = false;
				changed(u);
				status = 1;
			}
			c.reply(517, new Out().u8(status).s8(email));
			return true;
		}
		case 518: { // user info -> 519
			int id = in.i32();
			User u = st.user(id);
			c.reply(519, userInfo(st, c.userId, u, id));
			return true;
		}
		case 520: { // coin balance -> 521 (billing: zero unless a test set it)
			User u = st.user(c.userId);
			c.reply(521, new Out().i32(u == null ? 0 : u.coin));
			return true;
		}
		case 522: { // add a photo -> 523
			String url = in.s8();
			User u = st.user(c.userId);
			if (u == null || url.length() == 0) {
				c.reply(523, new Out().u8(0).i32(0).s8(url));
				return true;
			}
			int photoId = st.fileNo();
			u.photoId = join(u.photoId, ",", String.valueOf(photoId));
			u.photo = join(u.photo, ";", url);
			changed(u);
			c.reply(523, new Out().u8(1).i32(photoId).s8(url));
			return true;
		}
		case 524: { // delete a photo -> 525
			int photoId = in.i32();
			User u = st.user(c.userId);
			byte status = 0;
			if (u != null) {
				String[] ids = u.photoId.length() == 0 ? new String[0] : u.photoId.split(",");
				String[] urls = u.photo.length() == 0 ? new String[0] : u.photo.split(";");
				StringBuilder ni = new StringBuilder(), nu = new StringBuilder();
				for (int i = 0; i < ids.length; i++) {
					if (ids[i].equals(String.valueOf(photoId))) {
						status = 1;
						continue;
					}
					ni.append(ni.length() > 0 ? "," : "").append(ids[i]);
					if (i < urls.length) {
						nu.append(nu.length() > 0 ? ";" : "").append(urls[i]);
					}
				}
				u.photoId = ni.toString();
				u.photo = nu.toString();
				changed(u);
			}
			c.reply(525, new Out().u8(status).i32(photoId));
			return true;
		}
		case 526: { // who invited me -> 527
			int inviter = in.i32();
			User u = st.user(c.userId);
			byte status = 0;
			if (u != null && inviter != u.id && st.user(inviter) != null && u.inviterId == 0) {
				u.inviterId = inviter;
				status = 1;
			}
			c.reply(527, new Out().u8(status).i32(inviter));
			return true;
		}
		case 1653: { // daily sign in -> 1654: 1 signed now, 2 already signed today
			User u = st.user(c.userId);
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			byte state = 0;
			if (u != null) {
				if (today.equals(u.signalDay)) {
					state = 2;
				} else {
					u.signalDay = today;
					u.signalCount++;
					u.exp++;
					state = 1;
				}
			}
			c.reply(1654, new Out().u8(state).s8(today).s8(String.valueOf(u == null ? 0 : u.signalCount)));
			return true;
		}
		case 1655: { // keep a web share -> 1656
			User u = st.user(c.userId);
			if (u != null) {
				u.favorites.add(in.rest());
			}
			c.reply(1656, new Out().u8(u == null ? 0 : 1));
			return true;
		}
		case 1657: { // push alias -> 1658
			String alias = in.s8();
			String phone = in.s8();
			User u = st.user(c.userId);
			if (u != null) {
				u.pushAlias = alias;
				u.phoneType = phone;
			}
			c.reply(1658, new Out().u8(u == null ? 0 : 1).s8(alias));
			return true;
		}
		case 1661: { // own privacy -> 1662
			byte type = in.i8();
			int id = in.i32();
			User u = st.user(c.userId);
			byte status = 0;
			if (u != null && id == u.id) {
				u.privacy = type;
				status = 1;
			}
			c.reply(1662, new Out().u8(status).u8(u == null ? type : u.privacy));
			return true;
		}
		default:
			return false;
		}
	}

	// ---- login server ----

	private static void login(Call c, In in) throws IOException {
		StubState st = c.state;
		byte accountType = in.i8();
		int accLen = in.u8(), cidLen = in.u8(), pwLen = in.u8(), verLen = in.u8();
		String account = in.str(accLen);
		String clientId = in.str(cidLen);
		String password = in.str(pwLen);
		in.str(verLen);
		User u = null;
		if (accountType == StubState.ACCOUNT_ID && account.matches("[0-9]{1,9}")) {
			u = st.user(Integer.parseInt(account));
		}
		if (u == null) {
			u = st.findAccount(account);
		}
		if (u == null || !u.password.equals(password)) {
			c.reply(3, loginReply(c, (byte) 0, null, (byte) 0));
			return;
		}
		u.clientId = clientId;
		c.reply(3, loginReply(c, StubState.LOGIN_SUCCESS, u, (byte) 0));
	}

	/** 3: status, token user id, token code, DES key, chat server ip, login type, nickname, is bound to a member */
	private static Out loginReply(Call c, byte status, User u, byte type) {
		Out o = new Out().u8(status).i32(u == null ? 0 : u.id).i16(u == null ? 0 : c.state.random.nextInt(30000) + 1);
		byte[] key = new byte[8];
		if (u != null) {
			c.state.random.nextBytes(key);
		}
		o.raw(key).s8(u == null ? "" : c.server.chatIp).u8(type).s8(u == null ? "" : u.nickname);
		o.u8(u != null && !c.state.binds(u.id).isEmpty() ? 1 : 0);
		return o;
	}

	private static void register(Call c, In in) throws IOException {
		StubState st = c.state;
		String clientId = in.s8();
		in.s8(); // version
		String account = in.s8();
		String nickname = in.s8();
		byte sex = in.i8();
		String birthday = in.s8();
		String password = in.s8();
		byte status;
		User u = null;
		byte type = StubState.accountType(account);
		if (account.length() == 0 || st.findAccount(account) != null) {
			status = 3; // the account is taken: the client asks for another
		} else if (nickname.trim().length() == 0) {
			status = 2; // the client asks for another name
		} else if (type == StubState.ACCOUNT_MOBILE && !st.verifiedMobiles.contains(account)) {
			status = 0; // a mobile registers only after its code was verified (1645)
		} else if (type != StubState.ACCOUNT_MOBILE && type != StubState.ACCOUNT_EMAIL) {
			status = 3;
		} else {
			u = st.newUser(account, password, nickname);
			u.sex = sex;
			u.birthday = birthday;
			u.clientId = clientId;
			st.verifiedMobiles.remove(account);
			status = 1;
		}
		Out o = new Out().u8(status).i32(u == null ? 0 : u.id).i16(u == null ? 0 : st.random.nextInt(30000) + 1);
		byte[] key = new byte[8];
		if (u != null) {
			st.random.nextBytes(key);
		}
		o.raw(key).s8(u == null ? "" : u.password).s8(u == null ? "" : c.server.chatIp);
		c.reply(5, o);
	}

	/** 1645: step 0 sends a code (1 sent, 2 the mobile is registered), step 1 checks it (5 right, 6 wrong, 4 no code) */
	private static void mobileRegister(Call c, In in) throws IOException {
		StubState st = c.state;
		byte step = in.i8();
		int accLen = in.u8(), idLen = in.u8();
		String mobile = in.str(accLen);
		String id = in.str(idLen);
		byte status;
		if (step == 0) {
			if (st.findAccount(mobile) != null) {
				status = 2;
			} else {
				issueCode(st, mobile);
				status = 1;
			}
		} else {
			String issued = st.codes.get(mobile);
			if (issued == null) {
				status = 4;
			} else if (!issued.equals(id)) {
				status = 6;
			} else {
				st.codes.remove(mobile);
				st.verifiedMobiles.add(mobile);
				status = 5;
			}
		}
		c.reply(1646, new Out().u8(status));
	}

	/** A number as login and register use it: the binding commands send it as "+86-" + number. */
	private static String plainMobile(String mobile) {
		return mobile.startsWith("+86-") ? mobile.substring(4) : mobile;
	}

	static void issueCode(StubState st, String mobile) {
		String code = st.code();
		st.codes.put(mobile, code);
		st.send(mobile, "验证码 " + code);
	}

	/** 6 (mobile) / 8 (email): a temporary password "sent" to the account: 1 sent, 2 no mobile/email, 3 no account */
	private static void findPassword(Call c, In in) throws IOException {
		StubState st = c.state;
		boolean mobile = c.req.command == 6;
		in.i8();
		int accLen = in.u8(), cidLen = in.u8();
		String account = in.str(accLen);
		in.str(cidLen);
		User u = st.findAccount(account);
		byte status;
		if (u == null) {
			status = 3;
		} else if (mobile ? u.mobile.length() == 0 : u.email.length() == 0) {
			status = 2;
		} else {
			u.password = st.code();
			st.send(mobile ? u.mobile : u.email, "临时密码 " + u.password);
			status = 1;
		}
		c.reply(mobile ? 7 : 9, new Out().u8(status));
	}

	/** 12 -> 13: no newer version unless a test configured one */
	private static void checkUpdate(Call c, In in) throws IOException {
		StubState st = c.state;
		byte type = in.i8();
		int cidLen = in.u8(), verLen = in.u8();
		in.str(cidLen);
		String version = in.str(verLen);
		boolean newer = st.latestVersion != null && !st.latestVersion.equals(version);
		String v = newer ? st.latestVersion : version;
		byte[] vb = Wire.utf8(v, 127), ub = Wire.utf8(newer ? st.latestUrl : "", 127),
				db = Wire.utf8(newer ? st.latestDescription : "", 32767);
		Out o = new Out().u8(newer ? 1 : 0).u8(type).u8(vb.length).u8(ub.length).i16(db.length).raw(vb).raw(ub).raw(db);
		o.u8(newer && st.latestMust ? 1 : 0);
		c.reply(13, o);
	}

	/** 22: first try (enter type 1) logs in a bound third-party id or answers "not bound"; enter type 0 registers it with the name given */
	private static void thirdPartyLogin(Call c, In in) throws IOException {
		StubState st = c.state;
		byte enterType = in.i8();
		byte loginType = in.i8();
		String clientId = in.s8();
		in.s8(); // version
		in.s16(); // token
		String id = in.s8();
		String name = in.s8();
		String sex = in.s8();
		String avatar = in.s16();
		User u = null;
		for (User x : st.users.values()) {
			if (!x.writtenOff && id.length() > 0 && id.equals(x.thirdIds.get(loginType))) {
				u = x;
			}
		}
		if (u == null && id.length() > 0 && enterType == 0) {
			if (name.trim().length() == 0 || st.nicknameTaken(name)) {
				c.reply(3, nameReply(c, StubState.LOGIN_NOT_BIND_EXISTS, name));
				return;
			}
			u = st.newUser("", "", name);
			u.thirdIds.put(loginType, id);
			u.avatar = avatar;
			u.sex = "男".equals(sex) || "m".equals(sex) ? (byte) 1 : "女".equals(sex) || "f".equals(sex) ? (byte) 2 : 0;
		}
		if (u == null) {
			c.reply(3, nameReply(c, id.length() > 0 ? StubState.LOGIN_NOT_BIND : 0, name));
			return;
		}
		u.clientId = clientId;
		c.reply(3, loginReply(c, StubState.LOGIN_SUCCESS, u, (byte) 1));
	}

	/** a failed third-party login (type 1) that carries the suggested nickname */
	private static Out nameReply(Call c, byte status, String name) {
		return new Out().u8(status).i32(0).i16(0).raw(new byte[8]).s8("").u8(1).s8(name).u8(0);
	}

	// ---- bodies shared with other handlers ----

	static void changed(User u) {
		u.version++;
		u.lastupTime = System.currentTimeMillis();
	}

	static String join(String list, String sep, String item) {
		return list.length() == 0 ? item : list + sep + item;
	}

	/** 506: the own settings */
	static Out settings(StubState st, User u) {
		StubState.LiveRoom room = st.liveRooms.get(u.id);
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		Out o = new Out();
		o.i32(u.rank).i32(u.coin).i32(st.attentionNum(u.id)).i32(st.fansNum(u.id));
		o.u8(u.userType).u8(u.sex).i32(u.categoryId).u8(u.mobileVerified ? 1 : 0).u8(u.emailVerified ? 1 : 0);
		o.s8(u.nickname).s8(u.birthday).s8(u.email).s8(u.mobile).s8(u.avatar).s8(u.signature).s8(u.state);
		o.s8(u.school).s8(u.fond).s8(u.career).s8(u.haunt).s8(u.photoId).s16(u.photo);
		o.i32(u.inviterId).i32(room == null ? 0 : room.id).s8(room == null ? "" : room.name);
		o.s8(room == null ? "" : room.avatar).s16(room == null ? "" : room.description);
		o.i32(u.exp).s16(u.intro).s8("").u8(today.equals(u.signalDay) ? 1 : 0);
		return o;
	}

	/** 519: a user as the viewer sees it (status 0 and empty fields if there is no such user) */
	static Out userInfo(StubState st, int viewer, User u, int id) {
		Out o = new Out();
		if (u == null) {
			o.u8(0).i32(id).i32(0).i32(0).i32(0).i32(0).u8(0).u8(0).u8(0).i32(0).i16(0).i64(0);
			for (int i = 0; i < 12; i++) {
				o.s8("");
			}
			o.s16("").i32(0).s8("").s8("").s16("").i32(0).s16("").s8("");
			return o;
		}
		StubState.LiveRoom room = st.liveRooms.get(u.id);
		StubState.Relation rel = st.friends.containsKey(viewer) ? st.friends.get(viewer).get(u.id) : null;
		o.u8(1).i32(u.id).i32(u.rank).i32(u.id == viewer ? u.coin : 0).i32(st.attentionNum(u.id)).i32(st.fansNum(u.id));
		o.u8(rel != null ? 1 : 0).u8(u.userType).u8(u.sex).i32(u.categoryId).i16(u.version).i64(u.lastupTime);
		o.s8(u.lon).s8(u.lat).s8(u.mobile).s8(u.nickname).s8(u.birthday).s8(u.avatar).s8(u.signature);
		o.s8(u.state).s8(u.school).s8(u.fond).s8(u.career).s8(u.haunt).s16(u.photo);
		o.i32(room == null ? 0 : room.id).s8(room == null ? "" : room.name).s8(room == null ? "" : room.avatar);
		o.s16(room == null ? "" : room.description).i32(u.exp).s16(u.intro).s8(rel == null ? "" : rel.remark);
		return o;
	}
}
