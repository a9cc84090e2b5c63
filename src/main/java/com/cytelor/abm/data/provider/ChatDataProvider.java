/*
 * Stores chat messages in the chatlogs table and reads them per conversation, identified by a
 * chat_id and chat_type pair. add inserts one message, skipping a received message whose db_id and
 * chatlog_id pair is already stored. The list overloads and serachDate return pages in ascending
 * order by reversing a descending query. The update and delete methods change status columns or
 * remove rows by _id, by conversation, or all at once. Every method opens a database from
 * DatabaseHelper with the stored Context, closes it in finally, and logs failures rather than
 * rethrowing them.
 */
package com.cytelor.abm.data.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.Chat;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录
 * 
 */
public final class ChatDataProvider extends BaseProvider {
	/** 表名 */
	public static final String TABLE_NAME = "chatlogs";

	/** id */
	public static final String ID = "_id";
	/** 会话ID */
	public static final String CHAT_ID = "chat_id";
	/** 聊天类型 --byte */
	public static final String CHAT_TYPE = "chat_type";
	/** 用户ID */
	public static final String USER_ID = "user_id";
	/** 消息类别 ---- byte*/
	public static final String CHAT_CATEGORY = "chat_category";
	/** 对话风格 ---byte */
	public static final String CHAT_STYLE = "chat_style";
	/** 对话动作 ---byte */
	public static final String CHAT_ACTION = "chat_action";
	/** 播放时间 --int */
	public static final String PLAY_TIME = "play_time";
	/** 播放状态 --int */
	public static final String PLAY_STATUS = "play_status";
	/** 内容 --text */
	public static final String CONTENT = "content";
	/** 创建时间 --long */
	public static final String CREATE_TIME = "create_time";
	/**  0:完成  1:发送中 ---- byte */
	public static final String STATUS = "status";
	/** 数据库ID ---short */
	public static final String DB_ID = "db_id";
	/** 聊天记录ID ---int */
	public static final String CHATLOG_ID = "chatlog_id";
	/** 好友状态 --int */
	public static final String FRIEND_STATUS = "friend_status";
	/** 问答状态 --int */
	public static final String CHAT_ASK_STATUS = "chat_ask_status";

	/** 消息状态 */
	public static final byte STATUS_NOT_MEMBER = 3;
	public static final byte STATUS_IS_BLACK = 2;
	public static final byte STATUS_NEW = 1;
	public static final byte STATUS_READ = 0;

	/**
	 * Send-state values for the status column, as its 0/1 comment describes; they share their
	 * numbers with STATUS_READ and STATUS_NEW.
	 */
	public static final byte STATUS_SUCCESS = 0;
	public static final byte STATUS_NOT_SEND = 1;

	private Context mContext;

