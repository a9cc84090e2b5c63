/*
 * Stores the conversation list in the SQLite table messages, one row per msg_id holding the latest
 * content, an unread count new_count and a status. updateMessage upserts inside a transaction:
 * isExists checks by msg_id, then add inserts the row, or a private update rewrites it and either
 * clears or increments new_count. list pages through rows left-joined with messagemanager to pick
 * up the mute and pin flags, pinned first and then newest. newCount sums unread counts over
 * status-1 rows, and readed clears a row's count and status. Each public method opens and closes
 * its own database handle; errors are logged and swallowed.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.Msg;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class MsgDataProvider extends BaseProvider {
	/**
	 * ID 自增
	 */
	public static final String ID = "_id";
	/**
	 * 消息Id
	 */
	public static final String MSG_ID = "msg_id";
	/**
	 * 用户Id
	 */
	public static final String USER_ID = "user_id";
	/**
	 * 消息类型
	 */
	public static final String MSG_TYPE = "msg_type";
	/**
	 * 消息的类别
	 */
	public static final String MSG_CATEGRORY = "msg_category";
	/**
	 * 新消息数
	 */
	public static final String NEW_COUNT = "new_count";
	/**
	 * 消息内容
	 */
	public static final String CONTENT = "content";
	/**
	 * 创建时间
	 */
	public static final String CREATE_TIME = "create_time";
	/**
	 * 消息状态
	 */
	public static final String MSG_STATUS = "msg_status";
	/**
	 * 是否屏蔽消息
	 */
	public static final String IS_FREE = "is_free";
	/**
	 * 是否置顶
	 */
	public static final String IS_TOP = "is_top";

	/**
	 * 表名
	 */
	public static final String TABLE_NAME = "messages";
	/**
	 * Used only to obtain a database handle for each call.
	 */
	private Context mContext;

	public MsgDataProvider(Context context) {
		mContext = context;
	}

	/**
	 * Note the argument order: limit comes first and then the row offset.
	 */
	public List<Msg> list(int limit, int index) {
		List<Msg> items = new ArrayList<Msg>();
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			// The join matches a message's msg_id to a settings row's user_id and msg_type to
			// type. SQLite sorts NULL lowest, so under is_top desc the messages with no settings
			// row come after those that have one.
			cursor = db.rawQuery("select a._id,a.msg_id,a.user_id,a.msg_type,a.msg_category,a.content,a.new_count,a.create_time,a.msg_status,b.is_free,b.is_top from messages a " +
					"left join messagemanager b on a.msg_id=b.user_id and a.msg_type=b.type " +
					"order by b.is_top desc,a.create_time desc,a.msg_status desc limit ? offset ?",
					new String[]{String.valueOf(limit),String.valueOf(index)});

			// Columns are read by name through the BaseProvider helpers; is_free and is_top come
			// from the joined row.
			while (cursor.moveToNext()) {
				Msg item = new Msg();
				item.setMsgId(getInt(cursor,MSG_ID));
				item.setUserId(getInt(cursor,USER_ID));
				item.setMsgType(getByte(cursor,MSG_TYPE));
				item.setMsgCategory(getByte(cursor,MSG_CATEGRORY));
				item.setContent(getString(cursor,CONTENT));
				item.setNewCount(getInt(cursor,NEW_COUNT));
				item.setCreateTime(getLong(cursor,CREATE_TIME));
				item.setMsgStatus(getByte(cursor,MSG_STATUS));
				item.setIsFree(getByte(cursor,IS_FREE));
				item.setIsTop(getByte(cursor,IS_TOP));
				items.add(item);
			}
		} catch (Exception e) {
			LogUtil.e("msg list " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			DatabaseHelper.closeDb(db);
		}
		// Empty when nothing matched or the query failed; rows read before an exception are kept.
		return items;
	}

	/**
	 * 更新sqlite中的消息
	 * 如果存在执行更新操作，否则添加新数据
	 * @param msgId 消息ID
	 * @param userId 用户ID
	 * @param msgType 消息类型
	 * @param msgCategory 消息类别
	 * @param content 消息的内容
	 * @param msgStatus 消息状态
	 */
	public void updateMessage(int msgId, int userId,byte msgType, byte msgCategory,
			String content, byte msgStatus) {
		// Upserts the message by msg_id; an existing row has new_count cleared when msgStatus is
		// 0, or raised by one otherwise.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		// The existence check and the write form one unit; if either throws,
		// setTransactionSuccessful is skipped and endTransaction rolls back.
		db.beginTransaction();
		try {
			boolean exists = isExists(msgId,db);
			if(!exists){
				add(msgId,userId,msgType,msgCategory,content,msgStatus, db);
			}else{
				// An existing row is restamped with the current time, so under list's order it
				// moves ahead of older unpinned rows.
				long createTime = System.currentTimeMillis();
				update(msgId,userId,msgType,msgCategory,content,msgStatus,createTime, db);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {LogUtil.e("msg updateMessage " + e.getMessage());
		} finally {
			db.endTransaction();
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 更新sqlite中的消息
	 * @param msgId 消息ID
	 * @param userId 用户ID
	 * @param msgType 消息类型
	 * @param msgCategory 消息类别
	 * @param content 消息的内容
	 * @param msgStatus 消息状态
	 * @param update 已存在时是否同时更新未读数和消息状态
	 */
	public void updateMessage(int msgId, int userId,byte msgType, byte msgCategory,
							  String content, byte msgStatus,boolean update) {
		// Like the method above, but when update is false an existing row keeps its new_count and
		// msg_status.
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		db.beginTransaction();
		try {
			boolean exists = isExists(msgId,db);
			if(!exists){
				add(msgId,userId,msgType,msgCategory,content,msgStatus, db);
			}else{
				long createTime = System.currentTimeMillis();
				// The boolean is passed as the private update's isFree parameter.
				update(msgId,userId,msgType,msgCategory,content,msgStatus,createTime,update, db);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {LogUtil.e("msg updateMessage " + e.getMessage());
		} finally {
			db.endTransaction();
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 添加消息
	 */
	private void add(int msgId,int userId,byte msgType, byte msgCategory,
			String content, byte msgStatus,SQLiteDatabase db){
		// Status 0 is stored as already read, so the row starts with no unread count; any other
		// status starts at 1.
		int newCount = 1;
		if(msgStatus == 0)
			newCount = 0;
		long createTime = System.currentTimeMillis();
		// A plain insert; duplicates of msg_id are avoided only by the isExists check that callers
		// run first.
		db.execSQL("insert into messages(msg_id,user_id,msg_type,msg_category,content,new_count,create_time,msg_status) values(?,?,?,?,?,?,?,?)",
				new Object[]{msgId,userId,msgType,msgCategory,content,newCount,createTime,msgStatus});
	}

	/**
	 * 根据消息ID查看此消息是否已经存在sqlite中
	 * @param msgId 消息ID
	 * @return true：存在，false：不存在
	 */
	private boolean isExists(int msgId,SQLiteDatabase db){
		boolean isExists = false;
		Cursor cursor = null;
		try{
			// Matches on msg_id alone, whatever the type. On an exception the method returns
			// false, so the caller inserts a new row.
			cursor = db.query(TABLE_NAME,new String[] { ID }, MSG_ID + "=?", new String[]{String.valueOf(msgId)},null, null, null);
			if(cursor.moveToNext()){
				isExists = true;
			}

		}catch (Exception e){
			LogUtil.e("msg isExists " + e.getMessage());
		}finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return  isExists;
	}

	/**
	 * 更新消息
	 * @param msgId 消息ID
	 * @param userId 用户ID
	 * @param msgType 消息类型
	 * @param msgCategory 消息类别
	 * @param content 消息的内容
	 * @param msgStatus 消息状态
	 * @param db DB
	 */
	private void update(int msgId,int userId,byte msgType, byte msgCategory,
			String content, byte msgStatus, long createTime ,SQLiteDatabase db){
		// Example: a row with new_count 2 receiving status 1 becomes 3 with status 1; receiving
		// status 0 it becomes 0 with status 0.
		if(msgStatus == 0){
			db.execSQL("update messages set user_id=?,msg_type=?,msg_category=?,content=?,create_time=?,new_count=0,msg_status=? where msg_id=?",
					new Object[]{userId,msgType,msgCategory,content,createTime,(byte) 0,msgId});
		}else {
			db.execSQL("update messages set user_id=?,msg_type=?,msg_category=?,content=?,new_count=new_count+1,create_time=?,msg_status=? where msg_id=?",
					new Object[]{userId,msgType,msgCategory,content,createTime,msgStatus,msgId});
		}
	}

	/**
	 * When isFree is true this behaves like the update above; when false only the sender, type,
	 * category, content and time change.
	 */
	private void update(int msgId,int userId,byte msgType, byte msgCategory,
						String content, byte msgStatus, long createTime ,boolean isFree,SQLiteDatabase db){
		if(isFree){
			// Both statements have the same placeholders in the same order, so one array serves
			// either branch.
			Object[] param = new Object[]{userId,msgType,msgCategory,content,createTime,msgStatus,msgId};
			if(msgStatus == 0){
				db.execSQL("update messages set user_id=?,msg_type=?,msg_category=?,content=?,new_count=0,create_time=?,msg_status=? where msg_id=?",
						param);
			}else {
				db.execSQL("update messages set user_id=?,msg_type=?,msg_category=?,content=?,new_count=new_count+1,create_time=?,msg_status=? where msg_id=?",
						param);
			}
		}else {
			// Leaves new_count and msg_status as they were.
			db.execSQL("update messages set user_id=?,msg_type=?,msg_category=?,content=?,create_time=? where msg_id=?",
					new Object[]{userId,msgType,msgCategory,content,createTime,msgId});
		}
	}

	/**
	 * 更新消息
	 * 将状态置为0，同时将未读数清零
	 * @param msgId 消息ID
	 * @param userId 用户ID
	 * @param msgCategory 消息类别
	 * @param content 消息的内容
	 */
	public void update(int msgId, int userId,byte msgCategory,
			String content, long createTime) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Forces msg_type to 1 and status to 0, which clears the unread count; with no row for
			// msgId nothing changes, since no insert is tried.
			update(msgId,userId,(byte)1,msgCategory,content,(byte)0,createTime,db);
		} catch (Exception e) {LogUtil.e("msg update " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public void update(int msgId, int userId,byte msgCategory,
					   String content, long createTime , byte msgType) {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Same as above but keeps the caller's msgType; createTime is taken from the caller
			// rather than the clock.
			update(msgId,userId,msgType,msgCategory,content,(byte)0,createTime,db);
		} catch (Exception e) {LogUtil.e("msg update " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 更新状态为已读，同时将未读数清零
	 * @param msgId 消息ID
	 */
	public void readed(int msgId){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Clears a single row by msg_id; other rows are untouched.
			db.execSQL(
					"update messages set new_count=0, msg_status=0 where msg_id=?",
					new Object[] { msgId });
		} catch (Exception e) {LogUtil.e("msg readed " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(db);
		}
	}

	public int newCount() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		int count = 0;
		try {
			// Only rows with msg_status exactly 1 count. Example: rows of (status 1, count 2),
			// (status 1, count 3) and (status 2, count 4) give 5.
			cursor = db.rawQuery("select sum(new_count) from messages where msg_status=?", new String[]{String.valueOf(1)});
			if(cursor.moveToNext()){
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			LogUtil.e("msg newCount " + e.getMessage());
		}finally {
			if(cursor != null){
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return count;
	}

	public int delete(int msgId, byte msgType){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Deletes by msg_id and type together and returns the number of rows removed; the
			// finally block closes the database after the value is taken, and an exception gives
			// 0.
			int result = db.delete(TABLE_NAME,MSG_ID + "=? and "+MSG_TYPE+"=?",new String[]{String.valueOf(msgId),String.valueOf(msgType)});
			return result;
		}catch (Exception e){
			LogUtil.e("msg delete " + e.getMessage());
			return 0;
		}finally {
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * 删除全部message
	 */
	public void deleteAllMsg(){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		try {
			// Clears messages only; rows in messagemanager remain, so the mute and pin settings
			// survive.
			db.execSQL("delete from messages");
		}catch (Exception e){
			LogUtil.e("delete all msg " + e.getMessage());
		}finally {
			DatabaseHelper.closeDb(db);
		}
	}

}
