/*
 * Keeps the star table, which tags user ids with a flag byte, and lists the tagged users with
 * their profile data from userinfo. list joins the two tables and maps each row to a UserInfo
 * through parseEntity; insert writes or overwrites a tag and delete clears every tag that carries
 * a given flag.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class StarDataProvider extends BaseProvider {
    public static final String TABLE_NAME = "star";
    
    public static final String ID = "_id";
    public static final String USER_ID = "user_id";
    public static final String FLAG = "flag";
    
    private Context mContext;

    public StarDataProvider(Context context) {
        mContext = context;
    }

    public List<UserInfo> list(byte flag,int size,int offset) {
        // The where test a.user_id=b.user_id drops star rows with no userinfo match, so the left
        // join acts as an inner join. Results are nearest first by distance, and "limit
        // offset,size" skips offset rows then takes size, so offset 0 and size 20 gives the first
        // 20.
        String sql = "select a." + FLAG
                + ",b.user_id,b.name,b.avatar,b.birthday,b.sex,b.user_type,b.category_id,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time"
                + " from " + TABLE_NAME + " a"
                + " left join userinfo"
                + " b on a." + USER_ID + "=b.user_id"
                + " where " + "a." + USER_ID + "=b.user_id and a."+FLAG +"=? order by b.distance asc " 
                +"limit "+ offset+","+size;
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        List<UserInfo> list = new ArrayList<UserInfo>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, new String[]{String.valueOf(flag)});
            while (cursor.moveToNext()) {
                list.add(parseEntity(cursor));
            }
        } catch (Exception e) {
            LogUtil.e("start list " + e.getMessage());
            // A failure yields null, while an empty page yields an empty list.
            list = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return list;
    }

    private UserInfo parseEntity(Cursor cursor) {
        UserInfo info = new UserInfo();
        info.setUserId(getInt(cursor, "user_id"));
        info.setAvatar(getString(cursor, "avatar"));
        info.setName(getString(cursor, "name"));
        info.setBirthday(getString(cursor, "birthday"));
        info.setSex(getByte(cursor, "sex"));
        info.setUserType(getByte(cursor, "user_type"));
        // flag comes from the star row, while userinfo's last_update_time is stored as the last
        // sync time.
        info.setFlag(getByte(cursor, StarDataProvider.FLAG));
        info.setDistance(getInt(cursor, "distance"));
        info.setSignature(getString(cursor, "signature"));
        info.setCategoryId(getInt(cursor, "category_id"));
        info.setStatus(getString(cursor, "status"));
        info.setLastSyncTime(getLong(cursor, "last_update_time"));
        info.setLastLoginTime(getLong(cursor, "last_login_time"));
        return info;
    }


    public void insert(int userId,byte flag) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            // Wraps the overload below with its own database, closing it afterwards and logging
            // any exception instead of throwing it.
            insert(db, userId, flag);
        } catch (Exception e) {
            LogUtil.e("start data insert "+e.getMessage());
        }finally {
            DatabaseHelper.closeDb(db);
        }
        
    }
    
    /**
     * Uses the caller's database and neither closes it nor catches errors, so several inserts can
     * share one handle. Insert or replace deletes any row that conflicts with a table constraint
     * before writing the new one.
     */
    public void insert(SQLiteDatabase db,int userId,byte flag){
        String sql =  "insert or replace into "+TABLE_NAME+"("
        +USER_ID+","+FLAG
        +") values(?,?);";
        db.execSQL(sql, new String[]{String.valueOf(userId),String.valueOf(flag)});
    }
    
    /**
     * 删除指定标记的记录
     */
    public int delete(byte flag) {
    	SQLiteDatabase db = DatabaseHelper.getDB(mContext);
    	try {
    		// Removes every row with this flag and returns how many; 0 also covers an exception.
    		return db.delete(TABLE_NAME, FLAG + "=?", new String[] { String.valueOf(flag) });
		} catch (Exception e) {
            LogUtil.e("start data delete "+e.getMessage());
		}finally {
			DatabaseHelper.closeDb(db);
		}
    	return 0;
    }
}
