/*
 * Records which rooms were viewed, one room id per row in roomhistory. list reads them back joined
 * with roominfo, so each entry carries the room's current name, avatar and member counts. insert
 * and delete touch only the history table. The two-argument insert works on a handle the caller
 * already holds, while every other method opens and closes its own.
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
 * 浏览过的房间记录表
 */
public final class RoomHistoryDataProvider extends BaseProvider {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "roomhistory";
	/**
	 * 自增ID
	 */
	public static final String ID = "_id";
	/**
	 * 房间ID
	 */
	public static final String ROOM_ID = "room_id";

	/**
	 * 上下文
	 */
	private Context mContext;

	public RoomHistoryDataProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * 查询所有浏览过的房间记录，返回该房间当前的状态信息
	 * 
	 * @return
	 */
	public List<RoomInfo> list() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<RoomInfo> list = new ArrayList<RoomInfo>();
		Cursor cursor = null;
		try {
			StringBuilder SQL = new StringBuilder("select ");
			SQL.append("a.").append(ROOM_ID).append(",");
			SQL.append("b.").append(RoomDataProvider.ROOM_NAME).append(",");
			SQL.append("b.").append(RoomDataProvider.AVATAR).append(",");
			SQL.append("b.").append(RoomDataProvider.IN_NUM).append(",");
			SQL.append("b.").append(RoomDataProvider.MAX_NUM);
			// Although this is written as a left join, the where clause repeats the join
			// condition, so history entries whose room has no roominfo row are left out.
			SQL.append(" from ").append(TABLE_NAME).append(" a left join ");
			SQL.append(RoomDataProvider.TABLE_NAME).append(" b on ");
			SQL.append("a.").append(ROOM_ID).append("=");
			SQL.append("b.").append(RoomDataProvider.ROOM_ID);
			SQL.append(" where ").append("a.").append(ROOM_ID).append("=");
			SQL.append("b.").append(RoomDataProvider.ROOM_ID);
			// Rows come back with the highest _id first.
			SQL.append(" order by ").append("a.").append(ID).append(" desc");
			
			// The result is an empty list when nothing matches but null when the query throws, so
			// callers must handle both cases.
			cursor = db.rawQuery(SQL.toString(), new String[] {});
			
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("room his list " + e.getMessage());
			// The finally block still closes the cursor and the handle before this null is
			// returned.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
			DatabaseHelper.closeDb(db);
		}
		return list;
	}

	/**
	 * 解析游标，构造实体。<br>
	 * ** 返回的实体只有Id,房间名，人数等基本信息
	 * 
	 * @param cursor
	 * @return
	 */
	private RoomInfo parseEntity(final Cursor cursor) {
		RoomInfo entity = new RoomInfo();
		entity.setRoomId(this.getInt(cursor, ROOM_ID));
		entity.setRoomName(this.getString(cursor, RoomDataProvider.ROOM_NAME));
		entity.setAvatar(this.getString(cursor, RoomDataProvider.AVATAR));
		entity.setInNum(this.getInt(cursor, RoomDataProvider.IN_NUM));
		entity.setMaxNum(this.getInt(cursor, RoomDataProvider.MAX_NUM));
		return entity;
	}

	/**
	 * 插入记录
	 * 
	 * @param roomId
	 */
	public void insert(final int roomId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// The handle opened here is passed to the overload and closed afterwards; errors from
			// the insert are logged, not thrown.
			insert(db, roomId);
		} catch (Exception e) {
			LogUtil.e("room his insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 插入记录
	 * 
	 * @param db
	 * @param roomId
	 */
	public void insert(final SQLiteDatabase db, final int roomId) {
		// This overload neither opens nor closes db and catches nothing, so the caller owns the
		// handle and sees any SQL exception.
		StringBuilder SQL = new StringBuilder("insert or replace into ");
		SQL.append(TABLE_NAME).append("(");
		SQL.append(ROOM_ID).append(")");
		SQL.append(" values(?);");
		db.execSQL(SQL.toString(), new String[] { String.valueOf(roomId) });
	}

	/**
	 * 删除指定房间的历史记录
	 * 
	 * @param id
	 * @return
	 */
	public int delete(final int id) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			StringBuilder whereClause = new StringBuilder(ROOM_ID).append("=?");
			// Returns the number of rows removed; the finally block closes the handle once the
			// count is computed. The method returns 0 when nothing matches or an exception is
			// caught.
			return db.delete(TABLE_NAME, whereClause.toString(), new String[] { String.valueOf(id) });
		} catch (Exception e) {
			LogUtil.e("room his delete " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

}
