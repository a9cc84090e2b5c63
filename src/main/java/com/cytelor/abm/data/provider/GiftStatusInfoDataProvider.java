/*
 * Records gift entries in the giftstatus table and reads them back by _id. Each public method that
 * touches the database opens it with DatabaseHelper.getDB, logs exceptions through LogUtil instead
 * of throwing, and releases it with closeDb in finally. addGiftStatus returns the new row id.
 * getGiftStatus, updateStatus and getGiftSrc look rows up by _id, passed as a string.
 */
package com.cytelor.abm.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.GiftStatusInfo;
import com.cytelor.abm.util.LogUtil;

public final class GiftStatusInfoDataProvider extends BaseProvider {
	private Context mContext;
	
	public GiftStatusInfoDataProvider(Context context) {
		mContext = context;
	}
	
	
	/** 礼物状态表 */
	public static final String GIFTSTATUS_TABLE_NAME = "giftstatus";

	public static final String ID = "_id";
	public static final String USER_ID = "user_id";
	public static final String GIFT_ID = "gift_id";
	public static final String GIFT_NUM = "gift_num";
    public static final String GIFT_TOTAL_PRICE = "gift_totalprice";
    public static final String GIFT_INPRICE = "gift_inprice";
	public static final String GIFT_NAME = "gift_name";
	public static final String Gift_UNIT = "gift_unit";
	public static final String GIFT_THUMB_URL = "gift_thumb_url";
	public static final String GIFT_URL = "gift_url";
	public static final String GIFT_TYPE = "gift_type";
	public static final String GIFT_SRC = "gift_src";
	public static final String TIME  = "time";
	// 送礼状态
	public static final String STATUS  = "status";
	
	
	/**
	 * 根据主键id获取礼物状态信息，出错时返回null
	 * 
	 * @param mId
	 *            主键id
	 */
	public GiftStatusInfo getGiftStatus(String mId) {
		// Returns null only from the catch branch.
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		// Starts as an empty object, so an id with no matching row returns this blank instance
		// rather than null.
		GiftStatusInfo giftStatusInfo = new GiftStatusInfo();
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select ");
			sb.append(GIFT_ID);
			sb.append(",");
			sb.append(GIFT_NAME);
			sb.append(",");
			sb.append(GIFT_TOTAL_PRICE);
			sb.append(",");
			sb.append(GIFT_INPRICE);
			sb.append(",");
			sb.append(GIFT_NUM);
			sb.append(",");
			sb.append(GIFT_URL);
			sb.append(",");
			sb.append(GIFT_THUMB_URL);
			sb.append(",");
			sb.append(Gift_UNIT);
			sb.append(",");
			sb.append(TIME);
			sb.append(",");
			sb.append(USER_ID);
			sb.append(",");
			sb.append(GIFT_SRC);
			sb.append(",");
			sb.append(GIFT_TYPE);
			sb.append(",");
			sb.append(STATUS);
			sb.append(" from ");
			sb.append(GIFTSTATUS_TABLE_NAME);
			sb.append(" where ");
	        sb.append(ID);
	        sb.append("=?");
			cursor = sqlite.rawQuery(sb.toString(), new String[] { String.valueOf(mId) });
			// If more than one row matched, the last one read replaces the earlier ones.
			while (cursor.moveToNext()) {
				giftStatusInfo = parseGiftStatusEntity(cursor);
			}

		} catch (Exception e) {
			LogUtil.e("gift status getGiftStatus " + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(sqlite);
		}
		return giftStatusInfo;
	}
	
