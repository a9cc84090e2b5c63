/*
 * Caches gift data in three SQLite tables: giftinfo holds each gift's details keyed by gift_id and
 * category, heatgifts holds a list of gift ids, and mygifts holds owned gift ids with counts. Read
 * methods join heatgifts or mygifts to giftinfo and map each row through parseEntity, which asks
 * for every column name it knows whatever the query selected. Methods without a database parameter
 * open and close their own handle and log exceptions. Overloads that take an SQLiteDatabase
 * neither open, close nor catch, so the caller supplies an open handle, can run several writes on
 * it, and must handle failures.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.GiftInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class GiftInfoDataProvider extends BaseProvider{
	
	/**
	 * Table and column names here must match those used in the SQL strings and in parseEntity.
	 */
	public final static String MYGIFTS_TABLE_NAME="mygifts";
	public final static String HEAT_GIFTS_TABLE_NAME="heatgifts";
	public final static String GIFTINFO_TABLE_NAME="giftinfo";
	public final static String ID="_id";
	public final static String USER_ID="user_id";
	public final static String GIFT_ID="gift_id";
	public final static String CATEGORY_ID="category_id";
	public final static String GIFT_NAME="gift_name";
	public final static String GIFT_NUM="gift_num";
	public final static String GIFT_TYPE="gift_type";
	public final static String GIFT_PRICE="gift_price";
	public final static String GIFT_URL="gift_url";
	public final static String GIFT_THUMBLE_URL = "gift_thumb_url";
	public final static String GIFT_SRC="gift_src";
	public final static String UNIT="gift_unit";
	public final static String STATUS="status";
	public final static String TIME="time";
	public final static String GIFT_LOAD_TIME="gift_load_time";

	/**
	 * Kept only to reopen the database on each call.
	 */
	private Context mContext;
	
	public GiftInfoDataProvider(Context context) {
		this.mContext=context;
	}
	
	/**
	 * Returns one category's giftinfo rows with id, name, price, urls and unit. It returns an
	 * empty list when the category has none and null on failure.
	 */
	public List<GiftInfo> getGifts(int category_id){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		List<GiftInfo> list=new ArrayList<GiftInfo>();
		Cursor cursor=null;
		try {
			StringBuilder query=new StringBuilder();
			query.append("select ");
			query.append(GIFT_ID+",");
			query.append(GIFT_NAME+",");
			query.append(GIFT_PRICE+",");
			query.append(GIFT_URL+",");
			query.append(GIFT_THUMBLE_URL+",");
			query.append(UNIT);
			query.append(" from "+GIFTINFO_TABLE_NAME+" where "+CATEGORY_ID+"=?");
			cursor=db.rawQuery(query.toString(), new String[]{String.valueOf(category_id)});
			while(cursor.moveToNext()){
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("gift getGifts "+e.getMessage());
			list=null;
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return list;
	}

	public List<GiftInfo> getHeatGiftsList(int limit){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		List<GiftInfo> list=new ArrayList<GiftInfo>();
		Cursor cursor=null;
		try {
			StringBuilder query=new StringBuilder();
			query.append("select a.gift_id,b.gift_name,b.gift_price,b.gift_url,b.gift_thumb_url,b.gift_unit ");
			// The left join keeps every heatgifts id even without a matching giftinfo row, in
			// which case the b columns come back null. limit is concatenated as a number, so limit
			// 8 gives at most the 8 lowest gift ids.
			query.append(" from "+HEAT_GIFTS_TABLE_NAME+" a left join "+GIFTINFO_TABLE_NAME+" b on a.gift_id=b.gift_id order by a.gift_id asc limit "+limit);
			cursor=db.rawQuery(query.toString(), new String[0]);
			while(cursor.moveToNext()){
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("gift getHeatGiftsList "+e.getMessage());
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
	 * Uses the same join as the overload above but with no ordering and no limit.
	 */
	public List<GiftInfo> getHeatGiftsList(){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		List<GiftInfo> list=new ArrayList<GiftInfo>();
		Cursor cursor=null;
		try {
			StringBuilder query=new StringBuilder();
			query.append("select a.gift_id,b.gift_name,b.gift_price,b.gift_url,b.gift_thumb_url,b.gift_unit ");
			query.append(" from "+HEAT_GIFTS_TABLE_NAME+" a left join "+GIFTINFO_TABLE_NAME+" b on a.gift_id=b.gift_id");
			cursor=db.rawQuery(query.toString(), new String[0]);
			while(cursor.moveToNext()){
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("gift getHeatGiftsList "+e.getMessage());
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
	 * 获取所有已购买的礼品
	 */
	public List<GiftInfo> getOwnGiftsList(){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		List<GiftInfo> list=new ArrayList<GiftInfo>();
		Cursor cursor=null;
		try {
			StringBuilder query=new StringBuilder();
			// Selects gift_num from mygifts so that each returned gift carries the owned count;
			// the thumbnail url and unit are not selected.
			query.append("select a.gift_id,b.gift_name,b.gift_price,b.gift_url,a.gift_num");
			query.append(" from "+MYGIFTS_TABLE_NAME+" a left join "+GIFTINFO_TABLE_NAME+" b on a.gift_id=b.gift_id");
			cursor=db.rawQuery(query.toString(), new String[0]);
			while(cursor.moveToNext()){
				list.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			LogUtil.e("gift getOwnGiftsList "+e.getMessage());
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
	 * Requests all known column names, but each query selects a different subset, so which fields
	 * get values depends on the caller.
	 */
	private GiftInfo parseEntity(Cursor cursor){
		GiftInfo entity=new GiftInfo();
		entity.setCategoryId(getInt(cursor, CATEGORY_ID));
		entity.setGiftId(getInt(cursor, GIFT_ID));
		entity.setName(getString(cursor, GIFT_NAME));
		entity.setGiftNum(getInt(cursor, GIFT_NUM));
		entity.setGiftType(getByte(cursor, GIFT_TYPE));
		entity.setPrice(getInt(cursor, GIFT_PRICE));
		entity.setUrl(getString(cursor, GIFT_URL));
		entity.setThumbUrl(getString(cursor, GIFT_THUMBLE_URL));
		entity.setUnit(getString(cursor,UNIT));
		entity.setTime(getLong(cursor, TIME));
		entity.setStatus(getByte(cursor, STATUS));
		entity.setUserId(getInt(cursor, USER_ID));
		entity.setGiftLoadTime(getLong(cursor, GIFT_LOAD_TIME));
		return entity;
	}

	/**
	 * Wraps the overload below with its own handle, logging a failure instead of throwing it.
	 */
	public void insertGiftInfo(int gift_id,int category_id,byte gift_type,int gift_price,int rebate_condition,
			int rebate_price,long rebate_expiry_time,byte is_rebated,String gift_name,String gift_url,String gift_unit,String gift_thumb_url) {
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		try {
			insertGiftInfo(gift_id, category_id, gift_type, gift_price, rebate_condition, rebate_price, rebate_expiry_time, is_rebated, gift_name, gift_url, gift_unit, gift_thumb_url, db);
		} catch (Exception e) {
			LogUtil.e("gift insertGiftInfo "+e.getMessage());
		}finally{
			DatabaseHelper.closeDb(db);
		}
	}
	
	public void insertGiftInfo(int gift_id,int category_id,byte gift_type,int gift_price,int rebate_condition,
			int rebate_price,long rebate_expiry_time,byte is_rebated,String gift_name,String gift_url,String gift_unit,String gift_thumb_url,SQLiteDatabase db) {
		// The statement has thirteen columns and thirteen placeholders, and selectionArgs must
		// keep the same order. gift_load_time is not a parameter; it is stamped with the current
		// time in milliseconds at insert.
		String query="insert or replace into "+GIFTINFO_TABLE_NAME+
				"("+GIFT_ID+", "+CATEGORY_ID+", "+GIFT_TYPE+"," +
						GIFT_PRICE+"," +
						" rebate_condition,rebate_pirce, rebate_expiry_time,is_rebated, "+GIFT_NAME+
						", "+GIFT_URL+", "+UNIT+","+GIFT_LOAD_TIME+","+GIFT_THUMBLE_URL+") values" +
						"(?,?,?,?,?,?,?,?,?,?,?,?,?);";
		Object[] selectionArgs = {gift_id,category_id,gift_type,gift_price,rebate_condition,rebate_price,rebate_expiry_time,is_rebated,
				gift_name,gift_url,gift_unit,System.currentTimeMillis(),gift_thumb_url};
		db.execSQL(query, selectionArgs);
	}
	
	/**
	 * Fills only gift_id and gift_load_time. If no row matches it returns an empty GiftInfo rather
	 * than null, and it returns null only when the query throws. The loop keeps the last matching
	 * row.
	 */
	public GiftInfo find(int giftId){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		Cursor cursor=null;
		GiftInfo gift=new GiftInfo();
		try {
			StringBuilder query=new StringBuilder();
			query.append("select ");
			query.append(GIFT_ID+" ");
			query.append(",");
			query.append(GIFT_LOAD_TIME+" ");
			query.append(" from "+GIFTINFO_TABLE_NAME+" where "+GIFT_ID+"=?");
			cursor=db.rawQuery(query.toString(), new String[]{String.valueOf(giftId)});
			while(cursor.moveToNext()){
				gift=parseEntity(cursor);
			}
		} catch (Exception e) {
			LogUtil.e("gift find "+e.getMessage());
			gift=null;
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return gift;
	}

	/**
	 * Tells whether mygifts already has a row for giftId. Exceptions are left to the caller, and
	 * the finally block closes the cursor on both return paths.
	 */
	private boolean isExists(int giftId,SQLiteDatabase db){

		String[] columns = new String[]{ID};
		String[] selectionArgs = new String[]{String.valueOf(giftId)};
		Cursor cursor=null;
		try {
			cursor=db.query(MYGIFTS_TABLE_NAME, columns, GIFT_ID+"=?", selectionArgs, null, null, null);
			if(cursor.moveToNext()){
				return true;
			}else{
				return false;
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
	}

	private boolean isNotExists(int giftId, SQLiteDatabase db){
		return !isExists(giftId, db);
	}

	/**
	 * Adds giftNum to the owned count: with a stored count of 3, giftNum 2 gives 5, while a
	 * negative value lowers it. For a gift not yet owned, a new row is inserted with giftNum as
	 * the count.
	 */
	public void alterGifts(int giftId,int giftNum){
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		try {
			if(isNotExists(giftId, db)){
				addMyGifts(giftId, giftNum, db);
			}else{
				db.execSQL("update " + MYGIFTS_TABLE_NAME + " set "+GIFT_NUM+" ="+GIFT_NUM+"+? where "+GIFT_ID+"=?",
						new String[]{String.valueOf(giftNum), String.valueOf(giftId)});
			}
		} catch (Exception e) {
			LogUtil.e("gift alterGifts "+e.getMessage());
		}finally{
			DatabaseHelper.closeDb(db);
		}
	}


	public void addMyGifts(int giftId,int count, SQLiteDatabase db) {
		// A negative count is ignored, so a gift not yet owned cannot start below zero; a count of
		// zero still inserts a row.
		if(count<0)
			return;
		db.execSQL("insert or replace into " + MYGIFTS_TABLE_NAME+"("+GIFT_ID+","+GIFT_NUM+") values(?,?);", 
				new String[]{String.valueOf(giftId),String.valueOf(count)});
	}

	/**
	 * Removes every owned-gift row on the caller's handle.
	 */
	public void deleteMyGifts(SQLiteDatabase db) {
		 db.delete(MYGIFTS_TABLE_NAME, null, null);
	}
	
	/**
	 * Same as the overload above but with its own handle, logging a failure instead of throwing
	 * it.
	 */
	public void deleteMyGifts() {
		SQLiteDatabase db=DatabaseHelper.getDB(mContext);
		try {
			deleteMyGifts(db);
		} catch (Exception e) {
			LogUtil.e("gift deleteMyGifts "+e.getMessage());
		}finally{
			DatabaseHelper.closeDb(db);
		}
	}

	/**
	 * Adds one gift id to heatgifts on the caller's open handle; the heat-gift lists then join it
	 * to giftinfo.
	 */
	public void addHeatGiftId(Integer giftId,SQLiteDatabase db){
		db.execSQL("insert or replace into " + HEAT_GIFTS_TABLE_NAME+"("+GIFT_ID+") values(?);", 
				new String[]{String.valueOf(giftId)});
	}

	/**
	 * Clears heatgifts entirely and returns the number of rows removed.
	 */
	public int deleteHeatGifts(SQLiteDatabase db){
		return  db.delete(HEAT_GIFTS_TABLE_NAME, null, null);
	}

	/**
	 * Removes only the giftinfo rows of one category and returns how many were deleted. Rows in
	 * mygifts and heatgifts that refer to those gifts stay.
	 */
	public int deleteGifts(int categoryId,SQLiteDatabase db){
		return  db.delete(GIFTINFO_TABLE_NAME, CATEGORY_ID+"=?", new String[]{String.valueOf(categoryId)});
	}
}
