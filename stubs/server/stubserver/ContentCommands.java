/*
 * Stand-in for the app's backend, which can't be had: shares, sutras, gifts, notices, live rooms.
 * Shares: 1326 release, 1317 list, 1315 of a user, 1319 joined, 1322/1324 realize list, 1303
 * info, 1307 statistics, 1309 mark, 1311/1313/1617 comments, 1305 delete, 1321 click, 821/823
 * gifts. Sutras: 1401 list, 1403 info, 1405 read count. Gifts: 807 menu, 809 by category, 815
 * info, 813 box, 801 send (802 to the recipient, 803 to the sender), 817 received, 818 a user's
 * gifts, 804 to a live room. Notices: 1629. Live rooms: 701 join, 703 exit, 704 chat, 707 logo,
 * 709 modify, 711 info, 713 members, 718 status, 1005 list.
 * Billing stays unpaid: a gift bought with coins needs a balance only a test can set, and
 * membership (notice 1629) is unpaid unless a test set it.
 */
package stubserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubState.Comment;
import stubserver.StubState.Gift;
import stubserver.StubState.GiftRecord;
import stubserver.StubState.LiveRoom;
import stubserver.StubState.Msg;
import stubserver.StubState.Share;
import stubserver.StubState.Sutra;
import stubserver.StubState.User;
import stubserver.Wire.In;
import stubserver.Wire.Out;

public final class ContentCommands {

	/** gift send results the client knows: 1 sent, 0 failed (no coins), 2 no such gift, 3 no such user, 5 not in the box */
	static final byte GIFT_OK = 1, GIFT_FAIL = 0, GIFT_NONE = 2, GIFT_NO_USER = 3, GIFT_NOT_IN_BOX = 5;
	static final byte FROM_BOX = 1, WITH_COINS = 2;

	private ContentCommands() {
	}

