/*
 * Stores and reads browsing history rows (url, browse time, title) in a SQLite table.
 * addUrlHistory is static and opens its own database handle. It writes one row and then trims old
 * rows by _id. list returns up to 20 rows, newest _id first. Both methods open the database
 * through DatabaseHelper and close it in finally.
 */
package com.cytelor.abm.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.UrlHistory;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UrlHistoryDataProvider extends BaseProvider {

	@SuppressWarnings("unused")
	private Context mContext;

	// 浏览历史表
	public final static String TABLE_NAME = "urlhistory";

	public static final String ID = "_id";
	public static final String URL = "url";
	public static final String BROWSETIME = "browsetime";
	public static final String URLTITLE="urltitle";

	public UrlHistoryDataProvider(Context context) {
		this.mContext = context;
	}

	/**
	 * 解析实体对象
	 * 
	 * @param cursor
	 * @return
	 */
	private UrlHistory parseEntity(Cursor cursor) {
		// Reads columns by name, so it depends on the cursor's query selecting each named column.
		UrlHistory data = new UrlHistory();
		data.setId(getInt(cursor, ID));
		data.setUrl(getString(cursor, URL));
		data.setBrowseTime(getLong(cursor, BROWSETIME));
		data.setUrlTitle(getString(cursor, URLTITLE));
		return data;
	}

	/**
	 * 添加方法
	 * 
	 * @param entity
	 * @param mContext
	 * @return
	 */
	public static int addUrlHistory(UrlHistory entity,
			Context mContext) {
		// The handle is closed in finally, so it is released whether the write succeeds or throws.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
		
			db.execSQL(
					"replace INTO "
							+ TABLE_NAME
							+ " (url, browsetime,urltitle) VALUES (?,?,?);",
					new Object[] { entity.getUrl(),
							entity.getBrowseTime(), entity.getUrlTitle() });
			// execSQL runs one statement, so the trim to the newest rows is a second call.
			db.execSQL("delete from urlhistory WHERE _id <(select max(_id)-20 FROM urlhistory);");
			
			// Returns 1 only when both statements succeed. For example, with a maximum _id of 50,
			// the delete keeps ids 30 to 50.
			return 1;
		} catch (Exception ex) {
			LogUtil.e("add UrlHistory queue " + ex.getMessage());
			// Any SQL failure is logged and reported as 0 instead of being thrown.
			return 0;
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}


	/**
	 * 浏览历史列表
	 * 
	 * @return 浏览历史集合
	 */
	public List<UrlHistory> list() {
		final SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<UrlHistory> list = new ArrayList<UrlHistory>();
		Cursor cursor = null;
		try {
			// Ordering by _id descending puts the most recent insert first, and the limit caps the
			// result at 20 rows.
			String sql = "select a.url,a.browsetime,a.urltitle from urlhistory a " +
					"order by a._id desc LIMIT 20";
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				UrlHistory entity = parseEntity(cursor);
				list.add(entity);
			}
			// When the table is empty, the result is an empty list, not null.
			return list;
		} catch (Exception ex) {
			LogUtil.e("share queue list " + ex.getMessage());
			// Returns null on failure, so callers can tell an error apart from an empty history.
			return null;
		} finally {
			// The cursor is closed before the database so that no open cursor is left on a closed
			// handle.
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
	}

}
