/*
 * Stand-in for the app's backend, which can't be had: chat, uploads and group chat rooms.
 * 101 chat (to a user, or to "chatroom@N"): 104 to the sender; 102 to the recipient, or 110 to
 * each other member of the room. A message waits until the recipient acknowledges it (103) and is
 * handed out again on 105 (offline messages -> 106, with zero start ids when nothing waits).
 * 107 upload (9668) -> 108, 111 broken-point upload (9669) -> 112: the file is kept and served
 * by WebHandler at the URL handed back.
 * Group rooms: 1609 create, 1611 invite/remove, 1601 info, 1603 rename, 1605 join, 1607 leave,
 * 1613 members, 1619 keep in contacts, 1623 my rooms.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import stubserver.StubServer.Call;
import stubserver.StubState.Group;
import stubserver.StubState.Msg;
import stubserver.StubState.Partial;
import stubserver.StubState.User;
import stubserver.Wire.In;
import stubserver.Wire.Out;

final class ChatCommands {

	/** chat status in 104 (the client stores it on the message): 0 sent, 1 not sent, 3 not a member */
	static final byte SENT = 0, NOT_SENT = 1, NOT_MEMBER = 3;
	static final String ROOM = "chatroom@";
	/** the largest reply body the client reads: its frame length (12 + body) is at most 51187 */
	static final int REPLY_MAX = 51175;

	private ChatCommands() {
	}

	static boolean handle(Call c) throws IOException {
		StubState st = c.state;
		In in = c.in();
		User me = st.user(c.userId);
		switch (c.req.command) {
		case 101:
			chat(c, in, me);
			return true;
		case 103: { // acknowledged: no longer waits
			in.i16();
			int chatId = in.i32();
			TreeMap<Integer, Msg> p = st.pending.get(c.userId);
			if (p != null) {
				p.remove(chatId);
			}
			return true;
		}
		case 105:
			offline(c, in);
			return true;
		case 107:
			upload(c, in);
			return true;
		case 111:
			brokenpointUpload(c, in);
			return true;
		case 1609: { // create -> 1610 (status, "chatroom@N")
			String ids = in.s16();
			List<Integer> add = users(st, ids);
			if (me == null || add.isEmpty()) {
				c.reply(1610, new Out().u8(0).s8(""));
				return true;
			}
			Group g = new Group();
			g.id = st.groupId();
			g.master = me.id;
			g.members.add(me.id);
			g.members.addAll(add);
			g.name = defaultName(st, g);
			g.seq = st.seq();
			st.groups.put(g.id, g);
			c.reply(1610, new Out().u8(1).s8(ROOM + g.id));
			return true;
		}
		case 1611: { // invite (invitetype@1) or remove (invitetype@2) -> 1612 (0, 1 invited, 2 not removed, 3 removed; the id as digits)
			Group g = group(st, in.s8());
			List<Integer> ids = users(st, in.s16());
			boolean remove = in.s16().endsWith("2");
			byte status;
			if (g == null || me == null || !g.members.contains(me.id) || ids.isEmpty()) {
				status = remove ? (byte) 2 : 0;
			} else if (remove) {
				if (g.master != me.id) {
					status = 2;
				} else {
					for (Integer id : ids) {
						if (id != g.master) {
							g.members.remove(id);
						}
					}
					changed(g, st);
					status = 3;
				}
			} else {
				g.members.addAll(ids);
				changed(g, st);
				status = 1;
			}
			c.reply(1612, new Out().u8(status).s8(g == null ? "" : String.valueOf(g.id)));
			return true;
		}
		case 1601: { // room info -> 1602
			String roomId = in.s8();
			Group g = group(st, roomId);
			if (g != null) {
				Byte contact = g.contacts.get(c.userId);
				c.reply(1602, new Out().s8(roomId).i16(g.version).s8(g.name).s16(memberList(g)).s16(String.valueOf(g.master))
						.i32(contact == null ? 0 : contact));
			}
			return true;
		}
		case 1603: { // rename -> 1604
			String roomId = in.s8();
			String name = in.s8();
			Group g = group(st, roomId);
			byte status = 0;
			if (g != null && me != null && g.members.contains(me.id) && name.trim().length() > 0) {
				g.name = name;
				changed(g, st);
				status = 1;
			}
			c.reply(1604, new Out().u8(status).s8(roomId));
			return true;
		}
		case 1605: { // join -> 1606
			String roomId = in.s8();
			Group g = group(st, roomId);
			byte status = 0;
			if (g != null && me != null) {
				if (g.members.add(me.id)) {
					changed(g, st);
				}
				status = 1;
			}
			c.reply(1606, new Out().u8(status).s8(roomId));
			return true;
		}
		case 1607: { // leave -> 1608
			String roomId = in.s8();
			Group g = group(st, roomId);
			byte status = 0;
			if (g != null && me != null && g.members.remove(me.id)) {
				g.contacts.remove(me.id);
				if (g.members.isEmpty()) {
					st.groups.remove(g.id);
				} else {
					if (g.master == me.id) {
						g.master = g.members.iterator().next();
					}
					changed(g, st);
				}
				status = 1;
			}
			c.reply(1608, new Out().u8(status).s8(roomId));
			return true;
		}
		case 1613: { // members -> 1614
			String roomId = in.s8();
			Group g = group(st, roomId);
			Out o = new Out().s8(roomId);
			if (g != null) {
				for (Integer id : g.members) {
					User u = st.user(id);
					if (u != null && o.size() + 4 + 2 * 128 <= REPLY_MAX) {
						o.i32(u.id).s8(u.nickname).s8(u.avatar);
					}
				}
			}
			c.reply(1614, o);
			return true;
		}
		case 1619: { // keep (1) or drop (0) the room in my contacts -> 1620
			byte flag = in.i8();
			String roomId = in.s8();
			Group g = group(st, roomId);
			byte status = 0;
			if (g != null && me != null && g.members.contains(me.id)) {
				g.contacts.put(me.id, flag);
				status = 1;
			}
			c.reply(1620, new Out().u8(status).u8(flag).s8(roomId));
			return true;
		}
		case 1623: { // the rooms I am in -> 1624
			byte type = in.i8();
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			for (Group g : st.groups.values()) {
				if (me == null || g.id <= start || n >= num || !g.members.contains(me.id)) {
					continue;
				}
				Byte contact = g.contacts.get(me.id);
				body.i32(g.id).i32(g.master).i32(contact == null ? 0 : contact).i16(g.version).s8(g.name).s8(memberList(g));
				last = g.id;
				n++;
			}
			c.reply(1624, new Out().u8(type).i64(last).raw(body.toByteArray()));
			return true;
		}
		default:
			return false;
		}
	}

	/** 101: s8 dest, i64 the sender's row id, u8 content type, i32 play time, s16 content */
	private static void chat(Call c, In in, User me) throws IOException {
		StubState st = c.state;
		String dest = in.s8();
		long contentId = in.i64();
		byte type = in.i8();
		int playTime = in.i32();
		String content = in.s16();
		if (me == null) {
			c.reply(104, new Out().u8(NOT_SENT).i64(contentId));
			return;
		}
		if (dest.startsWith(ROOM)) {
			Group g = group(st, dest);
			if (g == null || !g.members.contains(me.id)) {
				c.reply(104, new Out().u8(NOT_MEMBER).i64(contentId));
				return;
			}
			for (Msg m : toRoom(st, g, me.id, type, playTime, content)) {
				c.push(m.to, 110, roomChat(m));
			}
			c.reply(104, new Out().u8(SENT).i64(contentId));
			return;
		}
		User to = dest.matches("[0-9]{1,9}") ? st.user(Integer.parseInt(dest)) : null;
		if (to == null) {
			c.reply(104, new Out().u8(NOT_SENT).i64(contentId));
			return;
		}
		if (st.blocks(to.id, me.id)) {
			// 303: refused by the recipient's blacklist (source command, recipient, row id, the request)
			byte[] b = c.req.body;
			c.reply(303, new Out().i16(101).i32(to.id).i64(contentId).raw(b));
			return;
		}
		Msg m = st.queue(me.id, to.id, 0, type, (byte) 0, playTime, content);
		st.chatLog.add(m);
		c.push(to.id, 102, userChat(m));
		c.reply(104, new Out().u8(SENT).i64(contentId));
	}

	/** a message from one member to a room: one copy, under one chat id, for each other member */
	static List<Msg> toRoom(StubState st, Group g, int from, byte type, int playTime, String content) {
		List<Msg> l = new ArrayList<Msg>();
		Msg first = null;
		for (Integer to : g.members) {
			if (to == from) {
				continue;
			}
			Msg m = st.queue(from, to, g.id, type, (byte) 0, playTime, content);
			if (first != null) {
				st.pending.get(to).remove(m.chatId);
				m.chatId = first.chatId;
				st.pending.get(to).put(m.chatId, m);
			} else {
				first = m;
			}
			st.chatLog.add(m);
			l.add(m);
		}
		return l;
	}

	/** a friend notice (content type 14, {"action":3} friends now / 5 no longer) from one user to another */
	static void notice(Call c, int from, int to, String json) {
		Msg m = c.state.queue(from, to, 0, (byte) 14, (byte) 0, 0, json);
		c.state.chatLog.add(m);
		c.push(to, 102, userChat(m));
	}

	/** 102: i16 db id, i32 chat id, i32 source, u8 type, i64 time, i32 play time, s16 content, s16 recipient id */
	static Out userChat(Msg m) {
		return new Out().i16(m.dbId).i32(m.chatId).i32(m.src).u8(m.contentType).i64(m.time).i32(m.playTime).s16(m.content)
				.s16(String.valueOf(m.to));
	}

	/** 110: i16 db id, i32 chat id, s8 "chatroom@N", i32 source, u8 type, u8 style, i64 time, i32 play time, s16 content, s16 recipient id */
	static Out roomChat(Msg m) {
		return new Out().i16(m.dbId).i32(m.chatId).s8(ROOM + m.roomId).i32(m.src).u8(m.contentType).u8(m.style).i64(m.time)
				.i32(m.playTime).s16(m.content).s16(String.valueOf(m.to));
	}

	/** 105 -> 106: what waits for the user after the given start id; zeros when nothing waits */
	private static void offline(Call c, In in) throws IOException {
		StubState st = c.state;
		long start = in.i64();
		in.i64();
		TreeMap<Integer, Msg> p = st.pending.get(c.userId);
		Out body = new Out();
		long last = 0;
		if (p != null) {
			for (Msg m : p.tailMap((int) Math.min(Integer.MAX_VALUE, start), false).values()) {
				String srcId = m.roomId != 0 ? ROOM + m.roomId : String.valueOf(m.src);
				Out one = new Out().i16(m.dbId).i32(m.chatId).i32(m.src).i16(m.contentType).i16(m.style).i64(m.time)
						.i32(m.playTime).i32(m.src).s8(srcId).s16(m.content).s8(String.valueOf(m.to));
				if (16 + body.size() + one.size() > REPLY_MAX) {
					break; // the rest on the next 105
				}
				body.raw(one.toByteArray());
				last = m.chatId;
			}
		}
		c.reply(106, new Out().i64(last).i64(0).raw(body.toByteArray()));
	}

	/** 107 on 9668: i64 file id, u8 file type, s8 extension; the file follows -> 108 (status, file id, URL) */
	private static void upload(Call c, In in) throws IOException {
		long fileId = in.i64();
		in.i8();
		String ext = ext(in.s8());
		byte[] data = c.fileBytes;
		if (data.length == 0 || data.length < c.req.trailer) {
			c.reply(108, new Out().u8(0).i64(fileId).s8(""));
			return;
		}
		String url = store(c, "f" + c.state.fileNo() + ext, data);
		c.reply(108, new Out().u8(1).i64(fileId).s8(url));
	}

	/**
	 * 111 on 9669: i32 resume offset, i64 first time, i64 file id, i32 file count, {u8 type, i32 size, s8 ext}*;
	 * the bytes from the offset follow. When all have come -> 112 (status, file id, one URL per file).
	 * A video (type 4) gets an .flv URL, as the client expects of this server; the bytes are kept as sent.
	 */
	private static void brokenpointUpload(Call c, In in) throws IOException {
		StubState st = c.state;
		int retry = in.i32();
		in.i64();
		long fileId = in.i64();
		int num = in.i32();
		List<Object[]> parts = new ArrayList<Object[]>();
		int total = 0;
		for (int i = 0; i < num; i++) {
			byte type = in.i8();
			int size = in.i32();
			String ext = ext(in.s8());
			parts.add(new Object[] { type, size, ext });
			total += size;
		}
		Partial p = st.partials.get(fileId);
		if (p == null || retry == 0 || p.data.length != total || retry > p.received) {
			p = new Partial();
			p.data = new byte[total];
			p.parts = parts;
			st.partials.put(fileId, p);
			if (retry != 0) {
				retry = 0; // nothing kept to resume from: what came is taken from the start
			}
		}
		byte[] data = c.fileBytes;
		int n = Math.min(data.length, total - retry);
		System.arraycopy(data, 0, p.data, retry, n);
		p.received = retry + n;
		if (p.received < total || total == 0) {
			return; // the client stopped; it can resume
		}
		st.partials.remove(fileId);
		Out o = new Out().u8(1).i64(fileId);
		int off = 0;
		for (Object[] part : parts) {
			int size = (Integer) part[1];
			byte[] f = new byte[size];
			System.arraycopy(p.data, off, f, 0, size);
			off += size;
			String ext = (Byte) part[0] == 4 ? ".flv" : (String) part[2];
			o.s8(store(c, "b" + st.fileNo() + ext, f));
		}
		c.reply(112, o);
	}

	private static String ext(String ext) {
		if (ext.length() == 0 || ext.startsWith(".")) {
			return ext.replaceAll("[^.A-Za-z0-9]", "");
		}
		return "." + ext.replaceAll("[^A-Za-z0-9]", "");
	}

	static String store(Call c, String name, byte[] data) {
		c.state.files.put(name, data);
		return c.server.fileBase + WebHandler.FILES + name;
	}

	// ---- group rooms ----

	static Group group(StubState st, String roomId) {
		String id = roomId.startsWith(ROOM) ? roomId.substring(ROOM.length()) : roomId;
		return id.matches("[0-9]{1,9}") ? st.groups.get(Integer.parseInt(id)) : null;
	}

	private static List<Integer> users(StubState st, String ids) {
		List<Integer> l = new ArrayList<Integer>();
		for (String s : ids.split(",")) {
			s = s.trim();
			if (s.matches("[0-9]{1,9}") && st.user(Integer.parseInt(s)) != null && !l.contains(Integer.parseInt(s))) {
				l.add(Integer.parseInt(s));
			}
		}
		return l;
	}

	private static String defaultName(StubState st, Group g) {
		StringBuilder b = new StringBuilder();
		int n = 0;
		for (Iterator<Integer> i = g.members.iterator(); i.hasNext() && n < 3; n++) {
			User u = st.user(i.next());
			if (u != null) {
				b.append(b.length() > 0 ? "、" : "").append(u.nickname);
			}
		}
		return b.toString();
	}

	private static String memberList(Group g) {
		StringBuilder b = new StringBuilder();
		for (Integer id : g.members) {
			b.append(b.length() > 0 ? "," : "").append(id);
		}
		return b.toString();
	}

	private static void changed(Group g, StubState st) {
		g.version++;
		g.seq = st.seq();
	}
}
