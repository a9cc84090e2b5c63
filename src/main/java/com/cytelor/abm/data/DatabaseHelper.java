/*
 * Opens and builds two kinds of SQLite files: one file per user, holding chat, share, gift,
 * contact and profile tables, and one shared file filled from a UTF-16 SQL asset. onCreate picks
 * which schema to build by comparing the helper's file name with the shared name. onUpgrade adds
 * the tables, columns and indexes that later versions bring in, each step gated on the old version
 * number. Callers take a connection through getDB or getPublicDB and hand it back through closeDb
 * or closePublicDB. Static counters keep one cached connection per file open until every taker has
 * returned it.
 */
package com.cytelor.abm.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Counts the callers now holding the per-user and shared connections. The matching close
	 * method only closes the file once its count falls to zero.
	 */
	private static int dbOpenCount = 0;
	private static int publicDbOpenCount = 0;

	/**
	 * Cached connections that every later getDB or getPublicDB call reuses until they are closed.
	 * They are read and written only inside synchronized static methods.
	 */
	private static SQLiteDatabase db;
	private static SQLiteDatabase publicDb;

	/**
	 * Database version
	 * */
	private static final int DATABAE_VERSION = 12;

	/**
	 * SQLiteOpenHelper compares the version passed here with the one stored in the file. A new
	 * file gets onCreate and an older one gets onUpgrade, both on the first getWritableDatabase
	 * call.
	 */
	public DatabaseHelper(Context context, String name) {
		// pass the null for cursorFactory to accept default
		super(context, name, null, DATABAE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Both kinds of file use this one helper class. The file name alone tells the shared file
		// (the plain name) from a per-user file (the name plus a user id suffix).
		if (this.getDatabaseName().equals(getPublicDbName())) {
			createPublicTb(db);
		} else {
			createUserTb(db);
		}
	}

	/**
	 * Builds every per-user table in one pass on a new file. A new file is created straight at the
	 * current version, so onUpgrade never runs on it. Any table, column or index added later must
	 * therefore appear both here and in an onUpgrade step.
	 */
	public void createUserTb(SQLiteDatabase db) {
		// 群聊频道
		db.execSQL("create table channelroom("
				+ "_id integer primary key autoincrement," + "room_id integer, "
				+ "flag integer)");
		// With this unique index, a second row with the same room_id and flag makes a plain insert
		// fail. Each room is stored at most once per flag.
		db.execSQL("create unique index ix_channelroom on channelroom(room_id, flag)");

		// 群组成员
		db.execSQL("create table roommember("
				+ "_id integer primary key autoincrement," + "room_id integer, "
				+ "user_id integer)");
		// Unique on the pair, so a user is listed at most once per room, while the same user may
		// belong to many rooms.
		db.execSQL("create unique index ix_roommember on roommember(room_id, user_id)");

		// 群聊历史列表
		db.execSQL("create table roomhistory("
				+ "_id integer primary key autoincrement," + "room_id integer)");
		db.execSQL("create unique index ix_roomhistory_room_id on roomhistory(room_id)");

		// 群聊信息
		db.execSQL("create table roominfo("
				+ "_id integer primary key autoincrement," + "room_id integer,"
				+ "version integer default 0,"
				+ "category_id integer," + "in_num integer,"
				+ "max_num integer," + "act_status integer,"
				+ "actor_id integer," + "master_id text," + "room_name text,"
				+ "liveurl text," + "avatar text," + "description text,"
				+ "time integer," + "last_update_time integer)");
		db.execSQL("create unique index ix_roominfo_room_id on roominfo(room_id)");

		// 群聊信息
		db.execSQL("create table groupchatinfo("
				+ "_id integer primary key autoincrement," + "room_id integer,"
				+ "is_contact integer,"//群成员是否在通讯录中
				+ "in_num integer," + "max_num integer,"
				+ "act_status integer," + "master_id text," + "room_name text,"
				+ "avatar text," + "description text," + "time integer,"
				+ "last_update_time integer," + "owner_id text)");
		db.execSQL("create unique index ix_groupchat_room_id on groupchatinfo(room_id)");

		// 分享列表
		db.execSQL("create table sharelist("
				+ "_id integer primary key autoincrement," + "share_id integer, "
				+ "flag integer)");
		// The flag comes first in this index, so a query filtering on flag alone can use it as
		// well as one filtering on both columns.
		db.execSQL("create unique index ix_sharelist_flag on sharelist(flag,share_id)");

		// 分享兑现成功列表
		db.execSQL("create table realizelist("
				+ "_id integer primary key autoincrement," + "share_id integer)");
		db.execSQL("create unique index ix_realizelist_share_id on realizelist(share_id)");
		
		// 佛经列表
		db.execSQL("create table sutralist("
				+ "_id integer primary key autoincrement," + "sutra_id integer)");
		db.execSQL("create unique index ix_sutralist_sutra_id on sutralist(sutra_id)");
		
		// 佛经信息
		db.execSQL("create table sutrainfo("
				+ "_id integer primary key autoincrement,"
				+ "sutra_id  integer,"
				+ "name text,"
				+ "master text,"
				+ "lection text,"
				+ "description text,"
				+ "big_img_url  text,"
				+ "small_img_url  text,"
				+ "audio_url  text,"
				+ "num integer)");
		db.execSQL("create unique index ix_sutrainfo_sutra_id on sutrainfo(sutra_id)");

		// 第三方
		db.execSQL("create table bindinfo("
				+ "_id integer primary key autoincrement," + "uid text,"
				+ "status integer," + "username text," + "nickname text,"
				+ "company text," + "salephone  text,"
				+ "servicephone  text)");
		db.execSQL("create unique index ix_bindinfo_bind_id on bindinfo(uid)");

		// 分享
		db.execSQL("create table share("
				+ "_id integer primary key autoincrement," + "user_id integer,"
				+ "share_id integer)");
		// Each user and share pair can occur once, as in the other list tables that pair an owner
		// with an id.
		db.execSQL("create unique index ix_share on share(user_id, share_id)");

		// 赠送礼物
		db.execSQL("create table sharegift(" + "_id integer primary key autoincrement,"
				+ "share_id integer," + "user_id integer,"
				+ "gift_id integer," + "gift_num integer,"
				+ "gift_name text," + "gift_unit text," + "gift_thumb_url text)");
		// One gift row per share and user. A second gift from the same user to the same share
		// collides with the first, so it must replace or update that row rather than insert a new
		// one.
		db.execSQL("create unique index ix_sharegift on sharegift(share_id, user_id)");

		// 分享的基本信息
		db.execSQL("create table shareinfo("
				+ "_id integer primary key autoincrement,"
				+ "share_id  integer,"
				+ "share_user_id integer,"
				+ "name text,"
				+ "avatar text,"
				+ "type integer,"
				+ "time integer,"
				+ "width  integer,"
				+ "height  integer,"
				+ "play_time  integer,"
				+ "score  integer,"
				+ "score_times integer,"
				+ "my_score integer,"
				+ "view_count integer,"
				+ "comment_count integer,"
				+ "tag text," 
				+ "description text,"
				+ "cover_url  text,"
				+ "content text," 
				+ "flag integer,"
				+ "push_industry integer,"
				+ "is_show integer,"
				+ "unreason text)"); //拒绝原因
		db.execSQL("create unique index ix_shareinfo_share_id on shareinfo(share_id)");

		// 分享评论
		db.execSQL("create table  sharecomment("
				+ "_id integer primary key autoincrement,"
				+ "comment_id  integer,"
				+ "share_id  integer,"
				+ "user_id integer,"
				+ "comment_content  text," + "is_reply  integer ,"
				+ "comment_time integer)");
		db.execSQL("create unique index ix_sharecomment_id on sharecomment(comment_id)");

		// 待发送分享
		db.execSQL("create table  sharequeue("
				+ "_id integer primary key autoincrement," 
				+ "tag text,"
				+ "description text," 
				+ "type integer," 
				+ "cover_url text,"
				+ "content text,"
				+ "width  integer," 
				+ "height  integer,"
				+ "play_time  integer,"
				+ "progress integer," 
				+ "total_size integer,"
				+ "upload_status integer,"
				+ "status integer," 
				+ "last_upload_time integer,"
				+ "create_time integer," 
				+ "push_type integer,"
				+ "push_industry integer,"
				+ "share_classify integer,"
				+ "industry_classify integer,"
				+ "uid integer,"
				+ "concat text)");

		// 个人频道
		db.execSQL("create table channelsingle("
				+ "_id integer primary key autoincrement,"
				+ "user_id integer, " + "flag integer)");
		// Like channelroom, keyed by the id plus a flag, so the same user can be stored once under
		// each flag value.
		db.execSQL("create unique index ix_channelsingle on channelsingle(user_id, flag)");

		// 赞
		db.execSQL("create table star("
				+ "_id integer primary key autoincrement," + "user_id integer, "
				+ "flag integer)");
		db.execSQL("create unique index ix_star on star(user_id, flag)");

		// 附近碰
		db.execSQL("create table nearybs("
				+ "_id integer primary key autoincrement,"
				+ "user_id integer, " + "bump integer)");
		db.execSQL("create unique index ix_nearybs_user_id on nearybs(user_id)");

		// 黑名单
		db.execSQL("create table blacklist("
				+ "_id integer primary key autoincrement,"
				+ "user_id integer)");
		// Each list of user ids (blacklist, fans, friends) keeps a user at most once through its
		// own unique index.
		db.execSQL("create unique index ix_blacklist_user_id on blacklist(user_id)");

		// 消息管理
		db.execSQL("create table messagemanager(" + "_id integer primary key autoincrement,"
				+ "my_id integer," + "user_id integer," + "type integer,"
				+ "is_free integer default 0,is_top integer default 0)");

		// 粉丝列表
		db.execSQL("create table fans("
				+ "_id integer primary key autoincrement,"
				+ "user_id integer)");
		db.execSQL("create unique index ix_fans_user_id on fans(user_id)");

		// 好友列表
		db.execSQL("create table friends("
				+ "_id integer primary key autoincrement,"
				+ "user_id integer)");
		db.execSQL("create unique index ix_friends_user_id on friends(user_id)");

		// 用户信息
		db.execSQL("create table userinfo("
				+ "_id integer primary key autoincrement,"
				+ "user_id integer," 
				+ "rank integer,"
				+ "coin integer," 
				+ "friends integer,"
				+ "fans integer,"
				+ "relation integer,"
				+ "user_type integer,"
				+ "sex integer," 
				+ "category_id integer," 
				+ "version integer default 0,"
				+ "last_login_time integer,"
				+ "distance integer default 0,"
				+ "mobile text,"
				+ "name text," 
				+ "spell text,"
				+ "fspell text," //全拼
				+ "birthday text,"
				+ "avatar text," 
				+ "signature text,"
				+ "status text," 
				+ "school text," 
				+ "favorite text," 
				+ "job text,"
				+ "haunt text,"
				+ "photo text," 
				+ "room_id integer," 
				+ "room_name text,"
				+ "room_avatar text," 
				+ "room_description text," 
				+ "exp integer,"
				+ "intro text," 
				+ "email text," 
				+ "weibo text,"
				+ "last_update_time integer,"//客户端存储更新时间戳
				+ "mobile_verified integer,"
				+ "email_verified integer,"
				+ "photo_id text,"
				+ "inviter_id integer,"
				+ "remark text)");//备注
		// One profile row per user_id. Callers that store a profile again must update or replace
		// the existing row.
		db.execSQL("create unique index ix_userinfo_user_id on userinfo(user_id)");
		// Not unique, because several users can share a spelling. These indexes speed up queries
		// that filter or sort on spell and fspell.
		db.execSQL("create index ix_userinfo_spell on userinfo(spell)");
		db.execSQL("create index ix_userinfo_fspell on userinfo(fspell)");

		// 消息
		db.execSQL("create table messages("
				+ "_id integer primary key autoincrement,"
				+ "msg_id integer," 
				+ "user_id integer,"
				+ "msg_type integer," 
				+ "msg_category integer,"
				+ "content text,"
				+ "new_count integer,"
				+ "create_time integer," 
				+ "msg_status integer)");

		// msg_id is indexed but not unique, so the same message id may be stored in more than one
		// row.
		db.execSQL("create index ix_messages_create_time on messages(create_time)");
		db.execSQL("create index ix_messages_msg_id on messages(msg_id)");

		// 会话信息
		db.execSQL("create table chatlogs("
				+ "_id integer primary key autoincrement,"
				+ "chat_id integer,"
				+ "chat_type integer,"
				+ "chat_style integer,"
				+ "user_id integer,"
				+ "chat_action integer,"
				+ "chat_category integer,"
				+ "play_time integer,"
				+ "play_status integer default 0,"
				+ "friend_status integer default 0,"
				+ "content text," 
				+ "create_time integer,"
				+ "status integer,"
				+ "db_id integer,"
				+ "chatlog_id integer,"
				+ "chat_ask_status integer default 0)");

		db.execSQL("create index ix_chatlogs_chat_id on chatlogs(chat_id)");
		// SQLite can use a composite index through its leading column. This one therefore serves
		// filters on db_id alone as well as on db_id together with chatlog_id.
		db.execSQL("create index ix_chatlogs_db_id_chatlog_id on chatlogs(db_id, chatlog_id)");

		// 礼物信息
		db.execSQL("create table giftinfo("
				+ "_id integer primary key autoincrement,"
				+ "gift_id integer,"
				+ "category_id integer,"
				+ "gift_type integer,"
				+ "gift_price integer,"
				+ "rebate_condition integer,"
				+ "rebate_pirce integer,"
				+ "rebate_expiry_time integer,"
				+ "is_rebated integer,"
				+ "gift_name text," 
				+ "gift_url text,"
				+ "gift_unit text," 
				+ "gift_load_time integer,"
				+ "gift_thumb_url text)");
		// Gift definitions are keyed by gift_id. The user-owned and hot lists that follow refer to
		// gifts by the same id.
		db.execSQL("create unique index ix_giftinfo_gift_id on giftinfo(gift_id)");

		// 用户礼盒
		db.execSQL("create table usergifts("
				+ "_id integer primary key autoincrement,"
				+ "user_id integer,"
				+ "gift_id integer," 
				+ "gift_num integer," 
				+ "total_amount integer," 
				+ "gift_name text," 
				+ "gift_unit text,"
				+ "gift_thumb_url text)");
		// Each user holds one row per gift kind, so counts for a gift the user already has go into
		// that existing row.
		db.execSQL("create unique index ix_usergifts on usergifts(user_id,gift_id)");

		// 最热礼物列表
		db.execSQL("create table heatgifts("
				+ "_id integer primary key autoincrement,"
				+ "gift_id integer)");
		db.execSQL("create unique index ix_heatgifts_gift_id on heatgifts(gift_id)");

		// 赠送礼物
		db.execSQL("create table giftstatus(_id integer primary key autoincrement,"
				+ "gift_id integer," + "user_id integer,"
				+ "gift_num integer,"
				+ "gift_totalprice integer,"
				+ "gift_inprice integer,"
				+ "gift_name text," 
				+ "gift_unit text," 
				+ "gift_thumb_url text,"
				+ "gift_url text,"
				+ "gift_type integer,"
				+ "gift_src integer,"
				+ "time integer," 
				+ "status integer)");

		// 客户端配置信息
		db.execSQL("create table settings(" + "_id integer primary key,"
				+ "value text)");

		// 礼物分类
		db.execSQL("create table giftsmenu("
				+ "_id integer primary key autoincrement,"
				+ "category_id integer," 
				+ "name text,"
				+ "url text," 
				+ "latestime integer)");// latestime为数据上次加载的时间
		// One menu row per category. latestime on that row records when that category's data was
		// last loaded.
		db.execSQL("create unique index ix_giftsmenu_category_id on giftsmenu(category_id)");

		// url记录
		db.execSQL("create table urlhistory("
				+ "_id integer primary key autoincrement,"
				+ "url text UNIQUE," + "browsetime integer,"
				+ "urltitle text)");

		// 群聊通讯录人员信息
		db.execSQL("create table groupcontacts(_id integer primary key autoincrement,"
				+ "group_id integer,"
				+ "user_id integer,"
				+ "iscontact integer default 0)");
		// A contact flag is stored once per group and member. The same unique index is created by
		// the version-8 upgrade step.
		db.execSQL("create unique index ix_groupmembers_group_id_user_id on groupcontacts(group_id, user_id)");
		
		// 应用消息
		db.execSQL("create table noticemessage(_id integer primary key autoincrement,"
				+ "notice_id integer,"
				+ "title text,"
				+ "detail text,"
				+ "sort integer,"
				+ "createtime text,"
				+ "color text,"
				+ "readed integer)");
		
		// 新的朋友
		db.execSQL("create table friendrequest("
				+ "_id integer primary key autoincrement,"
				+ "user_id integer,"
				+ "createtime integer,"
				+ "remark text,"
				+ "nickname text,"
				+ "avatar text,"
				+ "readed integer default 1,"
				+ "type integer default 1)");
		// One row per user_id and type (received / sent).
		db.execSQL("create unique index lx_friendrequest_user_id on friendrequest(user_id,type)");

		// 已购买的礼物
		db.execSQL("create table mygifts(_id integer primary key autoincrement,"
				+ "gift_id integer,"
				+ "gift_num integer)");
		// A gift already bought has exactly one row here, and gift_num carries the quantity.
		db.execSQL("create unique index ix_mygifts_gift_id on mygifts(gift_id)");
	}
	
	/**
	 * The shared file gets no tables from Java code. Whatever tables it has must come from
	 * statements in the asset file.
	 */
	public void createPublicTb(SQLiteDatabase db) {
		insertProvince(db);
	}

	public void insertProvince(SQLiteDatabase db) {
		executeAssetsSQL(db, "area.sql");
	}

	/**
	 * 读取assets里SQL文件执行
	 * 
	 * @param db
	 * @param fileName
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String fileName) {
		// Lines are appended to sql with no separator until a line whose trimmed text ends with a
		// semicolon. The joined text then runs as one statement, so a statement split across lines
		// must carry its own spacing at each break.
		BufferedReader in = null;
		try {
			// Assets are opened through the context that PtyApplication.getContext returns, not
			// through the context given to the constructor.
			Context context = PtyApplication.getContext();
			// 采用utf-16编码读取
			in = new BufferedReader(new InputStreamReader(
					context.getAssets().open(fileName), "UTF-16"));
			String line;
			String sql = "";
			while ((line = in.readLine()) != null) {
				sql += line;
				// Any text after the last line ending in a semicolon stays in sql and is never
				// run. Every statement in the asset must therefore end with a semicolon at the end
				// of a line.
				if (line.trim().endsWith(";")) {
					db.execSQL(sql);
					sql = "";
				}

			}

		} catch (Exception e) {
			// A statement that throws ends the loop, so every statement after it in the file is
			// skipped.
			System.out.println(e.toString());
			if (db != null) {
				db.close();
			}
		} finally {
			// The reader is closed on both the normal and the failing path, and any error from
			// closing is ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing needs doing unless the stored version is lower than the new one.
		if (oldVersion >= newVersion) {
			return;
		}
		// A single try block covers every step. An exception ends all remaining steps and is only
		// logged; because it is not rethrown, SQLiteOpenHelper still records the new version.
		try {
			// The steps run in ascending order and add up. A file at version 8 skips the first
			// three blocks and runs those for below 9, 10, 11 and 12 in turn, so a step may rely
			// on tables made by an earlier one.
			if (oldVersion < 6) {
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN push_type integer default 0;");
			}
			if (oldVersion < 7){
				//佛经列表
				db.execSQL("create table sutralist("
					+ "_id integer primary key autoincrement,"
					+ "sutra_id integer)");
				db.execSQL("create unique index ix_sutralist_sutra_id on sutralist(sutra_id)");
				// 佛经信息
				db.execSQL("create table sutrainfo("
					+ "_id integer primary key autoincrement,"
					+ "sutra_id  integer,"
					+ "name text,"
					+ "master text,"
					+ "lection text,"
					+ "description text,"
					+ "big_img_url  text,"
					+ "small_img_url  text,"
					+ "audio_url  text,"
					+ "num integer)");
				db.execSQL("create unique index ix_sutrainfo_sutra_id on sutrainfo(sutra_id)");
			}
			if(oldVersion < 8){
				//群聊通讯录人员信息
				db.execSQL("create table groupcontacts(_id integer primary key autoincrement,"
					+ "group_id integer,"
					+ "user_id integer,"
					+ "iscontact integer default 0)");
				db.execSQL("create unique index ix_groupmembers_group_id_user_id on groupcontacts(group_id, user_id)");
				
				// groupcontacts and the is_contact column arrive in the same step. A version-7
				// file gains both together.
				db.execSQL("ALTER TABLE groupchatinfo ADD COLUMN is_contact integer default 0;");
			}
			if(oldVersion < 9){
				//应用消息
				db.execSQL("create table noticemessage(_id integer primary key autoincrement,"
					+ "notice_id integer,"
					+ "title text,"
					+ "detail text,"
					+ "sort integer,"
					+ "createtime text,"
					+ "color text,"
					+ "readed integer)");
				// These columns match the ones createUserTb lists for sharequeue, shareinfo and
				// chatlogs, so upgraded files and new files have the same columns.
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN push_industry integer default 0;");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN share_classify integer");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN industry_classify integer");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN uid integer");
				db.execSQL("ALTER TABLE sharequeue ADD COLUMN concat text");
				
				db.execSQL("ALTER TABLE shareinfo ADD COLUMN push_industry integer default 0");
				db.execSQL("ALTER TABLE shareinfo ADD COLUMN unreason text");
				db.execSQL("ALTER TABLE shareinfo ADD COLUMN is_show integer  default -1");
				db.execSQL("ALTER TABLE chatlogs ADD COLUMN chat_ask_status integer default 0");
			}
			if(oldVersion < 10){
				// remark is added with no default, so existing users read null until a value is
				// written.
				db.execSQL("ALTER TABLE userinfo ADD COLUMN remark text");
			}
			if(oldVersion < 11){
				// 消息管理
				db.execSQL("create table messagemanager(" + "_id integer primary key autoincrement,"
						+ "my_id integer," + "user_id integer," + "type integer,"
						+ "is_free integer default 0,is_top integer default 0)");
				//新的朋友
				db.execSQL("create table friendrequest("
						+ "_id integer primary key autoincrement,"
						+ "user_id integer,"
						+ "createtime integer,"
						+ "remark text,"
						+ "nickname text,"
						+ "avatar text,"
						+ "readed integer default 1,"
						+ "type integer default 1)");
				db.execSQL("create unique index lx_friendrequest_user_id on friendrequest(user_id,type)");
			}
			if(oldVersion < 12){
				// A version-11 fresh install made this index on user_id alone.
				db.execSQL("drop index if exists lx_friendrequest_user_id");
				// Rebuilt on both columns to match the index createUserTb makes, so upgraded files
				// and new files accept the same rows.
				db.execSQL("create unique index lx_friendrequest_user_id on friendrequest(user_id,type)");
				// 已购买的礼物
				db.execSQL("create table mygifts(_id integer primary key autoincrement,"
						+ "gift_id integer,"
						+ "gift_num integer)");
				db.execSQL("create unique index ix_mygifts_gift_id on mygifts(gift_id)");
			}
		} catch (Exception e) {
			LogUtil.e("upgrad db:" + e.getMessage());
		}

	}

	/**
	 * Each call adds one taker. When nothing is cached, the count restarts at 1 and a new helper
	 * opens the current user's file, creating or upgrading it as needed. Example: two calls and
	 * then one closeDb leave the count at 1 and the connection open.
	 */
	public synchronized static SQLiteDatabase getDB(Context context) {
		dbOpenCount++;
		if (db == null) {
			dbOpenCount = 1;
			// getDbName is read only when the file is opened. A cached connection keeps pointing
			// at the previous user's file until it is closed or clear() drops it.
			db = getDatabaseHelper(context, getDbName())
					.getWritableDatabase();
		}
		return db;
	}

	public synchronized static SQLiteDatabase getPublicDB(Context context) {
		publicDbOpenCount++;
		if (publicDb == null) {
			publicDbOpenCount = 1;
			publicDb = getDatabaseHelper(context, getPublicDbName())
					.getWritableDatabase();
		}
		return publicDb;
	}

	/**
	 * A new helper is made for each open. Only the database it returns is kept, never the helper
	 * itself.
	 */
	private static DatabaseHelper getDatabaseHelper(Context context,
			String dbName) {
		return new DatabaseHelper(context, dbName);
	}

	/**
	 * Callers must pass back the object getDB gave them. Once the count reaches zero, the argument
	 * is closed and the cached field is cleared together.
	 */
	public synchronized static void closeDb(SQLiteDatabase db) {
		dbOpenCount--;
		if (dbOpenCount <= 0) {
			// Pinned at zero, so a close with no matching open cannot push the count negative. For
			// example, one getDB and then two closeDb calls leave the count at 0, not -1.
			dbOpenCount = 0;
			if (db != null) {
				db.close();
				DatabaseHelper.db = null;
			}
		}
	}

	/**
	 * Same counting as closeDb, applied to the shared file and its own counter.
	 */
	public synchronized static void closePublicDB(SQLiteDatabase db) {
		publicDbOpenCount--;
		if (publicDbOpenCount <= 0) {
			publicDbOpenCount = 0;
			if (db != null) {
				db.close();
				DatabaseHelper.publicDb = null;
			}
		}
	}

	/**
	 * The user id is part of the file name, so each user gets a separate file. For example, user
	 * 123 opens "syrario_123".
	 */
	public static String getDbName() {
		// The user id is read on every call. A file opened before the user changed therefore still
		// holds the earlier name.
		return "syrario" + "_" + PacketDigest.instance().getUserId();
	}

	public static String getPublicDbName() {
		return "syrario";
	}
	
	/**
	 * Closes and drops the per-user connection whatever the taker count is, and leaves dbOpenCount
	 * unchanged. The next getDB finds db null and resets the count to 1. The shared connection is
	 * not touched.
	 */
	public synchronized static void clear(){
		if (db != null) {
			db.close();
			db = null;
		}
	}
}
