/*
 * Stores which rooms belong to each channel flag in the channelroom table and reads them back
 * joined with roominfo. Each public method gets a database from DatabaseHelper through the stored
 * Context, runs one statement, and closes the database in finally. The insert overload that takes
 * a database leaves opening, closing and exceptions to its caller. list pages through the room ids
 * for a flag and turns each joined row into a RoomInfo via parseEntity.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道直播间列表
 * 
 */
public final class ChannelRoomDataProvider extends BaseProvider {
	/** 表名 */
	public static final String TABLE_NAME = "channelroom";

	/** id */
	public static final String ID = "_id";

	/** flag */
	public static final String FLAG = "flag";

	/** 直播间ID */
	public static final String ROOM_ID = "room_id";

	/**
	 * Context handed to DatabaseHelper.getDB on every call; nothing is cached between calls.
	 */
	private Context mContext;

	public ChannelRoomDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * 获取频道直播间信息
	 * 
	 * @param flag
	 * @param count
	 * @param offset
	 * @return
	 */
	public List<RoomInfo> list(byte flag, int count, int offset) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		List<RoomInfo> roomInfos = new ArrayList<RoomInfo>();
		try {
			StringBuffer sql = new StringBuffer();
			// The condition a.room_id=b.room_id drops channel rows that have no matching roominfo
			// row, so the left join acts as an inner join; only the flag is bound as a parameter.
			sql.append("select a.room_id,b.room_name,b.avatar,b.in_num,b.max_num,b.description,b.time,b.act_status from channelroom a left join roominfo b on a.room_id=b.room_id where a.room_id=b.room_id").append(" and a.flag=?");
			// SQLite reads LIMIT x,y as skip x, then take y: offset 20 with count 10 gives the
			// 21st to 30th matches.
			sql.append(" limit " + offset + "," + count);
			cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(flag) });
			while (cursor.moveToNext()) {
				RoomInfo room = parseEntity(cursor);
				roomInfos.add(room);
			}
			return roomInfos;
		} catch (Exception err) {
			LogUtil.e("channel room list " + err.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		// Reached only when the query or parsing throws, so callers get null on failure but an
		// empty list when nothing matches.
		return null;
	}

	/**
	 * 实体类实例化
	 * 
	 * @param cursor
	 * @return
	 */
	private RoomInfo parseEntity(Cursor cursor) {
		RoomInfo entity = new RoomInfo();
		entity.setRoomId(getInt(cursor, ROOM_ID));
		entity.setRoomName(getString(cursor, "room_name"));
		entity.setAvatar(getString(cursor, "avatar"));
		entity.setInNum(getInt(cursor, "in_num"));
		entity.setMaxNum(getInt(cursor, "max_num"));
		entity.setActStatus(getByte(cursor, "act_status"));
		entity.setDescription(getString(cursor, "description"));
		entity.setTime(getLong(cursor, "time"));
		return entity;
	}

	/**
	 * 添加直播间
	 * 
	 * @param roomId
	 * @param flag
	 */
	public void insert(int roomId, byte flag) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			insert(db, roomId, flag);
		} catch (Exception err) {
			LogUtil.e("channel room insert " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 添加直播间
	 * 
	 * @param db
	 * @param roomId
	 * @param flag
	 */
	public void insert(SQLiteDatabase db, int roomId, byte flag) {
		StringBuffer sql = new StringBuffer();
		// INSERT OR REPLACE replaces a row that conflicts on a uniqueness constraint instead of
		// failing.
		sql.append("insert or replace into channelroom(room_id,flag) values(?,?);");
		db.execSQL(sql.toString(), new String[] { String.valueOf(roomId), String.valueOf(flag) });
	}

	/**
	 * 按flag删除数据
	 * 
	 * @param flag
	 */
	public int delete(byte flag) {
		final SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			return db.delete(TABLE_NAME, "flag=?", new String[] { String.valueOf(flag) });
		} catch (Exception err) {
			LogUtil.e("channel room delete " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}
}