	static boolean handle(Call c) throws IOException {
		StubState st = c.state;
		In in = c.in();
		User me = st.user(c.userId);
		switch (c.req.command) {
		// ---- shares ----
		case 1326:
			release(c, in, me);
			return true;
		case 1303: { // share info -> 1304
			int id = in.i32();
			Share s = share(st, id);
			Out o = new Out();
			if (s == null) {
				o.u8(0).i32(id).i32(0).u8(0).i64(0).i32(0).i32(0).i32(0).i32(0).i32(0).u8(0).i32(0).i32(0);
				o.s8("").s16("").s16("").s16("").u8(0).i32(0).s32("");
			} else {
				Byte mine = s.marks.get(c.userId);
				o.u8(1).i32(s.id).i32(s.userId).u8(s.type).i64(s.time).i32(s.width).i32(s.height).i32(s.playTime);
				o.i32(s.score()).i32(s.marks.size()).u8(mine == null ? 0 : mine).i32(s.viewCount).i32(s.comments.size());
				o.s8(s.tag).s16(s.description).s16(s.cover()).s16(s.content()).u8(s.pushIndustry).i32(s.isShow).s32(s.unreason);
			}
			c.reply(1304, o);
			return true;
		}
		case 1305: { // delete -> 1306
			int id = in.i32();
			Share s = share(st, id);
			byte status = 0;
			if (s != null && s.userId == c.userId) {
				s.deleted = true;
				status = 1;
			}
			c.reply(1306, new Out().u8(status).i32(id));
			return true;
		}
		case 1307: { // statistics of some shares -> 1308
			Out o = new Out();
			while (in.remaining() >= 4) {
				Share s = share(st, in.i32());
				if (s != null) {
					o.i32(s.id).i32(s.score()).i32(s.marks.size()).i32(s.viewCount).i32(s.comments.size());
				}
			}
			c.reply(1308, o);
			return true;
		}
		case 1309: { // like (1) or not (0) -> 1310: 1 liked, 2 like taken back, 3 the share is gone,
			// 4 liked already, 5 not liked to take back
			int id = in.i32();
			byte score = in.i8();
			Share s = share(st, id);
			if (s == null || me == null) {
				c.reply(1310, new Out().u8(3).i32(id).u8(score).i32(0).i32(0));
				return true;
			}
			boolean had = s.marks.containsKey(me.id);
			byte status;
			if (score == 0) {
				status = had ? (byte) 2 : 5;
				s.marks.remove(me.id);
			} else {
				status = had ? (byte) 4 : 1;
				s.marks.put(me.id, score);
			}
			c.reply(1310, new Out().u8(status).i32(id).u8(score).i32(s.score()).i32(s.marks.size()));
			return true;
		}
		case 1311: { // comments, newest first -> 1312
			int id = in.i32();
			long start = in.i64();
			int num = in.i32();
			Share s = share(st, id);
			Out body = new Out();
			long last = start;
			int n = 0;
			if (s != null) {
				for (int i = s.comments.size() - 1; i >= 0 && n < num; i--) {
					Comment cm = s.comments.get(i);
					if (start > 0 && cm.id >= start) {
						continue;
					}
					User u = st.user(cm.userId);
					body.i32(cm.id).i32(cm.userId).i64(cm.time).s8(u == null ? "" : u.nickname).s8(u == null ? "" : u.avatar)
							.s16(cm.content);
					last = cm.id;
					n++;
				}
			}
			c.reply(1312, new Out().i32(id).i64(last).raw(body.toByteArray()));
			return true;
		}
		case 1313: { // comment -> 1314 (1 done, 3 the share is gone; the new comment's id)
			int id = in.i32();
			long local = in.i64();
			int replyTo = in.i32();
			String content = in.s16();
			Share s = share(st, id);
			if (s == null || me == null || content.length() == 0) {
				c.reply(1314, new Out().u8(s == null ? 3 : 0).i32(id).i64(local).i32(0));
				return true;
			}
			Comment cm = new Comment();
			cm.id = st.commentId();
			cm.userId = me.id;
			cm.replyTo = replyTo;
			cm.time = System.currentTimeMillis();
			cm.content = content;
			s.comments.add(cm);
			c.reply(1314, new Out().u8(1).i32(id).i64(local).i32(cm.id));
			return true;
		}
		case 1617: { // delete a comment (own, or on an own share) -> 1618
			int id = in.i32();
			long local = in.i64();
			int commentId = in.i32();
			Share s = share(st, id);
			byte status = 0;
			if (s != null) {
				for (Iterator<Comment> i = s.comments.iterator(); i.hasNext();) {
					Comment cm = i.next();
					if (cm.id == commentId && (cm.userId == c.userId || s.userId == c.userId)) {
						i.remove();
						status = 1;
					}
				}
			}
			c.reply(1618, new Out().u8(status).i32(id).i64(local).i32(commentId));
			return true;
		}
		case 1315: { // a user's shares, newest first -> 1316
			int userId = in.i32();
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = 0;
			int n = 0;
			for (Share s : newest(st, start)) {
				if (s.userId != userId || n >= num) {
					continue;
				}
				body.i32(s.id).u8(s.type).i64(s.time).i32(s.playTime).s16(s.description).u8(s.pushIndustry).i32(s.isShow)
						.s8(s.unreason).s16(s.cover());
				last = s.id;
				n++;
			}
			c.reply(1316, new Out().i32(userId).i64(n == 0 ? start : last).raw(body.toByteArray()));
			return true;
		}
		case 1317: { // the share list: category -1 (recommended) and 0 = all, else that class -> 1318
			int category = in.i32();
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			for (Share s : newest(st, start)) {
				if (n >= num || category > 0 && s.shareClassify != category) {
					continue;
				}
				body.i32(s.id).i32(s.userId).u8(s.type).i64(s.time).i32(s.playTime).s16(s.description).u8(s.pushIndustry)
						.s16(s.cover());
				last = s.id;
				n++;
			}
			c.reply(1318, new Out().i32(category).i64(last).raw(body.toByteArray()));
			return true;
		}
		case 1319: { // shares I commented on or liked -> 1320
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			for (Share s : newest(st, start)) {
				if (n >= num || !joined(s, c.userId)) {
					continue;
				}
				body.i32(s.id).i32(s.userId).u8(s.type).i64(s.time).i32(s.playTime).s16(s.description).u8(s.pushIndustry)
						.s8(s.cover());
				last = s.id;
				n++;
			}
			c.reply(1320, new Out().i64(last).raw(body.toByteArray()));
			return true;
		}
		case 1321: { // viewed; no reply
			Share s = share(st, in.i32());
			if (s != null) {
				s.viewCount++;
			}
			return true;
		}
		case 1322: { // the realize list (shares with their authors) -> 1323
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			for (Share s : newest(st, start)) {
				if (n >= num) {
					break;
				}
				User u = st.user(s.userId);
				Byte mine = s.marks.get(c.userId);
				body.i32(s.id).i32(s.userId).i32(s.score()).i32(s.comments.size()).u8(mine == null ? 0 : mine);
				body.s8(u == null ? "" : u.nickname).s8(u == null ? "" : u.avatar).u8(s.type).i64(s.time).i32(s.playTime);
				body.s16(s.description).u8(s.pushIndustry).i32(s.isShow).s32(s.unreason).s16(s.cover());
				last = s.id;
				n++;
			}
			c.reply(1323, new Out().i64(last).raw(body.toByteArray()));
			return true;
		}
		case 1324: { // the newest share id -> 1325
			List<Share> l = newest(st, 0);
			c.reply(1325, new Out().i32(l.isEmpty() ? 0 : l.get(0).id));
			return true;
		}
		case 821: { // a gift to a share's author -> 822
			long local = in.i64();
			int shareId = in.i32();
			int giftId = in.i32();
			int num = in.i32();
			byte src = in.i8();
			Share s = share(st, shareId);
			byte status = s == null ? GIFT_NO_USER : give(c, me, st.user(s.userId), giftId, num, src, 0, shareId);
			if (status == GIFT_OK) {
				StubState.ShareGift g = new StubState.ShareGift();
				g.userId = me.id;
				g.giftId = giftId;
				g.num = num;
				s.gifts.add(g);
			}
			c.reply(822, new Out().u8(status).i32(shareId).i32(giftId).i64(local));
			return true;
		}
		case 823: { // gifts on a share -> 824
			int shareId = in.i32();
			long start = in.i64();
			int num = in.i32();
			Share s = share(st, shareId);
			Out body = new Out();
			int total = 0, n = 0;
			if (s != null) {
				for (int i = 0; i < s.gifts.size(); i++) {
					StubState.ShareGift g = s.gifts.get(i);
					total += g.num;
					Gift gift = st.gifts.get(g.giftId);
					User u = st.user(g.userId);
					if (i < start || n >= num || gift == null || u == null) {
						continue;
					}
					body.i32(gift.id).i32(g.num).s8(gift.name).s8(gift.unit).s8(url(c, gift.thumbUrl));
					body.i32(u.id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar);
					n++;
				}
			}
			c.reply(824, new Out().i32(shareId).i64(start + n).i32(total).raw(body.toByteArray()));
			return true;
		}
		// ---- sutras ----
		case 1401: { // -> 1402
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			for (Sutra s : st.sutras.values()) {
				if (s.id <= start || n >= num) {
					continue;
				}
				body.i32(s.id).s8(s.name).i32(s.num);
				last = s.id;
				n++;
			}
			c.reply(1402, new Out().i64(last).raw(body.toByteArray()));
			return true;
		}
		case 1403: { // -> 1404
			int id = in.i32();
			Sutra s = st.sutras.get(id);
			Out o = new Out().u8(s == null ? 0 : 1).i32(id);
			if (s == null) {
				o.s16("").s16("").s16("").s16("").s8("").s8("").s16("").i32(0);
			} else {
				o.s16(s.name).s16(s.master).s16(s.lection).s16(s.description).s8(s.bigImgUrl).s8(s.smallImgUrl).s16(s.audioUrl)
						.i32(s.num);
			}
			c.reply(1404, o);
			return true;
		}
		case 1405: { // read once more -> 1406
			int id = in.i32();
			Sutra s = st.sutras.get(id);
			if (s != null) {
				s.num++;
			}
			c.reply(1406, new Out().u8(s == null ? 0 : 1).i32(id).i32(s == null ? 0 : s.num));
			return true;
		}
		// ---- gifts ----
		case 807: { // menu -> 808
			Out o = new Out();
			for (StubState.GiftMenu m : st.giftMenus) {
				o.i32(m.categoryId).s8(m.name).s8(m.url);
			}
			c.reply(808, o);
			return true;
		}
		case 809: { // gifts of a category (1 = the most sent) -> 810
			int category = in.i32();
			long start = in.i64();
			int num = in.i32();
			List<Gift> l = new ArrayList<Gift>(st.gifts.values());
			if (category == 1) {
				final Map<Integer, Integer> sent = new LinkedHashMap<Integer, Integer>();
				for (GiftRecord r : st.giftRecords) {
					Integer had = sent.get(r.giftId);
					sent.put(r.giftId, (had == null ? 0 : had) + r.num);
				}
				Collections.sort(l, new Comparator<Gift>() {
					public int compare(Gift a, Gift b) {
						Integer x = sent.get(a.id), y = sent.get(b.id);
						return (y == null ? 0 : y) - (x == null ? 0 : x);
					}
				});
			}
			Out body = new Out();
			long last = start;
			int n = 0;
			for (Gift g : l) {
				if (n >= num || category != 1 && (g.categoryId != category || g.id <= start)) {
					continue;
				}
				gift(c, body, g);
				last = g.id;
				n++;
			}
			c.reply(810, new Out().i32(category).i64(category == 1 ? 0 : last).raw(body.toByteArray()));
			return true;
		}
		case 815: { // -> 816
			int id = in.i32();
			Gift g = st.gifts.get(id);
			Out o = new Out();
			if (g == null) {
				o.u8(0).i32(id).i32(0).u8(0).i32(0).i32(0).i32(0).i64(0).u8(0).s8("").s8("").s8("").s8("");
			} else {
				gift(c, o.u8(1), g);
			}
			c.reply(816, o);
			return true;
		}
		case 813: { // my gift box -> 814
			Out o = new Out();
			if (me != null) {
				for (Map.Entry<Integer, Integer> e : me.giftBox.entrySet()) {
					if (e.getValue() > 0) {
						o.i32(e.getKey()).i32(e.getValue()).i32(e.getKey());
					}
				}
			}
			c.reply(814, o);
			return true;
		}
		case 801: { // a gift to a user -> 803; 802 to the user
			long local = in.i64();
			int to = in.i32();
			int giftId = in.i32();
			int num = in.i32();
			byte src = in.i8();
			byte status = give(c, me, st.user(to), giftId, num, src, 0, 0);
			c.reply(803, new Out().u8(status).i32(to).i32(giftId).i64(local));
			return true;
		}
		case 817: { // a gift record received: no longer handed out again
			long id = in.i64();
			for (GiftRecord r : st.giftRecords) {
				if (r.id == id && r.to == c.userId) {
					r.received = true;
				}
			}
			return true;
		}
		case 818: { // the gifts a user received -> 819
			int userId = in.i32();
			int num = in.i32();
			Map<Integer, Integer> got = new LinkedHashMap<Integer, Integer>();
			int total = 0;
			for (GiftRecord r : st.giftRecords) {
				if (r.to == userId) {
					Integer had = got.get(r.giftId);
					got.put(r.giftId, (had == null ? 0 : had) + r.num);
					total += r.num;
				}
			}
			Out o = new Out().i32(userId).i32(total);
			int n = 0;
			for (Map.Entry<Integer, Integer> e : got.entrySet()) {
				Gift g = st.gifts.get(e.getKey());
				if (g != null && n++ < num) {
					o.i32(g.id).i32(e.getValue()).s8(g.name).s8(g.unit).s8(url(c, g.thumbUrl));
				}
			}
			c.reply(819, o);
			return true;
		}
		case 804: { // a gift in a live room (to its master) -> 806; 805 to those in the room
			long local = in.i64();
			int roomId = in.i32();
			int giftId = in.i32();
			int num = in.i32();
			byte src = in.i8();
			User master = st.user(roomId);
			byte status = give(c, me, master, giftId, num, src, roomId, 0);
			c.reply(806, new Out().u8(status).i32(roomId).i32(giftId).i64(local));
			return true;
		}
		// ---- notices (and membership expiry) ----
		case 1629: { // -> 1630: announcements after the last one seen, orders, membership
			in.i64();
			int memberId = in.i32();
			int recent = in.i32();
			StringBuilder a = new StringBuilder();
			for (StubState.Notice n : st.notices) {
				if (n.id <= recent) {
					continue;
				}
				a.append(a.length() == 0 ? "" : ",");
				a.append("{\"ID\":\"").append(n.id).append("\",\"Title\":").append(WebHandler.quote(n.title));
				a.append(",\"Detail\":").append(WebHandler.quote(n.detail)).append(",\"HitNumber\":\"0\",\"IsShow\":\"1\"");
				a.append(",\"CreateTime\":").append(WebHandler.quote(n.createTime)).append(",\"TitleColor\":")
						.append(WebHandler.quote(n.titleColor)).append(",\"Sort\":\"").append(n.sort).append("\"}");
			}
			String announcements = a.length() == 0 ? "" : "{\"Detail\":[" + a + "]}";
			StubState.Member m = st.members.get(String.valueOf(memberId));
			String effective = "";
			if (m != null) {
				boolean paid = st.paid(m);
				effective = "{\"IsCharges\":" + (paid ? 1 : 0) + ",\"ChargesEndTime\":\""
						+ (m.paidUntil > 0 ? new java.text.SimpleDateFormat("yyyy/M/d HH:mm:ss").format(new java.util.Date(m.paidUntil)) : "")
						+ "\"}";
			}
			String indent = m == null ? "" : "{\"Detail\":[{\"Receive\":\"0\",\"Send\":\"0\",\"NoRead\":\"0\"}]}";
			c.reply(1630, new Out().s32(announcements).s8(indent).s8(effective));
			return true;
		}
		// ---- live rooms ----
		case 701: { // join -> 702
			int roomId = in.i32();
			User owner = st.user(roomId);
			if (owner == null || me == null) {
				c.reply(702, new Out().i32(roomId).u8(0).u8(0).s8(""));
				return true;
			}
			LiveRoom r = liveRoom(st, owner);
			r.inRoom.add(me.id);
			WebHandler.Live live = WebHandler.playing(st, owner.id);
			c.reply(702, new Out().i32(roomId).u8(1).u8(live == null ? 0 : 1).s8(live == null ? "" : live.playUrl));
			return true;
		}
		case 703: { // exit; no reply
			LiveRoom r = st.liveRooms.get(in.i32());
			if (r != null) {
				r.inRoom.remove(c.userId);
			}
			return true;
		}
		case 704: { // chat in a live room: 705 to the others in it, kept in the chat log
			int roomId = in.i32();
			in.i64();
			byte type = in.i8();
			String content = in.s16();
			LiveRoom r = st.liveRooms.get(roomId);
			if (r != null && me != null && r.inRoom.contains(me.id)) {
				for (Integer to : r.inRoom) {
					if (to != me.id) {
						c.push(to, 705, new Out().i32(roomId).i32(me.id).u8(type).i64(System.currentTimeMillis()).s8(me.nickname)
								.s16(content));
					}
				}
				Msg m = new Msg();
				m.chatId = st.chatId();
				m.src = me.id;
				m.roomId = roomId;
				m.content = content;
				st.chatLog.add(m);
			}
			return true;
		}
		case 707: { // room logo -> 708
			int roomId = in.i32();
			String url = in.s8();
			byte status = 0;
			if (me != null && roomId == me.id) {
				liveRoom(st, me).avatar = url;
				status = 1;
			}
			c.reply(708, new Out().u8(status).i32(roomId).s8(url));
			return true;
		}
		case 709: { // room name and description -> 710
			int roomId = in.i32();
			String name = in.s8();
			String description = in.s16();
			byte status = 0;
			if (me != null && roomId == me.id) {
				LiveRoom r = liveRoom(st, me);
				r.name = name;
				r.description = description;
				r.version++;
				status = 1;
			}
			c.reply(710, new Out().u8(status).i32(roomId));
			return true;
		}
		case 711: { // room info -> 712 (a user's room; none for other ids)
			int roomId = in.i32();
			User owner = st.user(roomId);
			if (owner != null) {
				LiveRoom r = liveRoom(st, owner);
				WebHandler.Live live = WebHandler.playing(st, owner.id);
				c.reply(712, new Out().i32(r.id).i16(r.version).i32(r.categoryId).i32(r.inRoom.size()).i32(r.maxNum)
						.u8(live == null ? 0 : 1).i32(owner.id).s8(String.valueOf(owner.id)).s8(r.name)
						.s8(live == null ? "" : live.playUrl).s8(r.avatar).s16(r.description).i64(owner.lastupTime));
			}
			return true;
		}
		case 713: { // who is in the room -> 714
			int roomId = in.i32();
			long start = in.i64();
			int num = in.i32();
			LiveRoom r = st.liveRooms.get(roomId);
			Out body = new Out();
			long last = start;
			int n = 0;
			if (r != null) {
				for (Integer id : r.inRoom) {
					User u = st.user(id);
					if (u == null || u.id <= start || n >= num) {
						continue;
					}
					body.i32(u.id).u8(u.sex).s8(u.birthday).s8(u.nickname).s8(u.avatar).s8(u.signature);
					last = u.id;
					n++;
				}
			}
			c.reply(714, new Out().i32(roomId).i64(last).raw(body.toByteArray()));
			return true;
		}
		case 718: { // which rooms are live -> 719
			Out o = new Out();
			while (in.remaining() >= 4) {
				int id = in.i32();
				LiveRoom r = st.liveRooms.get(id);
				if (st.user(id) != null) {
					o.i32(id).u8(WebHandler.playing(st, id) == null ? 0 : 1).i32(r == null ? 0 : r.inRoom.size());
				}
			}
			c.reply(719, o);
			return true;
		}
		case 1005: { // the live rooms held, after the start id (category 0: all) -> 1006
			byte flag = in.i8();
			int category = in.i32();
			long start = in.i64();
			int num = in.i32();
			Out body = new Out();
			long last = start;
			int n = 0;
			for (LiveRoom r : st.liveRooms.values()) {
				if (r.id <= start || n >= num || (category != 0 && r.categoryId != category)) {
					continue;
				}
				body.i32(r.id).i32(r.inRoom.size()).i32(r.maxNum).u8(WebHandler.playing(st, r.id) == null ? 0 : 1).i32(r.master)
						.s8(r.name).s8(r.avatar).s16(r.description).i64(st.user(r.master).lastupTime);
				last = r.id;
				n++;
			}
			c.reply(1006, new Out().u8(flag).i64(last).raw(body.toByteArray()));
			return true;
		}
		default:
			return false;
		}
	}

