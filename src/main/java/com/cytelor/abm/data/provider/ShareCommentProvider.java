/*
 * Reads and writes the local sharecomment table of share comments through the database handle that
 * DatabaseHelper supplies. Each public method opens its own handle with getDB and releases it with
 * closeDb in a finally block, so calls need no set-up order and share no state but the stored
 * context. The two readers join each comment to userinfo on user_id, so each entry also carries
 * the commenter's name, avatar and sex, and they turn every row into a ShareComment through
 * parseEntity. Failures are logged and swallowed: the readers then return null, and the writers
 * return nothing.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.ShareComment;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分享评论表
 */
public final class ShareCommentProvider extends BaseProvider {

	/**
	 * Context passed to DatabaseHelper.getDB on every call; it is kept for the provider's whole
	 * lifetime.
	 */
	private Context mContext;

	// TABLE name
	public static final String TABLE_NAME = "sharecomment";
	// _id
	public static final String ID = "_id";
	// 评论id
	public static final String COMMENT_ID = "comment_id";
	// 分享id
	public static final String SHARE_ID = "share_id";
	// 用户id
	public static final String USER_ID = "user_id";
	// 评论内容.
	public static final String COMMENT_CONTENT = "comment_content";
	// 是否回复
	public static final String IS_REPLY = "is_reply";
	// 评论时间
	public static final String COMMENT_TIME = "comment_time";

	public ShareCommentProvider(Context context) {
		mContext = context;
	}

	/***
	 * 查询评论列表
	 * 
	 * @param shareId 分享id
	 * @param pageNum 最多返回的条数
	 * @return 评论列表，出错时为null
	 */
	public List<ShareComment> getList(int shareId, int pageNum) {
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<ShareComment> list = new ArrayList<ShareComment>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select a._id,a.").append(COMMENT_ID).append(",a.")
					.append(SHARE_ID).append(",a.").append(USER_ID)
					.append(",a.").append(COMMENT_CONTENT).append(",a.")
					.append(COMMENT_TIME);
			sql.append(",b.").append("name").append(",b.")
					.append("avatar").append(",b.")
					.append("sex");
			sql.append(" from ").append(TABLE_NAME).append(" a");
			// A left join keeps comments whose user has no userinfo row; the name, avatar and sex
			// columns then come back as SQL NULL.
			sql.append(" left join ").append("userinfo")
					.append(" b");
			sql.append(" on a.").append(USER_ID).append("=b.")
					.append("user_id");
			sql.append(" where a.").append(SHARE_ID).append("=?");
			sql.append(" order by a." + ID + " asc");
			// pageNum is appended into the SQL text rather than bound. SQLite treats a negative
			// limit as no limit, so a negative value returns every comment of the share, while
			// zero returns none.
			sql.append(" limit " + pageNum);
			// shareId is bound to the single ? placeholder as a string.
			cursor = db.rawQuery(sql.toString(),
					new String[] { String.valueOf(shareId) });
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
			// An empty list, not null, means the share has no comments; null means the query
			// failed.
			return list;
		} catch (Exception e) {
			LogUtil.e("ShareComment list " + e.getMessage());
			return null;
		} finally {
			// The cursor is closed before the database handle it reads from is released.
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
	}
	
	
	/***
	 * 查询评论列表，不含喜欢评论
	 * 
	 * @param shareId 分享id
	 * @param pageNum 最多查询的条数
	 * @return 评论列表，出错时为null
	 */
	public List<ShareComment> getComentList(int shareId, int pageNum) {
		// Runs the same query as getList, but the limit applies before the filtering below. With
		// pageNum 10 and three matching rows removed, at most seven comments come back.
		Cursor cursor = null;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<ShareComment> list = new ArrayList<ShareComment>();
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("select a._id,a.").append(COMMENT_ID).append(",a.")
					.append(SHARE_ID).append(",a.").append(USER_ID)
					.append(",a.").append(COMMENT_CONTENT).append(",a.")
					.append(COMMENT_TIME);
			sql.append(",b.").append("name").append(",b.")
					.append("avatar").append(",b.")
					.append("sex");
			sql.append(" from ").append(TABLE_NAME).append(" a");
			sql.append(" left join ").append("userinfo")
					.append(" b");
			sql.append(" on a.").append(USER_ID).append("=b.")
					.append("user_id");
			sql.append(" where a.").append(SHARE_ID).append("=?");
			sql.append(" order by a." + ID + " asc");
			sql.append(" limit " + pageNum);
			cursor = db.rawQuery(sql.toString(),
					new String[] { String.valueOf(shareId) });
			while (cursor.moveToNext()) {
				list.add(parseEntity(cursor));
			}
			
			//过滤掉喜欢评论
		    Iterator<ShareComment> its = list.iterator();
			if(null != list && !list.isEmpty()){
				while (its.hasNext()) {
					ShareComment shareComment = its.next();
					// Only content equal to the whole text is dropped; a comment with any extra
					// characters around it is kept.
					if (shareComment.getCommentContent().equals("喜爱这个感悟！")) {
					  its.remove();
					}
				}
			}
		
			return list;
		} catch (Exception e) {
			LogUtil.e("ShareComment list " + e.getMessage());
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
	}

	

