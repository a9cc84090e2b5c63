/*
 * Stores and reads cached user profiles in the SQLite table userinfo. Each method that opens the
 * database gets it from DatabaseHelper.getDB and passes it to DatabaseHelper.closeDb in its
 * finally block. Such methods log and swallow any exception, so the caller sees null or an
 * unchanged table instead of an error. Reads run a select and turn the row into a UserInfo through
 * parseEntity. Writes take three forms: a full insert or replace, insert-or-ignore variants that
 * create a minimal row and then update chosen fields, and updates of a single column. Most writes
 * that take a name derive the spell and fspell values from it with Spell.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.spell.Spell;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.LogUtil;

import java.util.Locale;

/**
 * The column constants are public so other code can build queries on userinfo. The fspell column
 * has no constant and is written as a literal in each statement that uses it.
 */
public final class UserDataProvider extends BaseProvider {

	/** 表 */
	public static final String TABLE_NAME = "userinfo";
	/** 主键 */
	public static final String ID = BaseColumns._ID;
	public static final String USER_ID = "user_id";
	public static final String AVATAR = "avatar";
	public static final String RANK = "rank";
	public static final String COIN = "coin";
	public static final String FRIENDS = "friends";
	public static final String FANS = "fans";
	public static final String RELATION = "relation";

	/**
	 * The room columns live on the same user row, and both find and getOwnInfo(int) select them.
	 */
	public static final String ROOM_ID = "room_id";
	// 聊天室名称
	public static final String ROOM_NAME = "room_name";
	// 聊天室头像
	public static final String ROOM_AVATAR = "room_avatar";
	// 聊天室描述
	public static final String ROOM_DESCRIPTION = "room_description";

	public static final String USER_TYPE = "user_type";
	public static final String SEX = "sex";
	public static final String CATEGORY_ID = "category_id";
	public static final String VERSION = "version";
	public static final String LAST_LOGIN_TIME = "last_login_time";
	public static final String DISTANCE = "distance";
	public static final String MOBILE = "mobile";
	public static final String NAME = "name";
	public static final String SPELL = "spell";
	public static final String BIRTHDAY = "birthday";
	public static final String SIGNATURE = "signature";
	public static final String STATUS = "status";
	public static final String SCHOOL = "school";
	public static final String FAVORITE = "favorite";
	public static final String JOB = "job";
	public static final String HAUNT = "haunt";
	public static final String PHOTO = "photo";
	public static final String EMAIL = "email";
	public static final String WEIBO = "weibo";
	public static final String LAST_UPDATE_TIME = "last_update_time";

	/**
	 * getOwnInfo(int) reads these four columns, but find leaves them out of its select list.
	 */
	public static final String MOBILE_VERIFIED = "mobile_verified";
	public static final String EMAIL_VERIFIED = "email_verified";
	public static final String PHOTO_ID = "photo_id";
	public static final String INVITER_ID = "inviter_id";
	public static final String EXP = "exp";
	public static final String INTRO = "intro";
	public static final String REMARK = "remark";
	/**
	 * This context is passed to DatabaseHelper.getDB on every call and is kept for the provider's
	 * lifetime.
	 */
	private Context mContext;

	public UserDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * Looks up one cached user by user_id. It returns null when no row matches, or when the query
	 * throws before any row is parsed. If several rows match, the loop overwrites bean on each
	 * pass, so the last row wins.
	 */
	public UserInfo find(int user_id) {
		Cursor cursor = null;
		UserInfo bean = null;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			cursor = db.rawQuery("select " + USER_ID + "," + RANK + "," + COIN
					+ "," + FRIENDS + "," + FANS + "," + RELATION + ","
					+ USER_TYPE + "," + SEX + "," + CATEGORY_ID + "," + VERSION
					+ "," + LAST_LOGIN_TIME + "," + DISTANCE + "," + MOBILE
					+ "," + NAME + "," + BIRTHDAY + "," + AVATAR + ","
					+ SIGNATURE + "," + STATUS + "," + SCHOOL + "," + FAVORITE
					+ "," + JOB + "," + HAUNT + "," + PHOTO + "," + ROOM_ID
					+ "," + ROOM_NAME + "," + ROOM_AVATAR + ","
					+ ROOM_DESCRIPTION + "," + EMAIL + "," + WEIBO + ","
					+ LAST_UPDATE_TIME + "," + EXP + "," + INTRO + ","
					+ REMARK + " from " + TABLE_NAME + " where " + USER_ID
					+ "=?", new String[] { String.valueOf(user_id) });
			while (cursor.moveToNext()) {
				bean = parseEntity(cursor);
			}
		} catch (Exception e) {
			LogUtil.e("user find " + e.getMessage());
		} finally {
			// The cursor is closed before the database is handed back, so it is never read after
			// closeDb.
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return bean;
	}