	/** 1326 -> 1327 (status, the client's id, share id, photo URLs, video URL) */
	private static void release(Call c, In in, User me) throws IOException {
		StubState st = c.state;
		long id = in.i64();
		Share s = new Share();
		s.type = in.i8();
		s.photo = in.s16();
		s.video = in.s8();
		s.width = in.i32();
		s.height = in.i32();
		s.playTime = in.i32();
		s.description = in.s16();
		s.tag = in.s8();
		s.pushType = in.i8();
		s.pushIndustry = in.i8();
		s.shareClassify = in.i32();
		s.industryClassify = in.i32();
		s.bindUid = in.i32();
		s.concat = in.remaining() > 0 ? in.s8() : "";
		if (me == null || s.photo.length() == 0 && s.video.length() == 0) {
			c.reply(1327, new Out().u8(0).i64(id).i32(0).s16(s.photo).s8(s.video));
			return;
		}
		s.id = st.shareId();
		s.userId = me.id;
		s.time = System.currentTimeMillis();
		st.shares.put(s.id, s);
		c.reply(1327, new Out().u8(1).i64(id).i32(s.id).s16(s.photo).s8(s.video));
	}

	/**
	 * For tests: a photo share of a user as its release (1326) stores it, the picture kept as an
	 * upload (9669) keeps it; returns the share's id.
	 */
	public static int addShare(StubServer server, int userId, byte[] picture, String description) {
		StubState st = server.state();
		synchronized (st) {
			String name = "b" + st.fileNo() + ".png";
			st.files.put(name, picture);
			Share s = new Share();
			s.id = st.shareId();
			s.userId = userId;
			s.type = 1;
			s.photo = server.fileBase + WebHandler.FILES + name;
			s.description = description;
			s.time = System.currentTimeMillis();
			if (!st.shares.isEmpty() && st.shares.lastEntry().getValue().time >= s.time) {
				s.time = st.shares.lastEntry().getValue().time + 1; // a later share, a later time
			}
			st.shares.put(s.id, s);
			return s.id;
		}
	}

