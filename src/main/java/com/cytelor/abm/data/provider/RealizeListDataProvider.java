/*
 * Keeps the realizelist table, a list of share ids, and reads it back as full ShareInfo objects by
 * joining each id to the shareinfo table. list pages through the joined rows with the highest
 * share id first, and addShare adds ids while ignoring rows that clash with existing ones. delete,
 * clearAllRealizeList and getMaxShareId remove or inspect entries. Each public method opens its
 * own database through DatabaseHelper and closes it in finally, except the addShare overload that
 * works on a database the caller supplies.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class RealizeListDataProvider extends BaseProvider {

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "realizelist";
	/**
	 * 表字段
	 */
	public static final String ID = BaseColumns._ID;
	public static final String SHARE_ID = "share_id";
	public static final String PUSH_INDUSTRY = "push_industry";
	public static final String IS_SHOW = "is_show";
	public static final String UNREASON = "unreason";

	private Context mContext;

	public RealizeListDataProvider(Context context) {
		super();
		this.mContext = context;
	}

	/**
	 * @param limit
	 * @param offset
	 * @return
	 */
	public List<ShareInfo> list(int limit, int offset) {
		// The list starts empty, so no rows gives an empty list; null is returned only when an
		// exception is caught.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<ShareInfo> shares = new ArrayList<ShareInfo>();
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select ");
			// a._id is selected, but parseEntity never reads it.
			sql.append("a.");
			sql.append(ID);
			sql.append(", ");
			sql.append("b.");
			sql.append("share_id");
			sql.append(",");
			sql.append("b.");
			sql.append("share_user_id");
			sql.append(",");
			sql.append("b.");
			sql.append("name");
			sql.append(",");
			sql.append("b.");
			sql.append("avatar");
			sql.append(",");
			sql.append("b.");
			sql.append("type");
			sql.append(",");
			sql.append("b.");
			sql.append("time");
			sql.append(",");
			sql.append("b.");
			sql.append("play_time");
			sql.append(",");
			sql.append("b.");
			sql.append("score");
			sql.append(",");
			sql.append("b.");
			sql.append("score_times");
			sql.append(",");
			sql.append("b.");
			sql.append("my_score");
			sql.append(",");
			sql.append("b.");
			sql.append("view_count");
			sql.append(",");
			sql.append("b.");
			sql.append("comment_count");
			sql.append(",");
			sql.append("b.");
			sql.append("tag");
			sql.append(",");
			sql.append("b.");
			sql.append("description");
			sql.append(",");
			sql.append("b.");
			sql.append("cover_url");
			sql.append(",");
			sql.append("b.");
			sql.append("content");
			sql.append(",");
			sql.append("b.");
			sql.append(PUSH_INDUSTRY);
			sql.append(",");
			sql.append("b.");
			sql.append(IS_SHOW);
			sql.append(",");
			sql.append("b.");
			sql.append(UNREASON);
			sql.append(" from ");
			sql.append(TABLE_NAME);
			sql.append(" a");
			sql.append(" left join ");
			sql.append("shareinfo");
			sql.append(" b");
			sql.append(" on ");
			sql.append("a.");
			sql.append(SHARE_ID);
			sql.append("=");
			sql.append("b.");
			sql.append("share_id");
			// Repeating the join condition in the where clause drops realizelist entries that have
			// no shareinfo row.
			sql.append(" where ");
			sql.append("a.");
			sql.append(SHARE_ID);
			sql.append("=");
			sql.append("b.");
			sql.append("share_id");
			//--------过滤指定用户的分享记录
			sql.append(" and ");
			sql.append("b.");
			sql.append("share_user_id");
			sql.append(" != ");
			sql.append("2199837");
			sql.append(" order by ");
			sql.append("a.");
			sql.append(SHARE_ID);
			sql.append(" desc");
			// The offset comes first in SQLite's limit syntax: offset 10 with limit 10 gives the
			// 11th to 20th shares by descending share_id.
			sql.append(" limit ");
			sql.append(offset);
			sql.append(",");
			sql.append(limit);
			cursor = db.rawQuery(sql.toString(), new String[] {});
			while (cursor.moveToNext()) {
				shares.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("realizelist " + e.getMessage());
			shares = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return shares;
	}

	/**
	 * Columns are read by name from the joined row; push_industry, is_show and unreason come from
	 * shareinfo, not from realizelist.
	 */
	private ShareInfo parseEntity(Cursor cursor) {
		ShareInfo share = new ShareInfo();
		share.setShareId(getInt(cursor, "share_id"));
		share.setShareUserId(getInt(cursor, "share_user_id"));
		share.setName(getString(cursor, "name"));
		share.setAvatar(getString(cursor, "avatar"));
		share.setType(getByte(cursor, "type"));
		share.setTime(getLong(cursor, "time"));
		share.setPlayTime(getInt(cursor, "play_time"));
		share.setScore(getInt(cursor, "score"));
		share.setScoreTimes(getInt(cursor, "score_times"));
		share.setMyScore(getByte(cursor, "my_score"));
		share.setViewCount(getInt(cursor, "view_count"));
		share.setCommentCount(getInt(cursor, "comment_count"));
		share.setTag(getString(cursor, "tag"));
		share.setShareDescription(getString(cursor, "description"));
		share.setCoverUrl(getString(cursor, "cover_url"));
		share.setContent(getString(cursor, "content"));
		share.setPushIndustry(getByte(cursor, PUSH_INDUSTRY));
		share.setIsShow(getInt(cursor, IS_SHOW));
		share.setUnreason(getString(cursor, UNREASON));
		return share;
	}

	/**
	 * 插入分享记录
	 */
	public void addShare(int shareId) {
		// Errors are logged and swallowed, so the caller cannot tell whether the id was stored.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			addShare(db, shareId);
		} catch (Exception e) {
			LogUtil.e("add share " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 在数据库执行操作(事务处理)
	 * 
	 * @param db
	 * @param shareId
	 */
	public void addShare(SQLiteDatabase db, int shareId) {
		// Insert or ignore leaves an existing row in place when the new one clashes on a unique
		// key, so no error is raised for such a clash. This overload neither opens nor closes db,
		// leaving that and any transaction to the caller.
		String sql = "insert or ignore into " + TABLE_NAME
				+ "(share_id) values(?)";
		String[] values = { String.valueOf(shareId) };
		db.execSQL(sql, values);
	}

	/**
	 * 删除一条数据
	 * 
	 * @return
	 */
	public int delete(int shareId) {
		int rows = 0;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// The where clause is built by concatenating the int. The result is the number of rows
			// removed, or 0 on failure or when the id is absent.
			rows = db.delete(TABLE_NAME, SHARE_ID + "=" + shareId, null);
		} catch (Exception e) {
			LogUtil.e("share delete " + e.getMessage());
			rows = 0;
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return rows;
	}

	/**
	 * 删除realizelist表中所有数据
	 */
	public void clearAllRealizeList() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Unlike delete, no row count is returned, and failures are only logged.
			db.execSQL("delete from realizelist");
		} catch (Exception e) {
			LogUtil.e("clear All realizelist " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 返回realizelist表中最大的share_id
	 * 
	 * @return
	 */
	public int getMaxShareId() {
		// Stays 0 when the table is empty or the query fails, so callers cannot tell those cases
		// apart from a stored id of 0.
		int maxid = 0;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select * from ");
			sql.append(TABLE_NAME);
			sql.append(" order by ");
			sql.append(SHARE_ID);
			sql.append(" desc limit 1");
			cursor = db.rawQuery(sql.toString(), new String[] {});
			// Limit 1 means the loop reads at most one row: with stored ids 5, 12 and 9 it reads
			// 12.
			while (cursor.moveToNext()) {
				maxid = cursor.getInt(cursor.getColumnIndex(SHARE_ID));
			}
		} catch (Exception e) {
			LogUtil.e("getMaxShareId " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return maxid;
	}

}
