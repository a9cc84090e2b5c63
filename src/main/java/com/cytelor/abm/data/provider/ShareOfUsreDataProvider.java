/*
 * Reads and maintains the per-user link table "share", whose rows pair a user_id with a share_id,
 * and resolves those ids to full records in the shareinfo table. Both finders turn each row into a
 * ShareInfo through parseEntity and return null instead of a partial list if anything throws.
 * insert and both deletes change only the link table, never shareinfo. Each public method gets its
 * database from DatabaseHelper and passes it to closeDb in a finally block.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ShareOfUsreDataProvider extends BaseProvider{
	public static final String TABLE_NAME = "share"; 
	
	public static final String ID = "_id"; 
	public static final String SHARE_ID = "share_id";
	public static final String USER_ID = "user_id";
	private Context mContext;

	public ShareOfUsreDataProvider(Context context) {
		mContext = context;
	}
	
	/**
	 * Returns one page of a user's shares, newest first by shareinfo time. SQLite reads "limit
	 * offset,size" as skip then take, so offset 20 and size 10 gives rows 21 through 30. Because
	 * of the left join, a link row with no shareinfo match still yields a result whose share
	 * columns are null.
	 */
	public List<ShareInfo> find(int userId,int size,int offset){
		String sql = "select b.share_id,b.share_user_id,b.type,b.time,b.play_time,b.description,b.score,b.comment_count,b.cover_url,b.content"
		+ " from " +TABLE_NAME + " a left join shareinfo b on a."+SHARE_ID+"=b.share_id"
		+ " where a."+USER_ID+"=? order by b.time desc limit " + offset + "," + size ;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<ShareInfo> list = new ArrayList<ShareInfo>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, new String[]{String.valueOf(userId)});
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("Share list " + e.getMessage());
			list = null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return list;
	}
	
	public List<ShareInfo> find(int[] ids){
		if(ids == null || ids.length == 0){
			return null ;
		}
		// strip the brackets from Arrays.toString to get "1, 2, 3"
		StringBuffer sb=new StringBuffer(Arrays.toString(ids));
		// Arrays.toString of {4, 9} gives "[4, 9]", and cutting the last and first characters
		// leaves "4, 9" for the IN clause. Rows come back by time rather than in array order, and
		// ids with no shareinfo row are simply absent.
		sb.setLength(sb.length()-1);
		sb.deleteCharAt(0);
		String sql = "select b.share_id,b.share_user_id,b.type,b.time,b.play_time,b.description,b.score,b.comment_count,b.cover_url,b.content"
				+ "  from shareinfo b"
				+ " where b.share_id in ("+sb.toString()+") order by b.time desc" ;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<ShareInfo> list = new ArrayList<ShareInfo>();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, null);
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("Share list " + e.getMessage());
			list = null;
		} finally {
			if(cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return list;
	}
	 
	/**
	 * Reads columns by name, so any query feeding it must return columns named share_id,
	 * share_user_id, type and the rest.
	 */
	private ShareInfo parseEntity(Cursor cursor){
		ShareInfo info = new ShareInfo();
		info.setShareId(getInt(cursor, "share_id"));
		info.setShareUserId(getInt(cursor, "share_user_id"));
		info.setType(getByte(cursor, "type"));
		info.setTime(getLong(cursor, "time"));
		info.setPlayTime(getInt(cursor, "play_time"));
		info.setShareDescription(getString(cursor, "description"));
		info.setScore(getInt(cursor, "score"));
		info.setCommentCount(getInt(cursor, "comment_count"));
		info.setCoverUrl(getString(cursor, "cover_url"));
		info.setContent(getString(cursor, "content"));
		return info;
	}
	
	public void insert(int userId,int shareId){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Insert or ignore turns a row that breaks a table constraint into a silent no-op
			// instead of an exception.
			String sql =  "insert or ignore into "+TABLE_NAME+"("+USER_ID +"," +SHARE_ID
        	+") values(?,?);";
			db.execSQL(sql, new String[]{String.valueOf(userId),String.valueOf(shareId)});
		} catch (Exception e) {
			LogUtil.e("share insert "+e.getMessage());
		}finally {
			DatabaseHelper.closeDb(db);
		}
		
	}

	/**
	 * 清楚个人分享列表记录
	 */
	public int deleteOfUser(int userId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// The count is computed before finally closes the database; 0 means either nothing
			// matched or the delete threw.
			return db.delete(TABLE_NAME, "user_id=" + userId, null);
		} catch (Exception e) {
			LogUtil.e("share delete "+e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}
	
	/**
	 * 删除share中的多条记录
	 * @return 返回删除的行数
	 */
	public int delete(int shareId){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Removes this share's link rows for every user, leaving the shareinfo record itself
			// in place.
			return db.delete(TABLE_NAME, "share_id=" + shareId, null);
		} catch (Exception e) {
			LogUtil.e("share delete "+e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}
}
