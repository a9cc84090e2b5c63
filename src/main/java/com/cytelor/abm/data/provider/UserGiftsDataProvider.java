/*
 * Caches the gifts a user has received in the SQLite table usergifts and reads them back as
 * GiftInfo objects. Each method gets a database from DatabaseHelper.getDB and returns it through
 * DatabaseHelper.closeDb in finally. getGiftsList maps each row through parseEntity, insert writes
 * one gift row, and deleteGifts removes all rows of one user.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class UserGiftsDataProvider extends BaseProvider {
	public static final String TABLE_NAME = "usergifts";
	public static final String ID = BaseColumns._ID;
	public static final String USER_ID = "user_id";
	public static final String GIFT_ID = "gift_id";
	public static final String GIFT_NUM = "gift_num";
	public static final String GIFT_NAME = "gift_name";
	public static final String TOTAL_AMOUNT = "total_amount";
	public static final String GIFT_THUMB_URL = "gift_thumb_url";
	public static final String UNIT = "gift_unit";
	private Context mContext;

	public UserGiftsDataProvider(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns every gift row of user_id. The list is empty when there are none and null when the
	 * query fails, so callers must handle both cases.
	 */
	public List<GiftInfo> getGiftsList(int user_id) {
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<GiftInfo> users = new ArrayList<GiftInfo>();
		try {
			cursor = db.rawQuery("select " + USER_ID + "," + TOTAL_AMOUNT + "," +GIFT_ID + ","
					+ GIFT_NUM + "," + GIFT_NAME + "," + GIFT_THUMB_URL + ","
					+ UNIT + " from " + TABLE_NAME + " where "
					+ USER_ID + "=?", new String[] { String.valueOf(user_id) });
			while (cursor.moveToNext()) {
				users.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("getGiftsList " + e.getMessage());
			// The finally block still runs after this return and closes the cursor and the
			// database.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return users;
	}
	
	/**
	 * 从cursor中解析Entity
	 */
	private GiftInfo parseEntity(Cursor cursor) {
		// Fields are read by column name; gift_name becomes the GiftInfo name and gift_unit its
		// unit.
		GiftInfo bean = new GiftInfo();
		bean.setGiftId(getInt(cursor, GIFT_ID));
		bean.setName(getString(cursor, GIFT_NAME));
		bean.setGiftNum(getInt(cursor, GIFT_NUM));
		bean.setThumbUrl(getString(cursor, GIFT_THUMB_URL));
		bean.setUnit(getString(cursor, UNIT));
		bean.setUserId(getInt(cursor, USER_ID));
		bean.setTotalAmount(getInt(cursor, TOTAL_AMOUNT));
		return bean;
	}

	/**
	 * Writes one gift row. With insert or replace, a row that clashes on a unique constraint is
	 * replaced as a whole. bindArgs follow the column order, with total_amount before gift_name.
	 */
	public void insert(int user_id,int gift_id,int giftNum, int totalAmount, String giftName,
			String giftUnit, String giftThumbUrl) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] bindArgs = new Object[] { user_id,gift_id, giftNum, totalAmount,
				giftName, giftUnit, giftThumbUrl };
		try {
			db.execSQL("insert or replace into " + TABLE_NAME + "(" + USER_ID
					+ "," + GIFT_ID + "," + GIFT_NUM + "," + TOTAL_AMOUNT
					+ "," + GIFT_NAME + "," + UNIT + "," + GIFT_THUMB_URL
					+ ") values(?,?,?,?,?,?,?);",
					bindArgs);
		} catch (Exception e) {
			LogUtil.e("usergifts insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
	
	
	/**
	 * 删除用户的礼物信息
	 */
	public int deleteGifts(int user_id) {
		// Returns the number of rows removed for user_id, or 0 when the delete throws. The id is
		// an int, so it is written straight into the where clause instead of being bound.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			return db.delete(TABLE_NAME, USER_ID + "=" + user_id,
					null);
		} catch (Exception e) {
			LogUtil.e("usergifts deleteGifts " + e.getMessage());
			return 0;
		} finally {
			DatabaseHelper.closeDb(db);
		}
		
	}

}