	/**
	 * Reads the profile of the logged-in user, taking the id from PacketDigest. The result follows
	 * the same null rules as find.
	 */
	public UserInfo getOwnInfo() {
		return getOwnInfo(PacketDigest.instance().getUserId());
	}

	/**
	 * Uses the same lookup and null rules as find. The select also includes mobile_verified,
	 * email_verified, photo_id and inviter_id.
	 */
	public UserInfo getOwnInfo(int user_id) {
		Cursor cursor = null;
		UserInfo bean = null;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			cursor = db.rawQuery("select " + USER_ID + "," + RANK + "," + COIN
					+ "," + FRIENDS + "," + FANS + "," + RELATION + ","
					+ USER_TYPE + "," + SEX + "," + CATEGORY_ID + "," + VERSION
					+ "," + LAST_LOGIN_TIME + "," + DISTANCE + "," + MOBILE
					+ "," + NAME + "," + BIRTHDAY + "," + AVATAR + ","
					+ SIGNATURE + "," + STATUS + "," + SCHOOL + "," + FAVORITE
					+ "," + JOB + "," + HAUNT + "," + PHOTO + "," + EMAIL
					+ "," + WEIBO + "," + LAST_UPDATE_TIME + ","
					+ MOBILE_VERIFIED + "," + EMAIL_VERIFIED + "," + PHOTO_ID
					+ "," + INVITER_ID + "," + ROOM_ID + "," + ROOM_NAME + ","
					+ ROOM_AVATAR + "," + ROOM_DESCRIPTION + "," + EXP + ","
					+ INTRO + "," + REMARK + " from " + TABLE_NAME + " where "
					+ USER_ID + "=?",
					new String[] { String.valueOf(user_id) });
			while (cursor.moveToNext()) {
				bean = parseEntity(cursor);
			}
		} catch (Exception e) {
			LogUtil.e("getOwnInfo " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return bean;
	}

	/**
	 * 从cursor中解析Entity
	 */
	private UserInfo parseEntity(Cursor cursor) {
		// Each field is read by column name with the typed helper that matches its UserInfo
		// setter. relation, user_type, sex and the two verified flags are read as bytes, version
		// as a short, and the two times as longs.
		UserInfo bean = new UserInfo();
		bean.setUserId(getInt(cursor, USER_ID));
		bean.setRank(getInt(cursor, RANK));
		bean.setCoin(getInt(cursor, COIN));
		// The friends column fills the attention count, and fans fills the fans count.
		bean.setAttentionNum(getInt(cursor, FRIENDS));
		bean.setFansNum(getInt(cursor, FANS));
		bean.setRelation(getByte(cursor, RELATION));
		bean.setUserType(getByte(cursor, USER_TYPE));
		bean.setSex(getByte(cursor, SEX));
		bean.setCategoryId(getInt(cursor, CATEGORY_ID));
		bean.setVersion(getShort(cursor, VERSION));
		bean.setLastLoginTime(getLong(cursor, LAST_LOGIN_TIME));
		bean.setDistance(getInt(cursor, DISTANCE));
		bean.setMobile(getString(cursor, MOBILE));
		bean.setName(getString(cursor, NAME));
		bean.setBirthday(getString(cursor, BIRTHDAY));
		bean.setAvatar(getString(cursor, AVATAR));
		bean.setSignature(getString(cursor, SIGNATURE));
		bean.setStatus(getString(cursor, STATUS));
		bean.setSchool(getString(cursor, SCHOOL));
		bean.setFavorite(getString(cursor, FAVORITE));
		bean.setJob(getString(cursor, JOB));
		bean.setHaunt(getString(cursor, HAUNT));
		bean.setPhoto(getString(cursor, PHOTO));
		bean.setRoomId(getInt(cursor, ROOM_ID));
		bean.setRoomName(getString(cursor, ROOM_NAME));
		bean.setRoomAvatar(getString(cursor, ROOM_AVATAR));
		bean.setRoomDescription(getString(cursor,ROOM_DESCRIPTION));
		bean.setEmail(getString(cursor, EMAIL));
		bean.setWeibo(getString(cursor, WEIBO));
		// last_update_time is exposed as the last sync time. insert stamps this column with the
		// current time.
		bean.setLastSyncTime(getLong(cursor, LAST_UPDATE_TIME));
		bean.setMobileVerified(getByte(cursor, MOBILE_VERIFIED));
		bean.setEmailVerified(getByte(cursor, EMAIL_VERIFIED));
		bean.setPhoto_id(getString(cursor, PHOTO_ID));
		bean.setInviterId(getInt(cursor, INVITER_ID));
		bean.setExp(getInt(cursor, EXP));
		bean.setIntro(getString(cursor, INTRO));
		bean.setRemark(getString(cursor, REMARK));
		return bean;
	}

	/**
	 * Writes a complete profile row. Here spell and fspell come from the caller and are not
	 * computed from the name. With insert or replace, a row that clashes on a unique constraint is
	 * deleted and replaced by this one.
	 */
	public void insert(int user_id, int rank, int coin, int friends, int fans,
			byte relation, byte user_type, byte sex, int category_id,
			short version, long last_login_time, int distance, String mobile,
			String name, String spell, String fspell, String birthday,
			String avatar, String signature, String status, String school,
			String favorite, String job, String haunt, String photo,int room_id,String room_name, String room_avatar, String room_description,
			String email, String weibo, byte mobileVerified, byte emailVerified,String photoId,int inviterId,int exp,String intro,String remark) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		// User 10000 always gets "-" as spell. The same rule applies in every method here that
		// writes spell, except addStranger.
		if(user_id == 10000)
		{
			spell = "-";
		}
		// This array must follow the column list one to one: 39 values for 39 placeholders.
		// last_update_time gets System.currentTimeMillis() at its place between weibo and
		// mobileVerified, not a parameter.
		Object[] bindArgs = new Object[] { user_id, rank, coin, friends, fans,
				relation, user_type, sex, category_id, version,
				last_login_time, distance, mobile, name, spell, fspell,
				birthday, avatar, signature, status, school, favorite, job,
				haunt, photo,room_id, room_name,room_avatar,room_description,email, weibo, System.currentTimeMillis(),
				mobileVerified, emailVerified, photoId, inviterId ,exp,intro,remark };
		try {
			db.execSQL(
					"insert or replace into "
							+ TABLE_NAME
							+ "("
							+ USER_ID
							+ ","
							+ RANK
							+ ","
							+ COIN
							+ ","
							+ FRIENDS
							+ ","
							+ FANS
							+ ","
							+ RELATION
							+ ","
							+ USER_TYPE
							+ ","
							+ SEX
							+ ","
							+ CATEGORY_ID
							+ ", "
							+ VERSION
							+ ","
							+ LAST_LOGIN_TIME
							+ ","
							+ DISTANCE
							+ ","
							+ MOBILE
							+ ","
							+ NAME
							+ ","
							+ SPELL
							+ ","
							+ "fspell"
							+ ","
							+ BIRTHDAY
							+ ","
							+ AVATAR
							+ ","
							+ SIGNATURE
							+ ","
							+ STATUS
							+ ","
							+ SCHOOL
							+ ","
							+ FAVORITE
							+ ","
							+ JOB
							+ ","
							+ HAUNT
							+ ","
							+ PHOTO
							+ ","
							+ ROOM_ID
							+ ","
							+ ROOM_NAME
							+ ","
							+ ROOM_AVATAR
							+ ","
							+ ROOM_DESCRIPTION
							+ ","
							+ EMAIL
							+ ","
							+ WEIBO
							+ ","
							+ LAST_UPDATE_TIME
							+ ","
							+ MOBILE_VERIFIED
							+ ","
							+ EMAIL_VERIFIED
							+ ","
							+ PHOTO_ID
							+ ","
							+ INVITER_ID
							+ ","
							+ EXP
							+ ","
							+ INTRO
							+ ","
							+ REMARK
							+ ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);",
					bindArgs);
		} catch (Exception e) {
			LogUtil.e(" user insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Creates a minimal row with id, name, spell, fspell and avatar. Because of insert or ignore,
	 * an existing row stays untouched, so a known user's name and avatar are not refreshed here.
	 */
	public void insertBaseInfoForRoom(int user_id, String name, String avatar) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		// spell is the lower-cased result of Spell.getFullSpell, and fspell the lower-cased result
		// of getFullFirstSpell. Both use the default locale.
		String spell = Spell.getFullSpell(name).toLowerCase(Locale.getDefault());
		if(user_id == 10000)
		{
			spell = "-";
		}
		Object[] bindArgs = new Object[] { user_id, name, spell,
				Spell.getFullFirstSpell(name).toLowerCase(Locale.getDefault()), avatar };
		try {
			db.execSQL("insert or ignore into " + TABLE_NAME + "(" + USER_ID
					+ "," + NAME + "," + SPELL + "," + "fspell" + ","
					+ AVATAR + ") values(?,?,?,?,?);",
					bindArgs);
		} catch (Exception e) {
			LogUtil.e("insertBaseInfoForRoom " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Does the same insert or ignore as insertBaseInfoForRoom, with sex added. An existing row
	 * keeps all its stored values.
	 */
	public void insertBaseInfo(int user_id, byte sex, String name,
			String avatar) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		String spell = Spell.getFullSpell(name).toLowerCase(Locale.getDefault());
		if(user_id == 10000)
		{
			spell = "-";
		}
		Object[] bindArgs = new Object[] { user_id, sex, name, spell,
				Spell.getFullFirstSpell(name).toLowerCase(Locale.getDefault()), avatar };
		try {
			db.execSQL("insert or ignore into " + TABLE_NAME + "(" + USER_ID
					+ "," + SEX + "," + NAME + "," + SPELL + "," + "fspell"
					+ "," + AVATAR + ") values(?,?,?,?,?,?);",
					bindArgs);
		} catch (Exception e) {
			LogUtil.e("insertBaseInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Inserts a minimal row if none exists, then always updates birthday. On an existing row,
	 * birthday is refreshed while sex, name, avatar and spell keep their stored values.
	 */
	public void insertBaseInfo(int user_id, byte sex, String name,
			String avatar, String birthday) {
		String spell = Spell.getFullSpell(name).toLowerCase(Locale.getDefault());
		if(user_id == 10000)
		{
			spell = "-";
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] bindArgs = new Object[] { user_id, sex, name, spell,
				Spell.getFullFirstSpell(name).toLowerCase(Locale.getDefault()), avatar, birthday };
		try {
			db.execSQL("insert or ignore into " + TABLE_NAME + "(" + USER_ID
					+ "," + SEX + "," + NAME + "," + SPELL + "," + "fspell"
					+ "," + AVATAR + "," + BIRTHDAY
					+ ") values(?,?,?,?,?,?,?);",
					bindArgs);
			// This update runs after the insert, so it applies whether the row was just created or
			// already there. For a new row it writes the same birthday a second time.
			db.execSQL("update " + TABLE_NAME + " set " + BIRTHDAY + "=? where "
					+ USER_ID + "=?", new Object[] { birthday, user_id });
		} catch (Exception e) {
			LogUtil.e("insertBaseInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	/**
	 * 当用户remark发生变化
	 * */
	public void insertBaseInfo(int user_id, byte sex, String name,
			String avatar, String birthday, String signature, byte userType,
			String remark) {
		// spell and fspell come from CommonUtil.displayName(name, remark) instead of the bare
		// name, so a change of remark changes the stored spelling.
		String spell = Spell.getFullSpell(CommonUtil.displayName(name,remark)).toLowerCase(Locale.getDefault());
		if(user_id == 10000)
		{
			spell = "-";
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] bindArgs = new Object[] { user_id, sex, name, spell,
				Spell.getFullFirstSpell(CommonUtil.displayName(name,remark)).toLowerCase(Locale.getDefault()), avatar, birthday,
				signature, userType, remark };
		try {
			db.execSQL("insert or ignore into " + TABLE_NAME + "(" + USER_ID
					+ "," + SEX + "," + NAME + "," + SPELL + "," + "fspell"
					+ "," + AVATAR + "," + BIRTHDAY + "," + SIGNATURE + ","
					+ USER_TYPE + "," + REMARK
					+ ") values(?,?,?,?,?,?,?,?,?,?);",
					bindArgs);
			// Unlike the other overloads, this update also rewrites spell, fspell, user_type,
			// signature and remark, so an existing row picks up a new remark. Name, sex and avatar
			// are still set only when the row is first inserted.
			db.execSQL("update " + TABLE_NAME + " set " + BIRTHDAY + "=?,"
					+ SIGNATURE + "=?," + USER_TYPE + "=?," + SPELL + "=?,"
					+ "fspell" + "=?," + REMARK + "=? where " + USER_ID + "=?",
					new Object[] { birthday, signature, userType, spell,
							Spell.getFullFirstSpell(CommonUtil.displayName(name,remark)).toLowerCase(
									Locale.getDefault()), remark, user_id });
		} catch (Exception e) {
			LogUtil.e("insertBaseInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	public void insertBaseInfo(int user_id, byte sex, String name,
			String avatar, String birthday, String intro) {
		// Inserts the row if it is absent, then updates birthday and intro, so an existing row
		// gets both values while its other fields stay unchanged.
		String spell = Spell.getFullSpell(name).toLowerCase(Locale.getDefault());
		if(user_id == 10000)
		{
			spell = "-";
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] bindArgs = new Object[] { user_id, sex, name, spell,
				Spell.getFullFirstSpell(name).toLowerCase(Locale.getDefault()), avatar, birthday,
				intro };
		try {
			db.execSQL("insert or ignore into " + TABLE_NAME + "(" + USER_ID
					+ "," + SEX + "," + NAME + "," + SPELL + "," + "fspell"
					+ "," + AVATAR + "," + BIRTHDAY + "," + INTRO
					+ ") values(?,?,?,?,?,?,?,?);",
					bindArgs);
			db.execSQL("update " + TABLE_NAME + " set " + BIRTHDAY + "=?,"
					+ INTRO + "=? where " + USER_ID + "=?", new Object[] {
					birthday, intro, user_id });
		} catch (Exception e) {
			LogUtil.e("insertBaseInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public void insertBaseInfoForSign(int user_id, byte sex, String name,
			String avatar, String birthday, String signature) {
		// Follows the same pattern, and on an existing row it refreshes birthday and signature.
		String spell = Spell.getFullSpell(name).toLowerCase(Locale.getDefault());
		if(user_id == 10000)
		{
			spell = "-";
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] bindArgs = new Object[] { user_id, sex, name, spell,
				Spell.getFullFirstSpell(name).toLowerCase(Locale.getDefault()), avatar, birthday,
				signature };
		try {
			db.execSQL("insert or ignore into " + TABLE_NAME + "(" + USER_ID
					+ "," + SEX + "," + NAME + "," + SPELL + "," + "fspell"
					+ "," + AVATAR + "," + BIRTHDAY + "," + SIGNATURE
					+ ") values(?,?,?,?,?,?,?,?);",
					bindArgs);
			db.execSQL("update " + TABLE_NAME + " set " + BIRTHDAY + "=?,"
					+ SIGNATURE + "=? where " + USER_ID + "=?", new Object[] {
					birthday, signature, user_id });
		} catch (Exception e) {
			LogUtil.e("insertBaseInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public void insertBaseInfo(int user_id, byte sex, String name,
			String avatar, String birthday, long last_login_time, int distance) {
		// Follows the same pattern, refreshing birthday, last_login_time and distance. For
		// example, an existing row with distance 500, called with 120, ends with distance 120
		// while its name stays as stored.
		String spell = Spell.getFullSpell(name).toLowerCase(Locale.getDefault());
		if(user_id == 10000)
		{
			spell = "-";
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] bindArgs = new Object[] { user_id, sex, name, spell,
				Spell.getFullFirstSpell(name).toLowerCase(Locale.getDefault()), avatar, birthday,
				last_login_time, distance };
		try {
			db.execSQL("insert or ignore into " + TABLE_NAME + "(" + USER_ID
					+ "," + SEX + "," + NAME + "," + SPELL + "," + "fspell"
					+ "," + AVATAR + "," + BIRTHDAY + "," + LAST_LOGIN_TIME
					+ "," + DISTANCE + ") values(?,?,?,?,?,?,?,?,?);",
					bindArgs);
			db.execSQL("update " + TABLE_NAME + " set " + BIRTHDAY + "=?,"
					+ LAST_LOGIN_TIME + "=?," + DISTANCE + "=? where "
					+ USER_ID + "=?", new Object[] { birthday, last_login_time,
					distance, user_id });
		} catch (Exception e) {
			LogUtil.e("insertBaseInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Sets one column for one user. columnName is pasted into the SQL text while value is bound as
	 * a String. columnName must therefore be a real userinfo column, or execSQL throws and the
	 * error is only logged.
	 */
	public void setColumnInfo(int user_id, String columnName, String value) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] bindArgs = new Object[] { value, user_id };
		try {
			db.execSQL("update " + TABLE_NAME + " set " + columnName
					+ "=? where " + USER_ID + "=?;", bindArgs);
		} catch (Exception e) {
			LogUtil.e("setColumnInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Adds a row with the id, the name and the caller's spell and fspell, but only if no row with
	 * that user_id exists yet. The not-exists subquery does this check, which is why user_id is
	 * bound twice, as the first and the last argument.
	 */
	public void addStranger(int user_id, String name, String spell,
			String fspell) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] bindArgs = new Object[] { user_id, name, spell, fspell, user_id };
		try {
			db.execSQL("insert into "
					+ TABLE_NAME
					+ "("
					+ UserDataProvider.USER_ID
					+ ","
					+ UserDataProvider.NAME
					+ ","
					+ UserDataProvider.SPELL
					+ ","
					+ "fspell"
					+ ") select ?,?,?,? where not exists(select * from "
					+ TABLE_NAME + " where " + UserDataProvider.USER_ID
					+ "=?);",
					bindArgs);
		} catch (Exception e) {
			LogUtil.e("addStranger " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	/**
	 * 增加或减少当前用户的coin
	 */
	public void alterMoney(int count) {
		// Applies only to the logged-in user. If CommonUtil.isNotUserId rejects the id, the method
		// returns before opening the database.
		int user_id = PacketDigest.instance().getUserId();
		if (CommonUtil.isNotUserId(user_id)) {
			return;
		}
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// SQLite computes the sum in one statement, so no earlier read is needed. count may be
			// negative: coin 100 with count -30 leaves 70.
			db.execSQL("update " + TABLE_NAME + " set " + COIN + " ="
					+ COIN + "+? where " + USER_ID + "=?",
					new String[] { String.valueOf(count),String.valueOf(user_id)});
		} catch (Exception e) {
			LogUtil.e("alterMoney " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	/**
	 * Opens the database, delegates to the overload below and closes the database again, logging
	 * any failure.
	 */
	public void addInviter(int inviterId){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			addInviter( db, inviterId);
		} catch (Exception e) {
			LogUtil.e("inviter addInviter " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	/**
	 * Works on the caller's database, and neither closes it nor catches errors, so a failure
	 * reaches the caller. The statement sets only inviter_id on the new row.
	 */
	public void addInviter(SQLiteDatabase db, int inviterId){
		db.execSQL("insert into "+UserDataProvider.TABLE_NAME+"("+UserDataProvider.INVITER_ID + ") values(?)",
				new String[]{String.valueOf(inviterId)});
	}
}