	/** For tests: a share taken down, as its owner's delete (1305) takes it down. */
	public static void removeShare(StubServer server, int shareId) {
		synchronized (server.state()) {
			server.state().shares.get(shareId).deleted = true;
		}
	}

	/** For tests: another user gives a gift with its coins, as its client's 801 would. */
	public static void giveGift(StubServer server, int from, int to, int giftId, int num) throws IOException {
		Wire.Frame f = new Wire.Frame();
		f.token = from;
		f.command = 801;
		f.body = new Out().i64(System.currentTimeMillis()).i32(to).i32(giftId).i32(num).u8(WITH_COINS).toByteArray();
		Call c = new Call(server, f, null);
		server.dispatch(c);
		for (Wire.Frame p : c.pushes) {
			server.push((int) p.token, p.command, new Out().raw(p.body));
		}
	}

	/**
	 * For tests: a sutra's recording, kept as an uploaded file and named in its info (1403); a null
	 * recording is named but not kept (its address answers 404). Returns its address.
	 */
	public static String addSutraAudio(StubServer server, int sutraId, byte[] audio) {
		StubState st = server.state();
		synchronized (st) {
			String name = "s" + st.fileNo() + ".mp3";
			st.files.put(name, audio);
			return st.sutras.get(sutraId).audioUrl = server.fileBase + WebHandler.FILES + name;
		}
	}

