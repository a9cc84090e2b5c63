/*
 * Stores queued share uploads in the sharequeue table and tracks each item's progress and states
 * until it is removed. addShareQueue writes a ShareQueue and returns the new row id, which find,
 * delete and the modify methods then take as queueId; list and find read rows back through
 * parseEntity. The update methods each change a narrow set of columns with bound parameters and
 * return nothing, so a missing row and a failed statement look the same to the caller. Each method
 * gets its database from DatabaseHelper and hands it to closeDb in finally.
 */
package com.cytelor.abm.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.ShareQueue;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ShareQueueDataProvider extends BaseProvider {
	public static final String TABLE_NAME = "sharequeue";

	public static final String ID = "_id";
	public static final String TAG = "tag";
	public static final String DESCRIPTION = "description";
	public static final String TYPE = "type";
	public static final String COVER_URL = "cover_url";
	public static final String CONTENT = "content";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String PLAY_TIME = "play_time";
	public static final String PROGRESS = "progress";
	public static final String TOTAL_SIZE = "total_size";
	public static final String STATUS = "status";
	public static final String LAST_UPLOAD_TIME = "last_upload_time";
	public static final String CREATE_TIME = "create_time";
	public static final String UPLOADS_TATUS = "upload_status";
	public static final String PUSH_TYPE = "push_type";
	public static final String PUSH_INDUSTRY = "push_industry";
	public static final String SHARE_CLASSIFY = "share_classify";
	public static final String INDUSTRY_CLASSIFY = "industry_classify";
	public static final String UID = "uid";
	public static final String CONCAT = "concat";

	/**
	 * Values defined for the status and upload_status columns; the modify methods store whatever
	 * byte they are given, so nothing here limits a row to these codes.
	 */
	public static final byte STATUS_NORMAL = 1;
	public static final byte STATUS_STOP = 2;
	public static final byte UPLOADS_STATUS_WAIT = 1;
	public static final byte UPLOADS_STATUS_OK = 2;

	private Context mContext;

	public ShareQueueDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * Maps a row by column name, with _id becoming queueId, uid becoming bindUid and concat
	 * becoming concatProductId. Any query feeding it must return all 21 columns named in the
	 * constants above, as list and find do.
	 */
	private ShareQueue parseEntity(Cursor cursor) {
		ShareQueue info = new ShareQueue();
		info.setQueueId(getInt(cursor, ID));
		info.setTag(getString(cursor, TAG));
		info.setDescription(getString(cursor, DESCRIPTION));
		info.setType(getByte(cursor, TYPE));
		info.setCoverUrl(getString(cursor, COVER_URL));
		info.setContent(getString(cursor, CONTENT));
		info.setWidth(getInt(cursor, WIDTH));
		info.setHeight(getInt(cursor, HEIGHT));
		info.setPlayTime(getInt(cursor, PLAY_TIME));
		info.setProgress(getInt(cursor, PROGRESS));
		info.setTotalSize(getInt(cursor, TOTAL_SIZE));
		info.setUploadStatus(getByte(cursor, UPLOADS_TATUS));
		info.setStatus(getByte(cursor, STATUS));
		info.setLastUploadTime(getLong(cursor, LAST_UPLOAD_TIME));
		info.setCreateTime(getLong(cursor, CREATE_TIME));
		info.setPushType(getByte(cursor, PUSH_TYPE));
		info.setPushIndustry(getByte(cursor, PUSH_INDUSTRY));
		info.setShareClassify(getInt(cursor, SHARE_CLASSIFY));
		info.setIndustryClassify(getInt(cursor, INDUSTRY_CLASSIFY));
		info.setBindUid(getInt(cursor, UID));
		info.setConcatProductId(getString(cursor, CONCAT));
		return info;
	}

	public int addShareQueue(ShareQueue queue) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// _id is left out so SQLite assigns it, and that new row id is what this method
			// returns.
			ContentValues values = new ContentValues();
			values.put(TAG, queue.getTag());
			values.put(DESCRIPTION, queue.getDescription());
			values.put(TYPE, queue.getType());
			values.put(COVER_URL, queue.getCoverUrl());
			values.put(CONTENT, queue.getContent());
			values.put(PLAY_TIME, queue.getPlayTime());
			values.put(PROGRESS, queue.getProgress());
			values.put(TOTAL_SIZE, queue.getTotalSize());
			values.put(UPLOADS_TATUS, queue.getUploadStatus());
			values.put(STATUS, queue.getStatus());
			values.put(LAST_UPLOAD_TIME, queue.getLastUploadTime());
			values.put(CREATE_TIME, queue.getCreateTime());
			values.put(WIDTH, queue.getWidth());
			values.put(HEIGHT, queue.getHeight());
			values.put(PUSH_TYPE, queue.getPushType());
			values.put(PUSH_INDUSTRY, queue.getPushIndustry());
			values.put(SHARE_CLASSIFY, queue.getShareClassify());
			values.put(INDUSTRY_CLASSIFY, queue.getIndustryClassify());
			values.put(UID, queue.getBindUid());
			values.put(CONCAT, queue.getConcatProductId());
			// SQLiteDatabase.insert reports its own failures as -1, while an exception ends in the
			// catch below with 0, so callers can see two different failure values.
			return (int) db.insert(TABLE_NAME, null, values);
		} catch (Exception e) {
			LogUtil.e("add share queue " + e.getMessage());
			return 0;
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public List<ShareQueue> list() {
		// Returns every queued item regardless of status or upload_status, in ascending _id order;
		// an empty table gives an empty list and a failure gives null.
		String sql = "select a." + ID + ",a." + TAG + ",a." + DESCRIPTION + ",a."
				+ TYPE + ",a." + COVER_URL + ",a." + CONTENT + ",a." + WIDTH + ",a." 
				+HEIGHT + ",a." +PLAY_TIME + ",a." + PROGRESS + ",a."
				+ TOTAL_SIZE + ",a." + UPLOADS_TATUS + ",a." + STATUS + ",a."
				+ LAST_UPLOAD_TIME + ",a." + CREATE_TIME +  ",a." + PUSH_TYPE + ",a." + PUSH_INDUSTRY +",a."+ 
				SHARE_CLASSIFY + ",a." + INDUSTRY_CLASSIFY + ",a."+UID + ",a." + CONCAT + " from "
				+ TABLE_NAME + " a order by a." + ID + " asc";
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<ShareQueue> list = new ArrayList<ShareQueue>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("share queue list " + e.getMessage());
			list = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return list;
	}

	public int newCount() {
		// Counts all rows in the queue whatever their status; stays 0 for an empty table and when
		// the query throws.
		String sql = "select count(*) from " + TABLE_NAME;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.e("msg newCount " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return count;
	}

	/**
	 * Returns null both when no row has this id and when the query fails.
	 */
	public ShareQueue find(long queueId) {
		String sql = "select a." + ID + ",a." + TAG + ",a." + DESCRIPTION + ",a."
				+ TYPE + ",a." + COVER_URL + ",a." + CONTENT + ",a." + WIDTH + ",a." + HEIGHT +",a."
				+PLAY_TIME + ",a." + PROGRESS + ",a." +TOTAL_SIZE + ",a."
				+ UPLOADS_TATUS + ",a." + STATUS + ",a."+ LAST_UPLOAD_TIME + ",a." + CREATE_TIME +",a."
				+PUSH_TYPE + ",a." + PUSH_INDUSTRY +",a."+ SHARE_CLASSIFY + ",a." + INDUSTRY_CLASSIFY +",a."
				+UID + ",a." + CONCAT+ " from " + TABLE_NAME + " a where a." + ID + "=?";
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[] { String.valueOf(queueId) });
			if (cursor.moveToNext()) {
				// Returning here still runs the finally block, so the cursor and database close
				// after parseEntity has read the row.
				return parseEntity(cursor);
			}
		} catch (Exception e) {
			LogUtil.e("share queue find " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return null;
	}

	public int delete(long queueId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Returns the number of rows removed, so 0 means either no such id or an exception
			// logged below.
			return db.delete(TABLE_NAME, ID + "=?",
					new String[] { String.valueOf(queueId) });
		} catch (Exception e) {
			LogUtil.e("share queue delete " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

	public void modifyStatus(long queueId, byte status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Changes only the status column; progress, upload_status and the rest of the row stay
			// as they were.
			String sql = "update " + TABLE_NAME + " set " + STATUS + "=?"
					+ " where " + ID + "=?";
			db.execSQL(sql, new Object[] { status,
					queueId });
		} catch (Exception e) {
			LogUtil.e("share queue modify status " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public void modifyUploadStatus(long queueId, String coverUrl,
			String content, byte upload_status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Upload status, cover_url and content change in one statement, so a reader never sees
			// the new status paired with the old cover_url or content.
			String sql = "update " + TABLE_NAME + " set " + UPLOADS_TATUS
					+ "=?," +COVER_URL + "=?," +CONTENT + "=?" + " where " + ID + "=?";
			db.execSQL(sql, new Object[] { upload_status,coverUrl,content, queueId });
		} catch (Exception e) {
			LogUtil.e("share queue modify upload_status " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public void modifyUploadStatus(long queueId, byte status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Changes only upload_status and keeps the stored cover_url and content, unlike the
			// four-argument overload.
			String sql = "update " + TABLE_NAME + " set " + UPLOADS_TATUS
					+ "=? where " + ID + "=?";
			db.execSQL(sql, new Object[] { status, queueId });
		} catch (Exception e) {
			LogUtil.e("share queue modify upload_status " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public void modifyProgress(long queueId, int progress) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Each progress write also stamps last_upload_time with the current time in epoch
			// milliseconds, so that column records when progress last moved rather than when the
			// item was created.
			String sql = "update " + TABLE_NAME + " set " + PROGRESS + "=?,"
					+ LAST_UPLOAD_TIME + "=?" + " where " + ID + "=?";
			db.execSQL(sql, new Object[] { progress,
					System.currentTimeMillis(), queueId });
		} catch (Exception e) {
			LogUtil.e("share queue progres " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
