/*
 * Keeps gift menu categories in the giftsmenu table and turns rows into GiftMenu objects, each
 * carrying a latestime value. Methods that open their own database get it from
 * DatabaseHelper.getDB, log and swallow exceptions through LogUtil, and release it with closeDb in
 * finally. addGiftMenu and deleteMenuGifts(SQLiteDatabase) use a database the caller supplies and
 * let errors reach the caller. latestime holds 0 after an insert, a millisecond timestamp, or the
 * FIRST_TIME marker.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.GiftMenu;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class GiftMenuDataProvider extends BaseProvider {

	private Context mContext;

	public GiftMenuDataProvider(Context context) {
		mContext = context;
	}

	public static final String TABLE_NAME = "giftsmenu";

	public static final String CATEGORY_ID = "category_id";
	public static final String NAME = "name";
	public static final String URL = "url";
	public static final String LATESTIME = "latestime";

	public static final String ID = "_id";

	/**
	 * Marker stored in latestime by updateFirsttime and matched exactly by isFirsttime.
	 */
	private static final long FIRST_TIME = 99999999999999L;

	/**
	 * Gives an empty list when the table has no rows and null when the query throws. The finally
	 * block still closes the cursor and database after the return inside try.
	 */
	public List<GiftMenu> list() {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		List<GiftMenu> menus = new ArrayList<GiftMenu>();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select ");
			sb.append(CATEGORY_ID);
			sb.append(",");
			sb.append(NAME);
			sb.append(",");
			sb.append(URL);
			sb.append(",");
			sb.append(LATESTIME);
			sb.append(" from ");
			sb.append(TABLE_NAME);
			sb.append(" ");
			cursor = sqlite.rawQuery(sb.toString(), new String[] {});

			while (cursor.moveToNext()) {
				GiftMenu menu = parseEntity(cursor);
				menus.add(menu);
			}
			return menus;
		} catch (Exception e) {
			LogUtil.e("gif menu list" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(sqlite);
		}
		return null;
	}

	/**
	 * Matches on category_id, not _id. If several rows match, the last one read wins, and null
	 * means either no match or a logged error.
	 */
	public GiftMenu find(int id) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		GiftMenu menu = null;
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select ");
			sb.append(CATEGORY_ID);
			sb.append(",");
			sb.append(NAME);
			sb.append(",");
			sb.append(URL);
			sb.append(",");
			sb.append(LATESTIME);
			sb.append(" from ");
			sb.append(TABLE_NAME);
			sb.append(" where ");
			sb.append(CATEGORY_ID);
			sb.append("=?");
			cursor = sqlite
					.rawQuery(sb.toString(), new String[] { String.valueOf(id) });

			while (cursor.moveToNext()) {
				menu = parseEntity(cursor);
			}
			return menu;
		} catch (Exception e) {
			LogUtil.e("gif menu find" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(sqlite);
		}
		return null;
	}

	/**
	 * Each of the four columns is read by name, so every query that feeds this must select all
	 * four.
	 */
	private GiftMenu parseEntity(Cursor cursor) {
		GiftMenu menu = new GiftMenu();

		menu.setCategoryId(getInt(cursor, CATEGORY_ID));

		menu.setName(getString(cursor, NAME));

		menu.setUrl(getString(cursor, URL));

		menu.setLatestime(getLong(cursor, LATESTIME));

		return menu;
	}

	/**
	 * insert or replace swaps out any row that conflicts on a unique key. latestime is always
	 * written as 0, which clears a FIRST_TIME marker on that row.
	 */
	public void addGiftMenu(final int cid, final String name,
			final String url, SQLiteDatabase sqlite) {
		StringBuilder sb = new StringBuilder();
		sb.append("insert or replace into  ");
		sb.append(TABLE_NAME);
		sb.append("(");
		sb.append(CATEGORY_ID);
		sb.append(",");
		sb.append(NAME);
		sb.append(",");
		sb.append(URL);
		sb.append(",");
		sb.append(LATESTIME);
		sb.append(")");
		sb.append(" values(?,?,?,0)");

		sqlite.execSQL(sb.toString(), new String[] { String.valueOf(cid), name,
				url });
	}

	public void updateLatestime(final int id) {
		updateLatestime(id, System.currentTimeMillis());
	}

	public void updateFirsttime(final int id) {
		updateLatestime(id, FIRST_TIME);
	}

	/**
	 * Example: after updateFirsttime(3), find(3) holds latestime 99999999999999, so this returns
	 * true. A later updateLatestime(3) overwrites it with the current time, giving false. A
	 * missing row also gives false.
	 */
	public boolean isFirsttime(final int id) {
		GiftMenu menu = find(id);
		if (menu != null && menu.getLatestime() == FIRST_TIME) {
			return true;
		}
		return false;
	}

	/**
	 * When no row has this category_id, the table stays unchanged and no error is raised.
	 */
	public void updateLatestime(final int id, final long time) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("update ");
			sb.append(TABLE_NAME);
			sb.append(" set ");
			sb.append(LATESTIME);
			sb.append("=? where ");
			sb.append(CATEGORY_ID);
			sb.append("=?");
			sqlite.execSQL(sb.toString(),
					new String[] { String.valueOf(time), String.valueOf(id) });
		} catch (Exception e) {
			LogUtil.e("gif menu updateLatestime" + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}

	/**
	 * A null where clause and null arguments remove every row.
	 */
	public void deleteMenuGifts(SQLiteDatabase sqlite){
		sqlite.delete(TABLE_NAME, null, null);
	}
	
	public void deleteMenuGifts(){
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		try {
			deleteMenuGifts(sqlite);
		} catch (Exception e) {
			LogUtil.e("gift menu deleteMenuGifts " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}
}