	/** For tests: another user in a live room (as its join, 701, puts it there). */
	public static void enterRoom(StubServer server, int userId, int roomId) {
		StubState st = server.state();
		synchronized (st) {
			liveRoom(st, st.user(roomId)).inRoom.add(userId);
		}
	}

	/** For tests: a chat of a user in a live room, relayed as its 704 would be. */
	public static void roomChat(StubServer server, int from, int roomId, String text) {
		StubState st = server.state();
		List<Integer> to = new ArrayList<Integer>();
		Out body;
		synchronized (st) {
			User me = st.user(from);
			to.addAll(st.liveRooms.get(roomId).inRoom);
			body = new Out().i32(roomId).i32(me.id).u8(1).i64(System.currentTimeMillis()).s8(me.nickname).s16(text);
		}
		for (Integer id : to) {
			if (id != from) {
				server.push(id, 705, body);
			}
		}
	}

	/** For tests: a live room's name, description and logo, empty if it has none. */
	public static String[] roomInfo(StubServer server, int roomId) {
		synchronized (server.state()) {
			LiveRoom r = server.state().liveRooms.get(roomId);
			return r == null ? new String[] { "", "", "" } : new String[] { r.name, r.description, r.avatar };
		}
	}

	/** For tests: who is in a live room. */
	public static List<Integer> inRoom(StubServer server, int roomId) {
		StubState st = server.state();
		synchronized (st) {
			LiveRoom r = st.liveRooms.get(roomId);
			return r == null ? new ArrayList<Integer>() : new ArrayList<Integer>(r.inRoom);
		}
	}

