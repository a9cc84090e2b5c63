/*
 * Reads and writes the local sharegift table, which records which user sent which gift, and how
 * many, on a share. Each public method opens its own handle with DatabaseHelper.getDB and closes
 * it in finally, so there is no call order and no shared state besides the context. list pages
 * through one share's gifts joined to userinfo, and parseEntity splits each row into a GiftInfo
 * and a UserInfo wrapped in a ShareGift. Errors are logged, after which list returns null and
 * deleteWithShareId returns 0.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.pojo.ShareGift;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享礼物表
 */
public final class ShareGiftDataProvider extends BaseProvider {

	private Context mContext;

	// TABLE name
	public static final String TABLE_NAME = "sharegift";
	// _id
	public static final String ID = "_id";
	// 礼物分享id
	public static final String SHARE_ID = "share_id";
	// 用户Id
	public static final String USER_ID = "user_id";
	// 礼物id
	public static final String GIFT_ID = "gift_id";
	// 礼物个数
	public static final String GIFT_NUM = "gift_num";
	// 礼物名称.
	public static final String GIFT_NAME = "gift_name";
	// 礼物单位
	public static final String UNIT = "gift_unit";
	// 礼物缩略图
	public static final String GIFT_THUMB_URL = "gift_thumb_url";

	public ShareGiftDataProvider(Context context) {
		mContext = context;
	}

	public List<ShareGift> list(int shareId, int size, int offset) {
		// SQLite's limit offset,size skips offset rows and then returns up to size rows. With
		// offset 20 and size 10, the 21st to 30th gifts in _id order come back.
		String sql = "select a.user_id,a.gift_id,a.gift_num,a.gift_name,a.gift_unit,a.gift_thumb_url,b.sex,b.name,b.birthday,b.avatar from sharegift a left join userinfo b on a.user_id=b.user_id where a.share_id=? order by a._id asc limit "
				+ offset + "," + size;
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<ShareGift> list = new ArrayList<ShareGift>();
		try {
			cursor = db.rawQuery(sql,
					new String[] { String.valueOf(shareId) });
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("sharelist " + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		// Reached only when the query succeeds; an empty list means the share has no gifts on this
		// page.
		return list;
	}

	private ShareGift parseEntity(Cursor cursor) {

		GiftInfo gift = new GiftInfo();
		gift.setGiftId(getInt(cursor, GIFT_ID));
		gift.setName(getString(cursor, GIFT_NAME));
		gift.setGiftNum(getInt(cursor, GIFT_NUM));
		gift.setThumbUrl(getString(cursor, GIFT_THUMB_URL));
		gift.setUnit(getString(cursor, UNIT));

		// Because of the left join, a gift whose sender has no userinfo row keeps its user id from
		// sharegift, while sex, name, birthday and avatar are read from NULL columns.
		UserInfo user = new UserInfo();

		user.setUserId(getInt(cursor, USER_ID));
		user.setSex(getByte(cursor, "sex"));
		user.setName(getString(cursor, "name"));
		user.setBirthday(getString(cursor, "birthday"));
		user.setAvatar(getString(cursor, "avatar"));

		ShareGift shareGift = new ShareGift();
		shareGift.setGift(gift);
		shareGift.setUser(user);
		return shareGift;

	}

	/**
	 * Writes one gift row. With insert or replace, a row that breaks a unique constraint on the
	 * table replaces the old row instead of failing.
	 */
	public void add(int shareId, int userId, int giftId, int giftNum,
			String giftName, String giftUnit, String giftThumbUrl) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("insert or replace")
					.append(" into ")
					.append(TABLE_NAME)
					.append("(")
					.append(SHARE_ID)
					.append(",")
					.append(USER_ID)
					.append(",")
					.append(GIFT_ID)
					.append(",")
					.append(GIFT_NUM)
					.append(",").append(GIFT_NAME).append(",")
					.append(UNIT).append(",")
					.append(GIFT_THUMB_URL)
					.append(") values(?,?,?,?,?,?,?);");

			db.execSQL(sql.toString(), new Object[] { shareId, userId, giftId,
					giftNum, giftName, giftUnit, giftThumbUrl });
		} catch (Exception ex) {
			LogUtil.e("sharegift insert " + ex.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Returns how many rows SQLiteDatabase.delete removed. 0 also comes back when the delete
	 * throws, so the two cases look alike to the caller.
	 */
	public int deleteWithShareId(int shareId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			String where = SHARE_ID + "=" + shareId;
			// whereArgs is null because shareId is already written into the where text.
			return db.delete(TABLE_NAME, where, null);
		} catch (Exception e) {
			LogUtil.e("share gift delete " + e.getMessage());
			return 0;
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