	/**
	 * Reads by name the thirteen columns that getGiftStatus selects, so a column added here must
	 * also be added to that select list. Prices come back as int, and type, source and status as
	 * byte.
	 */
	private GiftStatusInfo parseGiftStatusEntity(Cursor cursor) {
		GiftStatusInfo giftStatusInfo = new GiftStatusInfo();
		giftStatusInfo.setGiftId(getInt(cursor, GIFT_ID));
		giftStatusInfo.setUserId(getInt(cursor, USER_ID));
		giftStatusInfo.setGiftNum(getInt(cursor, GIFT_NUM));
		giftStatusInfo.setGiftTotalprice(getInt(cursor, GIFT_TOTAL_PRICE));
		giftStatusInfo.setGiftInprice(getInt(cursor, GIFT_INPRICE));
		giftStatusInfo.setGiftName(getString(cursor, GIFT_NAME));
		giftStatusInfo.setGiftUnit(getString(cursor, Gift_UNIT));
		giftStatusInfo.setGiftThumbUrl(getString(cursor, GIFT_THUMB_URL));
		giftStatusInfo.setGiftSrc(getByte(cursor, GIFT_SRC));
		giftStatusInfo.setGiftUrl(getString(cursor, GIFT_URL));
		giftStatusInfo.setGiftType(getByte(cursor, GIFT_TYPE));
		giftStatusInfo.setTime(getLong(cursor, TIME));
		giftStatusInfo.setStatus(getByte(cursor, STATUS));
		return giftStatusInfo;
	}
	
	
	/**
	 * 礼物状态表：添加一条数据
	 * 
	 * @return 返回_id值，出错时返回0
	 */
    public long addGiftStatus(final int giftId, final int userId,
			final int giftNum, int giftTotalprice, int giftInprice, final String giftName,
                              final String giftUnit, final String giftThumbUrl, final String giftUrl,
                              final byte giftType, final byte giftSrc, final long time, final byte status) {
        SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
        try {
            // _id is left out of the values, so SQLite assigns it.
            ContentValues values = new ContentValues();
            values.put(GIFT_ID, giftId);
            values.put(USER_ID, userId);
            values.put(GIFT_NUM, giftNum);
            values.put(GIFT_TOTAL_PRICE, giftTotalprice);
            values.put(GIFT_INPRICE, giftInprice);
            values.put(GIFT_NAME, giftName);
            values.put(Gift_UNIT, giftUnit);
            values.put(GIFT_THUMB_URL, giftThumbUrl);
            values.put(GIFT_URL, giftUrl);
            values.put(GIFT_TYPE, giftType);
            values.put(GIFT_SRC, giftSrc);
            values.put(TIME, time);
            values.put(STATUS, status);

            // insert returns the new row id, or -1 when SQLite rejects the row without throwing.
            // The 0 below is reached only after an exception is caught and logged.
            return sqlite.insert(GIFTSTATUS_TABLE_NAME, null, values);
        } catch (Exception e) {
            LogUtil.e("gift status addGiftStatus " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(sqlite);
        }
        return 0;
    }

    /**
	 * 更新送礼状态
	 * 
	 * @param mId
	 * @param status
	 */
	public void updateStatus(String mId, int status) {
		// Binds status as an integer and mId as the key. No matching _id means nothing changes,
		// and errors are only logged.
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		try {
			String sql = "update " + GIFTSTATUS_TABLE_NAME + " set " + STATUS
					+ "=? where " + ID + "=?";
			sqlite.execSQL(sql, new Object[] { status, mId });
		} catch (Exception e) {
			LogUtil.e("gift status updateStatus " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}

	}
	
	/**
	 * 
	 * @param mId
	 *            主键id
	 * @return giftSrc 礼物来源，未找到或出错时返回0
	 */
	public byte getGiftSrc(String mId) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select ");
			sb.append(GIFT_SRC);
			sb.append(" from ");
			sb.append(GIFTSTATUS_TABLE_NAME);
			sb.append(" where ");
	        sb.append(ID);
	        sb.append("=?");
			cursor = sqlite.rawQuery(sb.toString(), new String[] { mId });
			// Returns from the first row read; the finally block still closes the cursor and
			// database.
			while (cursor.moveToNext()) {
				return getByte(cursor, GIFT_SRC);
			}

		} catch (Exception e) {
			LogUtil.e("gift status getGiftSrc " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(sqlite);
		}
		// Covers both a missing row and a logged error, so neither can be told apart from a stored
		// source of 0.
		return 0;
	}
}