	private static Share share(StubState st, int id) {
		Share s = st.shares.get(id);
		return s == null || s.deleted ? null : s;
	}

	/** shares not deleted, newest first, older than the start id when it is not 0 */
	private static List<Share> newest(StubState st, long start) {
		List<Share> l = new ArrayList<Share>();
		for (Share s : st.shares.descendingMap().values()) {
			if (!s.deleted && (start <= 0 || s.id < start)) {
				l.add(s);
			}
		}
		return l;
	}

	private static boolean joined(Share s, int userId) {
		if (s.marks.containsKey(userId)) {
			return true;
		}
		for (Comment cm : s.comments) {
			if (cm.userId == userId) {
				return true;
			}
		}
		return false;
	}

	private static void gift(Call c, Out o, Gift g) {
		o.i32(g.id).i32(g.categoryId).u8(g.type).i32(g.price).i32(g.rebateCondition).i32(g.rebatePrice).i64(g.time)
				.u8(g.isRebated).s8(g.name).s8(g.unit).s8(url(c, g.thumbUrl)).s8(url(c, g.url));
	}

	static String url(Call c, String path) {
		return path.startsWith("/") ? c.server.fileBase + path : path;
	}

	/**
	 * Gives num gifts from the box (src 1) or bought with coins (src 2); the recipient gets 802
	 * (kept until it says received, 817), a live room's audience 805.
	 */
	private static byte give(Call c, User me, User to, int giftId, int num, byte src, int roomId, int shareId) {
		StubState st = c.state;
		Gift g = st.gifts.get(giftId);
		if (g == null) {
			return GIFT_NONE;
		}
		if (me == null || to == null || to.id == me.id || num <= 0) {
			return GIFT_NO_USER;
		}
		int price = g.price * num;
		if (src == FROM_BOX) {
			Integer had = me.giftBox.get(giftId);
			if (had == null || had < num) {
				return GIFT_NOT_IN_BOX;
			}
			me.giftBox.put(giftId, had - num);
		} else {
			if (me.coin < price) {
				return GIFT_FAIL;
			}
			me.coin -= price;
		}
		GiftRecord r = new GiftRecord();
		r.id = st.giftRecordId();
		r.from = me.id;
		r.to = to.id;
		r.giftId = giftId;
		r.num = num;
		r.roomId = roomId;
		r.shareId = shareId;
		r.totalPrice = price;
		st.giftRecords.add(r);
		c.push(to.id, 802, received(c, r));
		if (roomId != 0) {
			LiveRoom room = st.liveRooms.get(roomId);
			if (room != null) {
				for (Integer in : room.inRoom) {
					if (in != me.id) {
						c.push(in, 805, new Out().i64(r.id).i32(num).i32(roomId).i32(me.id).s8(me.nickname).i32(g.id).u8(g.type)
								.i32(price).i32(0).s8(g.name).s8(g.unit).s8(url(c, g.thumbUrl)).s8(url(c, g.url)));
					}
				}
			}
		}
		return GIFT_OK;
	}

	/** 802: record id, count, giver, giver's name, gift, type, total price, the recipient's income (none), gift name, unit, pictures */
	private static Out received(Call c, GiftRecord r) {
		Gift g = c.state.gifts.get(r.giftId);
		User from = c.state.user(r.from);
		return new Out().i64(r.id).i32(r.num).i32(r.from).s8(from == null ? "" : from.nickname).i32(g.id).u8(g.type)
				.i32(r.totalPrice).i32(0).s8(g.name).s8(g.unit).s8(url(c, g.thumbUrl)).s8(url(c, g.url));
	}

	/** on connect: the gifts the user has not said it received */
	static void pendingGifts(Call c) {
		for (GiftRecord r : c.state.giftRecords) {
			if (r.to == c.userId && !r.received && c.userId != 0) {
				c.push(c.userId, 802, received(c, r));
			}
		}
	}

	static LiveRoom liveRoom(StubState st, User owner) {
		LiveRoom r = st.liveRooms.get(owner.id);
		if (r == null) {
			r = new LiveRoom();
			r.id = owner.id;
			r.master = owner.id;
			r.name = owner.nickname;
			st.liveRooms.put(r.id, r);
		}
		return r;
	}
}