	public ChatDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * 添加消息
	 * 
	 * @param chatId
	 * @param chatType
	 * @param chatStyle
	 * @param chatAction
	 * @param userId
	 * @param chatCategory
	 * @param playTime
	 * @param content
	 * @param status
	 * @param createTime
	 * @param dbId
	 * @param chatlogId
	 * @param friendHire
	 * @return
	 */
	public long add(int chatId, byte chatType, byte chatStyle, byte chatAction, int userId, byte chatCategory, int playTime, String content, byte status, long createTime, short dbId, int chatlogId, int friendHire) {
		// The cursor is opened only for the duplicate check, so finally must test it for null.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			//接收消息已存在时不重复添加
			if (chatId != 10000 && dbId > 0 && chatlogId > 0) {
				cursor = db.query(TABLE_NAME, new String[] { ID }, DB_ID + "=? and " + CHATLOG_ID + "=?", new String[] { String.valueOf(dbId), String.valueOf(chatlogId) }, null, null, null);
				if (cursor.moveToNext()) {
					// A duplicate returns 0 without inserting, the same value returned after an
					// exception.
					return 0;
				}
			}
			ContentValues values = new ContentValues();
			values.put(CHAT_ID, chatId);
			values.put(CHAT_TYPE, chatType);
			values.put(CHAT_STYLE, chatStyle);
			values.put(CHAT_ACTION, chatAction);
			values.put(USER_ID, userId);
			values.put(CHAT_CATEGORY, chatCategory);
			values.put(PLAY_TIME, playTime);
			values.put(CONTENT, content);
			values.put(STATUS, status);
			values.put(CREATE_TIME, createTime);
			values.put(DB_ID, dbId);
			values.put(CHATLOG_ID, chatlogId);
			// friendHire is stored in friend_status, and chat_ask_status always starts at 0 for a
			// new row.
			values.put(FRIEND_STATUS, friendHire);
			values.put(CHAT_ASK_STATUS, 0);
			// Returns the new row id from SQLiteDatabase.insert, which is -1 if the insert fails
			// without throwing.
			return db.insert(TABLE_NAME, null, values);
		} catch (Exception err) {
			LogUtil.e("chat add " + err.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

	/**
	 * 
	 * @param count
	 * @return
	 */
	public List<Chat> list(int chatId, int chatType, int count) {
		// A maxId of 0 means no id bound, so this returns the newest count messages of the
		// conversation.
		return list(chatId, chatType, 0l, count);
	}

	/**
	 * 
	 * @param maxId
	 * @param count
	 * @return
	 */
	public List<Chat> list(int chatId, int chatType, long maxId, int count) {
		// With newMsg false, a non-zero maxId pages backwards to messages older than it.
		return list(chatId, chatType, maxId, count, false);
	}

	/**
	 * 
	 * @param maxId
	 * @param count
	 * @return
	 */
	public List<Chat> list(int chatId, int chatType, long maxId, int count, boolean newMsg) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<Chat> chatList = new ArrayList<Chat>();
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select a._id,a.chat_id,a.chat_type,a.user_id,a.chat_action,a.chat_category,a.chat_style,a.play_time,a.play_status,a.friend_status,a.content,a.create_time,a.status,a.chat_ask_status,b.name,b.avatar,b.sex ");
			sql.append("from chatlogs as a left join userinfo as b on a.chat_id=b.user_id ").append("where a.chat_id=? and a.chat_type=?");
			String[] args;
			// With maxId 0 the query has three placeholders (chat id, type, limit); otherwise the
			// _id bound adds a fourth, and args must list them in that order.
			if (maxId == 0) {
				args = new String[] { String.valueOf(chatId), String.valueOf(chatType), String.valueOf(count) };
			} else {
				// newMsg picks messages after maxId (newer) instead of before it (older).
				if (newMsg)
					sql.append(" and a._id > ?");
				else
					sql.append(" and a._id < ?");
				args = new String[] { String.valueOf(chatId), String.valueOf(chatType), String.valueOf(maxId), String.valueOf(count) };
			}
			// Descending order with LIMIT keeps the count rows nearest the bound: for ids 1 to 50,
			// count 10, maxId 41 and newMsg false, SQLite returns 40 down to 31.
			sql.append(" order by a._id desc limit ?");
			cursor = db.rawQuery(sql.toString(), args);
			// Walking the cursor from last to first reverses that order, so the list runs oldest
			// first, 31 to 40 in the example; moveToLast is false on an empty cursor, so the loop
			// does not run.
			boolean bar = cursor.moveToLast();
			while (bar) {
				Chat chat = new Chat();
				chat.setId(getLong(cursor, ID));
				chat.setChatId(getInt(cursor, CHAT_ID));
				chat.setChatType(getByte(cursor, CHAT_TYPE));
				chat.setUserId(getInt(cursor, USER_ID));
				chat.setChatAction(getByte(cursor, CHAT_ACTION));
				chat.setChatCategory(getByte(cursor, CHAT_CATEGORY));
				chat.setStyle(getByte(cursor, CHAT_STYLE));
				chat.setPlayTime(getInt(cursor, PLAY_TIME));
				chat.setPlayStatus(getByte(cursor, PLAY_STATUS));
				chat.setContent(getString(cursor, CONTENT));
				chat.setCreateTime(getLong(cursor, CREATE_TIME));
				chat.setStatus(getByte(cursor, STATUS));
				chat.setFriendStatus(getByte(cursor, FRIEND_STATUS));
				chat.setChatAsk(getByte(cursor, CHAT_ASK_STATUS));
				chatList.add(chat);
				bar = cursor.moveToPrevious();
			}
		} catch (Exception err) {
			LogUtil.e("chat list " + err.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		// Unlike the channel providers, this returns the list even after an exception, possibly
		// empty or partly filled.
		return chatList;
	}

	/**
	 * 更新状态
	 * 
	 * @param id
	 * @param status
	 */
	public void updateStatus(long id, int status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			db.execSQL("update chatlogs set status=? where _id=?", new Object[] { status, id });
		} catch (Exception err) {
			LogUtil.e("chat updateStatus " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 更新状态
	 * 
	 * @param chatId
	 * @param createTime
	 * @param status
	 */
	public void updateStatus(long chatId, long createTime, int status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Matches every message of that chat id with exactly this create_time, in any chat
			// type.
			db.execSQL("update chatlogs set status=? where chat_id=? and create_time=?", new Object[] { status, chatId, createTime });
		} catch (Exception err) {
			LogUtil.e("chat updateStatus " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 更新播放状态
	 * 
	 * @param id
	 * @param status
	 */
	public void updatePlayStatus(long id, int status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// play_status is changed only here; add never sets it.
			db.execSQL("update chatlogs set play_status=? where _id=?", new Object[] { status, id });
		} catch (Exception err) {
			LogUtil.e("chat updatePlayStatus " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 更新好友状态
	 * 
	 * @param userId
	 * @param hireStatus
	 */
	public void updateFriendStatus(int userId, int hireStatus) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Applies to all messages whose chat_id equals userId, regardless of chat_type.
			db.execSQL("update chatlogs set friend_status=? where chat_id=?", new Object[] { hireStatus, userId });
		} catch (Exception err) {
			LogUtil.e("chat updatePlayStatus " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 更新问答状态
	 * 
	 * @param id
	 * @param userId
	 * @param status
	 */
	public void updateChatAskStatus(long id, int userId, int status) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Both _id and chat_id must match, so an id from another conversation changes nothing.
			db.execSQL("update chatlogs set chat_ask_status=? where _id=? and chat_id=?", new Object[] { status, id, userId });
		} catch (Exception err) {
			LogUtil.e("chat updatePlayStatus " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 删除消息
	 * 
	 * @param id
	 * @return
	 */
	public int deleteMessage(long id) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Returns the number of rows removed: 1 for an existing id, 0 if the id is absent or
			// the delete fails.
			return db.delete(TABLE_NAME, ID + "=?", new String[] { String.valueOf(id) });
		} catch (Exception err) {
			LogUtil.e("chat deleteMessage " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

	/**
	 * 删除会话所有消息
	 * 
	 * @param chatId
	 * @param chatType
	 * @return
	 */
	public int deleteAllMessage(int chatId, byte chatType) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Removes one conversation only; the same chat id with another chat type is kept.
			return db.delete(TABLE_NAME, CHAT_ID + "=? and " + CHAT_TYPE + "=?", new String[] { String.valueOf(chatId), String.valueOf(chatType) });
		} catch (Exception err) {
			LogUtil.e("chat deleteAllMessage " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
		return 0;
	}

	/**
	 * 删除表中数据
	 */
	public void deleteAllChat() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Deletes every message of every conversation; the table itself stays.
			db.execSQL("delete from " + TABLE_NAME);
		} catch (Exception err) {
			LogUtil.e("delete all chat " + err.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 搜索会话中包含关键字的文本消息
	 * 
	 * @param chatId
	 * @param content
	 * @param chatType
	 * @param count
	 * @param offset
	 * @return
	 */
	public List<Chat> serachDate(int chatId, String content, byte chatType, int count, int offset) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<Chat> chatList = new ArrayList<Chat>();
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select a._id,a.chat_id,a.chat_type,a.user_id,a.chat_action,a.chat_category,a.chat_style,a.play_time,a.play_status,a.friend_status,a.content,a.create_time,a.status,a.chat_ask_status,b.name,b.avatar,b.sex ");
			// Only chat_category 1 rows are searched, newest first by create_time, with LIMIT
			// count and OFFSET offset selecting the page.
			sql.append("from chatlogs as a left join userinfo as b on a.chat_id=b.user_id ").append("where a.chat_id=? and a.chat_type=? and a.chat_category=1 and a.content like ? order by a.create_time desc limit ? offset ?");
			// The keyword is wrapped in % for a substring match and bound as a parameter; a % or _
			// inside it still acts as a LIKE wildcard, and a null keyword becomes the text null.
			String[] args = new String[] { String.valueOf(chatId), String.valueOf(chatType), "%" + content + "%", String.valueOf(count), String.valueOf(offset) };
			cursor = db.rawQuery(sql.toString(), args);
			// As in list, the page is reversed after the query: offset 0 and count 20 return the
			// 20 newest matches, ordered oldest to newest.
			boolean bar = cursor.moveToLast();
			while (bar) {
				Chat chat = new Chat();
				chat.setId(getLong(cursor, ID));
				chat.setChatId(getInt(cursor, CHAT_ID));
				chat.setChatType(getByte(cursor, CHAT_TYPE));
				chat.setUserId(getInt(cursor, USER_ID));
				chat.setChatAction(getByte(cursor, CHAT_ACTION));
				chat.setChatCategory(getByte(cursor, CHAT_CATEGORY));
				chat.setStyle(getByte(cursor, CHAT_STYLE));
				chat.setPlayTime(getInt(cursor, PLAY_TIME));
				chat.setPlayStatus(getByte(cursor, PLAY_STATUS));
				chat.setContent(getString(cursor, CONTENT));
				chat.setCreateTime(getLong(cursor, CREATE_TIME));
				chat.setStatus(getByte(cursor, STATUS));
				chat.setFriendStatus(getByte(cursor, FRIEND_STATUS));
				chat.setChatAsk(getByte(cursor, CHAT_ASK_STATUS));
				chatList.add(chat);
				bar = cursor.moveToPrevious();
			}
		} catch (Exception err) {
			LogUtil.e("chat list " + err.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		return chatList;
	}
}