	/**
	 * Maps the current cursor row by column name through BaseProvider's typed getters; the joined
	 * user columns are read under their bare names name, avatar and sex.
	 */
	private ShareComment parseEntity(Cursor cursor) {
		ShareComment entity = new ShareComment();
		entity.setCommentId(getInt(cursor, COMMENT_ID));
		entity.setShareId(getInt(cursor, SHARE_ID));
		entity.setUserId(getInt(cursor, USER_ID));
		entity.setCommentContent(getString(cursor, COMMENT_CONTENT));
		entity.setIsReply(getByte(cursor, IS_REPLY));
		entity.setCommentTime(getLong(cursor,COMMENT_TIME));

		entity.setUserName(getString(cursor, "name"));
		entity.setAvatar(getString(cursor, "avatar"));
		entity.setSex(getByte(cursor, "sex"));
		return entity;
	}

	/**
	 * Writes one comment row. With insert or replace, a row that breaks a unique constraint on the
	 * table replaces the existing row instead of failing, and is_reply is not written here.
	 */
	public void add(int commentId, int shareId, int userId,
			String commentContent, long commentTime) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] args = new Object[] { commentId, shareId, userId,
				commentContent, commentTime };
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("insert or replace into ").append(TABLE_NAME)
					.append("(").append(COMMENT_ID).append(",").append(SHARE_ID)
					.append(",").append(USER_ID).append(",")
					.append(COMMENT_CONTENT).append(", ").append(COMMENT_TIME)
					.append(") values(?,?,?,?,?);");
			db.execSQL(sql.toString(), args);
		} catch (Exception e) {
			LogUtil.e("add " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Removes every comment of one share; shareId is an int, so appending it into the SQL text
	 * needs no quoting.
	 */
	public void clearWithShareId(int shareId) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("delete from ").append(TABLE_NAME).append(" where ")
					.append(SHARE_ID).append("=").append(shareId);
			db.execSQL(sql.toString());
		} catch (Exception e) {
			LogUtil.e("comment clearAll " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/***
	 * 删除一条评论
	 * 
	 * @param shareId 分享id
	 * @param commentTime 评论时间
	 */
	public void deleteShareIdComment(int shareId, long commentTime) {
		// Matches on share and time together, so every comment of that share with the same
		// commentTime is removed, not just one.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Object[] args = new Object[] { shareId, commentTime };
		try {
			StringBuilder sql = new StringBuilder();
			sql.append("delete from ").append(TABLE_NAME);
			sql.append(" where ").append(SHARE_ID).append("=?");
			sql.append(" and ").append(COMMENT_TIME).append("=?");
			db.execSQL(sql.toString(), args);
		} catch (Exception e) {
			LogUtil.e("comment delete " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
