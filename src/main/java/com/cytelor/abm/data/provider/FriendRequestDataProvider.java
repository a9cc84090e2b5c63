/*
 * Stores friend requests in the local SQLite table friendrequest and reads them back as
 * FriendRequest objects built by parseEntity. Every public method opens its own database handle
 * through DatabaseHelper.getDB and passes it to DatabaseHelper.closeDb in a finally block, so
 * calls share no open connection and need no set order. Each row carries a type (1 received, 2
 * sent) and a readed flag (0 unread, 1 read). Listing, counting and marking as read touch only
 * received rows, while hasSended checks only sent ones.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.FriendRequest;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class FriendRequestDataProvider extends BaseProvider {
	/**
	 * These names are matched by parseEntity and the SQL strings, so a column rename must change
	 * both.
	 */
	public final static String TABLE_NAME="friendrequest";
	public final static String ID="_id";
	public final static String USER_ID="user_id";
	public final static String NICK_NAME="nickname";
	public final static String AVATAR="avatar";
	public final static String REMARK="remark";
	public final static String READED="readed";//1是已读，0是未读
	public final static String TYPE="type";//1是接收,2是发出
	public final static String CREATE_TIEM="createtime";
	
	/**
	 * Kept only to reopen the database on each call.
	 */
	private Context mContext;
	
	public FriendRequestDataProvider(Context context) {
		this.mContext=context;
	}
	
	/**
	 * Returns one page of received requests, newest first. On any failure it returns null instead
	 * of a partial list, so callers must check for null.
	 */
	public List<FriendRequest> list(int pageSize,int offset){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		List<FriendRequest> list=new ArrayList<FriendRequest>();
		Cursor cursor=null;
		try{
			StringBuilder query=new StringBuilder();
			query.append("select user_id,nickname,avatar,remark,readed,createtime from friendrequest where type=1 order by createtime desc limit ");
			// SQLite reads "limit a,b" as offset a and count b, so offset 20 with pageSize 10
			// gives rows 21 to 30 of the sorted result.
			query.append(offset+","+pageSize);
			cursor=db.rawQuery(query.toString(), new String[0]);
			while (cursor.moveToNext()) {
				FriendRequest fr=parseEntity(cursor);
				list.add(fr);
			}
		}catch(Exception e){
			LogUtil.e("black list "+e.getMessage());
			list=null;
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return list;
	}
	
	/**
	 * Reads the six selected columns by name through the BaseProvider helpers; _id and type are
	 * not read.
	 */
	private FriendRequest parseEntity(Cursor cursor){
		FriendRequest entity=new FriendRequest();
		entity.setUserId(getInt(cursor, USER_ID));
		entity.setAvatar(getString(cursor, AVATAR));
		entity.setRemark(getString(cursor, REMARK));
		entity.setNickname(getString(cursor, NICK_NAME));
		entity.setCreateTime(getLong(cursor, CREATE_TIEM));
		entity.setReaded(getByte(cursor, READED));
		return entity;
	}
	
	public void insert(int userId,String nickname,String avatar,String remark,byte readed,long createTime, int type) {
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		String query="insert or replace into "+TABLE_NAME+"(user_id,nickname,avatar,remark,readed,createtime,type) values(?,?,?,?,?,?,?);";
		// Values bind in the same order as the column list in the query, so both must change
		// together.
		Object[] selectionArgs = {userId,nickname,avatar,remark,readed,createTime,type};
		try {		
			db.execSQL(query,selectionArgs);
		} catch (Exception e) {
			LogUtil.e("insert "+e.getMessage());
		}finally{
			DatabaseHelper.closeDb(db);
		}
	}
	
	public int delete(int userId){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		int result=0;
		try{
			// Because userId is an int, concatenation yields a clause like "user_id=42". This
			// removes both received and sent rows for that user and returns the number of rows
			// deleted, or 0 if the delete throws.
			result=db.delete(TABLE_NAME, USER_ID+"="+userId, null);
		}catch(Exception e){
			LogUtil.e("friendrequest delete "+e.getMessage());
		}finally {
			DatabaseHelper.closeDb(db);
		}
		return result;
	}
	
	/**
	 * Counts unread received requests by stepping through the cursor one row at a time; returns 0
	 * when none match or the query fails.
	 */
	public int hasReaded(){
		int result=0;
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		Cursor cursor=null;
		try{
			StringBuilder query=new StringBuilder();
			query.append("select user_id from friendrequest where readed=0 and type=1");
			cursor=db.rawQuery(query.toString(), null);
			while (cursor.moveToNext()) {
				result++;
			}
		}catch(Exception e){
			LogUtil.e("friend isFriend "+e.getMessage());
		}finally {
			if (cursor!=null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return result;
	}
	
	/**
	 * True only if at least one sent (type 2) row exists for userId; a failed query also yields
	 * false.
	 */
	public boolean hasSended(int userId){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		boolean result=false;
		Cursor cursor=null;
		try{
			StringBuilder query=new StringBuilder();
			query.append("select user_id from friendrequest where type=2 and user_id=?");
			cursor=db.rawQuery(query.toString(), new String[]{String.valueOf(userId)});
			if (cursor.moveToNext()) {
				result=true;
			}
		}catch(Exception e){
			LogUtil.e("friend isFriend "+e.getMessage());
		}finally {
			if (cursor!=null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return result;
	}
	
	/**
	 * Sets readed to 1 on the received rows from userId and leaves sent rows untouched.
	 */
	public void updateState(int userId){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		try{
			db.execSQL("update friendrequest set readed=? where user_id=? and type=?", new Object[]{1,userId, 1});
		}catch(Exception e){
			LogUtil.e("friendrequest updateState "+e.getMessage());
		}finally {
			DatabaseHelper.closeDb(db);
		}
	}
}
