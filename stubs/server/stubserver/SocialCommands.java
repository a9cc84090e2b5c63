/*
 * Stand-in for the app's backend, which can't be had: people and relations.
 * 1101 search; friends: 405 add (request), 417 pass, 1649 refuse/read, 1647/1651 request lists,
 * 401 list, 407 delete; 403 fans; 409/411/413 blacklist; 1635 remark; 1639/1641/1643 top and
 * free flags; 1637 recommended users; 1627 classes; 23/25 account binding; member binding 1501
 * list, 1503 bind, 1505 bind login, 1507 unbind, 1615 refresh company; 1625/1621 the web site's
 * login by QR code (the codes are the web side's, WebHandler).
 * The list commands page by a start id: the sequence number of the last entry handed out.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubState.FriendRequest;
import stubserver.StubState.Member;
import stubserver.StubState.MemberBind;
import stubserver.StubState.Relation;
import stubserver.StubState.User;
import stubserver.Wire.In;
import stubserver.Wire.Out;

final class SocialCommands {

	/** RefreshCompanyRspMsg.RefreshStatuses */
	static final byte REFRESH_SUCCESS = 1, REFRESHED = 2, IS_POWER = 3, NO_POWER = 4;
	static final long REFRESH_WAIT = 6 * 3600 * 1000L;

	private SocialCommands() {
	}

	static boolean handle(Call c) throws IOException {
		StubState st = c.state;
		In in = c.in();
		User me = st.user(c.userId);
		switch (c.req.command) {
		case 1101:
			search(c, in);
			return true;
		case 405:
			add(c, in, me);
			return true;
		case 417: { // pass a request -> 418; the requester learns it (418 now, or a friend notice later)
			int from = in.i32();
			byte status = 0;
			if (me != null && st.user(from) != null && (st.request(from, me.id) != null || st.isFriend(from, me.id))) {
				st.makeFriends(me.id, from);
				notifyPassed(c, me.id, from);
				status = 1;
			}
			c.reply(418, new Out().u8(status).i32(from));
			return true;
		}
		case 1649: { // 0 = read, 1 = refused (deleted); no reply
			byte type = in.i8();
			int from = in.i32();
			FriendRequest r = me == null ? null : st.request(from, me.id);
			if (r != null) {
				if (type == 1) {
					st.requests.remove(r);
				} else {
					r.readed = 1;
				}
			}
			return true;
		}
		case 1647:
		case 1651: { // requests received / sent -> 1648 / 1652
			long start = in.i64();
			int num = in.i32();
			boolean received = c.req.command == 1647;
			Out body = new Out();
			long last = start;
			int n = 0;
			for (FriendRequest r : st.requests) {
				if (me == null || r.seq <= start || n >= num || (received ? r.to : r.from) != me.id) {
					continue;
				}
				User other = st.user(received ? r.from : r.to);
				if (other == null) {
					continue;
				}
				body.i32(other.id).s8(other.nickname).s8(other.avatar).s8(r.remark).u8(r.readed).i64(r.createTime);
				last = r.seq;
				n++;
			}
			c.reply(received ? 1648 : 1652, new Out().i64(last).raw(body.toByteArray()));
			return true;
		}
		case 401: { // friends -> 402 (type 2 = masters, otherwise users)
			byte type = in.i8();
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			if (me != null) {
				for (Map.Entry<Integer, Relation> e : sorted(st.friends.get(me.id))) {
					User f = st.user(e.getKey());
					if (f == null || e.getValue().seq <= start || n >= num || (type == StubState.MASTER) != (f.userType == StubState.MASTER)) {
						continue;
					}
					body.i32(f.id).u8(f.sex).s8(f.birthday).s8(f.nickname).s8(f.avatar).s8(f.signature).s8(e.getValue().remark);
					last = e.getValue().seq;
					n++;
				}
			}
			c.reply(402, new Out().u8(type).i64(last).raw(body.toByteArray()));
			return true;
		}
		case 403: { // fans: the users who follow me -> 404
			long start = in.i64();
			int num = in.i32();
			List<long[]> fans = new ArrayList<long[]>();
			if (me != null) {
				for (Map.Entry<Integer, Map<Integer, Long>> e : st.follows.entrySet()) {
					Long seq = e.getValue().get(me.id);
					if (seq != null && seq > start) {
						fans.add(new long[] { seq, e.getKey() });
					}
				}
			}
			java.util.Collections.sort(fans, new java.util.Comparator<long[]>() {
				public int compare(long[] a, long[] b) {
					return Long.compare(a[0], b[0]);
				}
			});
			Out body = new Out();
			long last = start;
			int n = 0;
			for (long[] f : fans) {
				User u = st.user((int) f[1]);
				if (u == null || n >= num) {
					continue;
				}
				body.i32(u.id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar);
				last = f[0];
				n++;
			}
			c.reply(404, new Out().i64(last).raw(body.toByteArray()));
			return true;
		}
		case 407: { // delete a friend -> 408; the other side gets a friend notice (action 5)
			int other = in.i32();
			byte status = 0;
			if (me != null && st.isFriend(me.id, other)) {
				st.unfriend(me.id, other);
				ChatCommands.notice(c, me.id, other, "{\"action\":5}");
				status = 1;
			}
			c.reply(408, new Out().u8(status).i32(other));
			return true;
		}
		case 409: { // blacklist -> 410
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			if (me != null) {
				for (Map.Entry<Integer, Long> e : sortedSeq(st.blacklists.get(me.id))) {
					User u = st.user(e.getKey());
					if (u == null || e.getValue() <= start || n >= num) {
						continue;
					}
					body.i32(u.id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar);
					last = e.getValue();
					n++;
				}
			}
			c.reply(410, new Out().i64(last).raw(body.toByteArray()));
			return true;
		}
		case 411:
		case 413: { // add to / remove from the blacklist -> 412 / 414
			int other = in.i32();
			byte status = 0;
			if (me != null && other != me.id && st.user(other) != null) {
				if (c.req.command == 411) {
					if (!st.blocks(me.id, other)) {
						StubState.of(st.blacklists, me.id).put(other, st.seq());
					}
					status = 1;
				} else if (st.blocks(me.id, other)) {
					st.blacklists.get(me.id).remove(other);
					status = 1;
				}
			}
			c.reply(c.req.command + 1, new Out().u8(status).i32(other));
			return true;
		}
		case 1635: { // remark on a friend -> 1636
			String uid = in.s8();
			String remark = in.s8();
			byte status = 0;
			Relation r = me == null || !uid.matches("[0-9]{1,9}") || !st.friends.containsKey(me.id) ? null
					: st.friends.get(me.id).get(Integer.parseInt(uid));
			if (r != null) {
				r.remark = remark;
				status = 1;
			}
			c.reply(1636, new Out().u8(status).s8(uid).s8(remark));
			return true;
		}
		case 1639:
		case 1641: { // a conversation's top / free (no disturb) flag -> 1640 / 1642
			String uid = in.s8();
			byte value = in.i8();
			byte isRoom = in.i8();
			byte status = 0;
			if (me != null && uid.matches("[0-9]{1,9}")) {
				String key = isRoom + ":" + uid;
				Map<String, StubState.ChatFlags> flags = StubState.of(st.chatFlags, me.id);
				StubState.ChatFlags f = flags.get(key);
				if (f == null) {
					f = new StubState.ChatFlags();
					f.id = Integer.parseInt(uid);
					f.type = isRoom;
					flags.put(key, f);
				}
				f.seq = st.seq();
				if (c.req.command == 1639) {
					f.isTop = value == 0 ? 0 : (int) (System.currentTimeMillis() / 1000);
				} else {
					f.isFree = value;
				}
				status = 1;
				if (c.req.command == 1639) {
					c.reply(1640, new Out().u8(status).s8(uid).i32(f.isTop).u8(isRoom));
				} else {
					c.reply(1642, new Out().u8(status).s8(uid).u8(f.isFree).u8(isRoom));
				}
				return true;
			}
			if (c.req.command == 1639) {
				c.reply(1640, new Out().u8(status).s8(uid).i32(0).u8(isRoom));
			} else {
				c.reply(1642, new Out().u8(status).s8(uid).u8(0).u8(isRoom));
			}
			return true;
		}
		case 1643: { // the flags -> 1644
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			if (me != null && st.chatFlags.containsKey(me.id)) {
				List<StubState.ChatFlags> l = new ArrayList<StubState.ChatFlags>(st.chatFlags.get(me.id).values());
				java.util.Collections.sort(l, new java.util.Comparator<StubState.ChatFlags>() {
					public int compare(StubState.ChatFlags a, StubState.ChatFlags b) {
						return Long.compare(a.seq, b.seq);
					}
				});
				for (StubState.ChatFlags f : l) {
					if (f.seq <= start || n >= num) {
						continue;
					}
					body.i32(me.id).i32(f.id).u8(f.type).u8(f.isFree).i32(f.isTop);
					last = f.seq;
					n++;
				}
			}
			c.reply(1644, new Out().i64(last).raw(body.toByteArray()));
			return true;
		}
		case 1637: { // recommended users: those I have no relation with, of the class asked (0 any) -> 1638, 36 a page
			in.i32(); // area: users keep their area only as text (haunt), so it picks nobody out here
			int classify = in.i32();
			int start = in.i32();
			Out body = new Out();
			int last = start, n = 0;
			for (User u : st.users.values()) {
				if (u.writtenOff || me == null || u.id == me.id || u.id <= start || n >= 36 || st.isFriend(me.id, u.id)
						|| st.blocks(me.id, u.id) || classify != 0 && u.categoryId != classify) {
					continue;
				}
				body.i32(u.id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar).s8(u.signature).u8(0).s8("");
				last = u.id;
				n++;
			}
			c.reply(1638, new Out().i32(last).raw(body.toByteArray()));
			return true;
		}
		case 1627: // user classes -> 1628 (JSON text)
			c.reply(1628, new Out().raw(Wire.utf8(WebHandler.classesJson(false), Integer.MAX_VALUE)));
			return true;
		case 23: { // bound third-party accounts -> 24
			Out body = new Out();
			if (me != null) {
				for (Map.Entry<Byte, String> e : me.binds.entrySet()) {
					body.u8(e.getKey()).s8(e.getValue());
				}
			}
			c.reply(24, body);
			return true;
		}
		case 25: { // bind (or with an empty name unbind) an account -> 26
			byte type = in.i8();
			String id = in.s8();
			String name = in.s8();
			byte status = 0;
			if (me != null) {
				if (name.length() == 0) {
					me.binds.remove(type);
					me.thirdIds.remove(type);
				} else {
					me.binds.put(type, name);
					me.thirdIds.put(type, id);
				}
				status = 1;
			}
			c.reply(26, new Out().u8(status).u8(type).s8(id));
			return true;
		}
		case 1501: { // bound member accounts -> 1502 (status: live power, a paid membership)
			Out body = new Out();
			boolean power = false;
			if (me != null) {
				for (MemberBind b : st.binds(me.id)) {
					Member m = st.members.get(b.uid);
					if (m == null) {
						continue;
					}
					power |= b.status == 2 && st.paid(m);
					member(body.u8(b.status), m);
				}
			}
			c.reply(1502, new Out().u8(power ? IS_POWER : NO_POWER).raw(body.toByteArray()));
			return true;
		}
		case 1503: { // bind a member account -> 1504: 1 bound, 2 already bound, 0 wrong name or password
			String name = in.s8();
			String password = in.s8();
			Member m = st.member(name);
			byte status;
			MemberBind bind = null;
			if (me == null || m == null || !WebHandler.memberPassword(m, password)) {
				status = 0;
			} else if (st.boundUser(m.uid) != 0) {
				status = 2;
			} else {
				bind = new MemberBind();
				bind.uid = m.uid;
				bind.status = st.binds(me.id).isEmpty() ? (byte) 2 : (byte) 1;
				st.binds(me.id).add(bind);
				status = 1;
			}
			Out o = new Out().u8(status).u8(bind == null ? 0 : bind.status);
			if (m != null && status == 1) {
				member(o, m);
			} else {
				o.s8("").s8(name).s8("").s8("").s8("").s8("");
			}
			c.reply(1504, o);
			return true;
		}
		case 1505: { // use a bound member account -> 1506
			String uid = in.s8();
			byte status = 0;
			if (me != null) {
				for (MemberBind b : st.binds(me.id)) {
					if (b.uid.equals(uid)) {
						status = 1;
					}
				}
				if (status == 1) {
					for (MemberBind b : st.binds(me.id)) {
						b.status = b.uid.equals(uid) ? (byte) 2 : 1;
					}
				}
			}
			c.reply(1506, new Out().u8(status).s8(uid));
			return true;
		}
		case 1507: { // unbind -> 1508
			String uid = in.s8();
			byte status = 0;
			if (me != null) {
				for (Iterator<MemberBind> i = st.binds(me.id).iterator(); i.hasNext();) {
					if (i.next().uid.equals(uid)) {
						i.remove();
						status = 1;
					}
				}
			}
			c.reply(1508, new Out().u8(status).s8(uid));
			return true;
		}
		case 1615: { // refresh the company once in 6 hours -> 1616 (status, 8, time left)
			in.i8();
			String uid = in.rest();
			Member m = me == null ? null : st.members.get(uid);
			byte status;
			long left = 0;
			if (m == null || st.boundUser(uid) != me.id) {
				status = NO_POWER;
			} else if (System.currentTimeMillis() - m.lastRefresh < REFRESH_WAIT) {
				status = REFRESHED;
				left = REFRESH_WAIT - (System.currentTimeMillis() - m.lastRefresh);
			} else {
				m.lastRefresh = System.currentTimeMillis();
				status = REFRESH_SUCCESS;
			}
			c.reply(1616, new Out().u8(status).u8(8).i64(left));
			return true;
		}
		case 415: { // a phone contact: 416 when it is a user's mobile
			int cidLen = in.u8(), phoneLen = in.u8(), nameLen = in.u8();
			in.str(cidLen);
			String phone = in.str(phoneLen);
			in.str(nameLen);
			User u = StubState.accountType(phone) == StubState.ACCOUNT_MOBILE ? st.findAccount(phone) : null;
			if (u != null) {
				c.reply(416, new Out().i32(u.id).s8(phone));
			}
			return true;
		}
		case 901: { // nearby: keep my position, list the others that gave one -> 902
			String lon = in.s8();
			String lat = in.s8();
			byte sex = in.i8();
			long time = in.i64();
			long start = in.i64();
			int num = in.i32();
			if (me != null) {
				me.lon = lon;
				me.lat = lat;
			}
			Out body = new Out();
			long last = start;
			int n = 0;
			for (User u : st.users.values()) {
				if (u.writtenOff || me == null || u.id == me.id || u.id <= start || n >= num || u.lon.length() == 0
						|| (sex != 0 && u.sex != sex)) {
					continue;
				}
				body.i32(u.id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar).i64(u.lastupTime).s8(u.lon).s8(u.lat).u8(0);
				last = u.id;
				n++;
			}
			c.reply(902, new Out().u8(sex).i64(time).i64(last).raw(body.toByteArray()));
			return true;
		}
		case 201: { // a call: the stand-in has no media path, so the callee counts as offline -> 301
			in.i64();
			in.i8();
			byte accountType = in.i8();
			String account = in.s8();
			User to = accountType == StubState.ACCOUNT_ID && account.matches("[0-9]{1,9}") ? st.user(Integer.parseInt(account))
					: st.findAccount(account);
			byte[] b = c.req.body;
			c.reply(301, new Out().i16(201).i32(to == null ? 0 : to.id).i16(b.length).raw(b));
			return true;
		}
		case 1621: { // log in to the web site by a QR code it showed (scope "cancel": refuse) -> 1622:
			// 1 done, 2 no member account bound to log in as, 0 an unknown, used or expired code
			String scope = in.s8();
			String website = in.s8();
			in.s8();
			WebHandler.QrLogin q = WebHandler.qrLogin(st, website, in.s8());
			byte status = 0;
			if (me != null && q != null && q.state == 0) {
				MemberBind b = WebHandler.activeBind(st, me.id);
				if ("cancel".equals(scope)) {
					q.state = 2;
					status = 1;
				} else if (b == null) {
					status = 2;
				} else {
					q.state = 1;
					q.memberUid = b.uid;
					status = 1;
				}
			}
			c.reply(1622, new Out().u8(status));
			return true;
		}
		case 1625: { // check a web site's QR code -> 1626: its id while it can be used, else 0
			String website = in.s8();
			WebHandler.QrLogin q = WebHandler.qrLogin(st, website, in.s8());
			int id = q == null || q.state != 0 ? 0 : q.id;
			c.reply(1626, new Out().u8(id > 0 ? 1 : 0).i32(id));
			return true;
		}
		default:
			return false;
		}
	}

	private static void member(Out o, Member m) {
		o.s8(m.uid).s8(m.userName).s8(m.nickName).s8(m.company).s8(m.salePhone).s8(m.servicePhone);
	}

	/** 1101 -> 1102: type 1 users / 2 masters; search type 1 id (or account), 2 name, 3 product (none kept) */
	private static void search(Call c, In in) throws IOException {
		StubState st = c.state;
		long start = in.i64();
		int num = in.i32();
		String key = in.s8();
		byte type = in.i8();
		byte searchType = in.i8();
		Out body = new Out();
		long last = start;
		int n = 0;
		String k = key.trim().toLowerCase();
		for (User u : st.users.values()) {
			if (u.writtenOff || u.id <= start || n >= num || u.id == c.userId || k.length() == 0) {
				continue;
			}
			if ((type == StubState.MASTER) != (u.userType == StubState.MASTER)) {
				continue;
			}
			boolean match;
			if (searchType == 1) {
				match = k.equals(String.valueOf(u.id)) || k.equals(u.mobile) || k.equalsIgnoreCase(u.email);
			} else if (searchType == 2) {
				match = u.nickname.toLowerCase().contains(k);
			} else {
				match = false;
			}
			if (!match) {
				continue;
			}
			body.i32(u.id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar).s8(u.signature);
			last = u.id;
			n++;
		}
		c.reply(1102, new Out().u8(type).i64(last).s8(key).raw(body.toByteArray()));
	}

	/** 405 -> 406: 1 asked (or, if the other side asked first, friends now), 2 no such user, 0 refused */
	private static void add(Call c, In in, User me) throws IOException {
		StubState st = c.state;
		byte accountType = in.i8();
		String account = in.s8();
		String remark = in.s8();
		User to = null;
		if (accountType == StubState.ACCOUNT_ID && account.matches("[0-9]{1,9}")) {
			to = st.user(Integer.parseInt(account));
		}
		if (to == null) {
			to = st.findAccount(account);
		}
		byte status;
		if (to == null) {
			status = 2;
		} else if (me == null || to.id == me.id || st.blocks(to.id, me.id)) {
			status = 0;
		} else if (st.isFriend(me.id, to.id)) {
			status = 1;
		} else if (st.request(to.id, me.id) != null) {
			st.makeFriends(me.id, to.id);
			notifyPassed(c, me.id, to.id);
			status = 1;
		} else {
			FriendRequest r = st.request(me.id, to.id);
			if (r == null) {
				r = new FriendRequest();
				r.from = me.id;
				r.to = to.id;
				st.requests.add(r);
			}
			r.seq = st.seq();
			r.remark = remark;
			r.readed = 0;
			r.createTime = System.currentTimeMillis();
			st.follow(me.id, to.id);
			status = 1;
		}
		c.reply(406, new Out().u8(status).i32(to == null ? 0 : to.id).u8(accountType).s8(account));
	}

	/** tells the one who asked that the request passed: 418 if connected, else a friend notice (action 3) to collect */
	private static void notifyPassed(Call c, int passer, int asker) {
		if (c.online(asker)) {
			c.push(asker, 418, new Out().u8(1).i32(passer));
		} else {
			ChatCommands.notice(c, passer, asker, "{\"action\":3}");
		}
	}

	private static List<Map.Entry<Integer, Relation>> sorted(Map<Integer, Relation> m) {
		List<Map.Entry<Integer, Relation>> l = new ArrayList<Map.Entry<Integer, Relation>>();
		if (m != null) {
			l.addAll(m.entrySet());
		}
		java.util.Collections.sort(l, new java.util.Comparator<Map.Entry<Integer, Relation>>() {
			public int compare(Map.Entry<Integer, Relation> a, Map.Entry<Integer, Relation> b) {
				return Long.compare(a.getValue().seq, b.getValue().seq);
			}
		});
		return l;
	}

	private static List<Map.Entry<Integer, Long>> sortedSeq(Map<Integer, Long> m) {
		List<Map.Entry<Integer, Long>> l = new ArrayList<Map.Entry<Integer, Long>>();
		if (m != null) {
			l.addAll(m.entrySet());
		}
		java.util.Collections.sort(l, new java.util.Comparator<Map.Entry<Integer, Long>>() {
			public int compare(Map.Entry<Integer, Long> a, Map.Entry<Integer, Long> b) {
				return Long.compare(a.getValue(), b.getValue());
			}
		});
		return l;
	}
}
