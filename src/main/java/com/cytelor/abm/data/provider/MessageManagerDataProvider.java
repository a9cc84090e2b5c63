/*
 * Keeps per-conversation settings in the SQLite table messagemanager: a mute flag is_free and a
 * pin value is_top. Each row is keyed by my_id, user_id and type. Every public method opens the
 * database through DatabaseHelper.getDB, runs one statement and closes it in finally; exceptions
 * are logged and swallowed, so failed writes go unnoticed and lookups return false. The update
 * methods change only rows that already exist, so a row must first be added. MsgDataProvider
 * left-joins this table to flag and order its messages.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.util.LogUtil;

public final class MessageManagerDataProvider extends BaseProvider{
    /**
     * ID 自增
     */
    public static final String ID = "_id";

    /**
     * 我的id
     */
    public static final String MY_ID = "my_id";
    /**
     * 收件人id
     */
    public static final String USER_ID = "user_id";
    /**
     * 会话类型
     */
    public static final String TYPE = "type";
    /**
     * 是否是免打扰,1:是,非1否
     */
    public static final String IS_FREE = "is_free";
    /**
     * 是否置顶，大于0为置顶
     */
    public static final String IS_TOP = "is_top";
    /**
     * 表名
     */
    public static final String TABLE_NAME = "messagemanager";
    /**
     * Used only to obtain a database handle for each call.
     */
    private Context mContext;

    public MessageManagerDataProvider(Context context){
        mContext = context;
    }

    /**
     * 添加记录
     * @param myId 我的id
     * @param userId 用户id
     * @param type 类型
     * @param isFree 是否屏蔽
     * @param isTop  是否置顶
     */
    public void addMessageManagerList(int myId,int userId,byte type, byte isFree,int isTop){
        // Opens its own connection, delegates to the overload below and always closes the
        // connection afterwards.
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try{
            addMessageManagerList(db,myId,userId,type,isFree,isTop);
        }catch (Exception e){
            LogUtil.e("addMessageManagerList" + e.getMessage());
        }finally {
            DatabaseHelper.closeDb(db);
        }
    }
    /**
     * Neither opens, closes nor catches: the caller owns db and receives any exception. Insert or
     * replace makes a row that conflicts with a uniqueness constraint of the table replace the old
     * row instead of failing.
     */
    public void addMessageManagerList(SQLiteDatabase db,int myId,int userId,byte type, byte isFree,int isTop){
        db.execSQL("insert or replace into messagemanager(my_id,user_id,type,is_free,is_top) values(?,?,?,?,?)",
                new String[]{String.valueOf(myId),String.valueOf(userId),String.valueOf(type),String.valueOf(isFree),String.valueOf(isTop)});
    }

    public void updateAllStatus(byte isFree,int isTop,int myId,int userId,byte type){
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try{
            // Arguments bind in statement order, flags first and then the key; if no row matches,
            // zero rows change and no error is raised.
            db.execSQL("update messagemanager set is_free=?,is_top=? where my_id=? and user_id=? and type=?" , new Object[] { isFree,isTop,myId,userId,type});
        }catch (Exception e){
            LogUtil.e("messagemanager updateIsFreeStatus " + e.getMessage());
        }finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * 更新消息管理状态
     * @param isFree 0：正常，1：屏蔽
     * @param myId 我的id
     * @param userId 消息列表发送人id
     * @param type 会话类型
     */
    public void updateIsFreeStatus(byte isFree,int myId,int userId,byte type){
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try{
            // Muting is stored as exactly 1; isFreeList treats any other value as not muted.
            db.execSQL("update messagemanager set is_free=? where my_id=? and user_id=? and type=?" , new Object[] { isFree,myId,userId,type});
        }catch (Exception e){
            LogUtil.e("messagemanager updateIsFreeStatus " + e.getMessage());
        }finally {
            DatabaseHelper.closeDb(db);
        }
    }


    /**
     * 删除全部消息管理记录
     */
    public void clearAllMessageManager(){
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try{
            // Removes rows of every my_id, not only the current user's.
            db.execSQL("delete from messagemanager");
        }catch (Exception e){
            LogUtil.e("clearAllMessageManager " + e.getMessage());
        }finally {
            DatabaseHelper.closeDb(db);
        }
    }


    /**
     * 更新是否置顶
     * @param isTop 是否置顶
     * @param myId 我的id
     * @param userId 消息列表发送人id
     * @param type 会话类型
     */
    public void updateIsTopStatus(int isTop,int myId,int userId,byte type){
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try{
            // Any is_top above 0 counts as pinned in isTopList; MsgDataProvider sorts by is_top
            // descending, so larger values appear higher.
            db.execSQL("update messagemanager set is_top=? where my_id=? and user_id=? and type=?" , new Object[] { isTop,myId,userId,type});
        }catch (Exception e){
            LogUtil.e("messagemanager updateIsFreeStatus " + e.getMessage());
        }finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * 是否存在列表中
     * @param myId 我的id
     * @param userId 消息列表发送人id
     * @param type 会话类型
     */
    public boolean isMessageManagerList(int myId, int userId,byte type){
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try{
            // A match on the full key is enough; returning inside try still runs finally, so the
            // cursor and database are closed.
            cursor = db.rawQuery("select user_id from messagemanager where my_id=? and user_id=? and type=?",new String[]{String.valueOf(myId),String.valueOf(userId),String.valueOf(type)});
            if(cursor.moveToNext()){
                return true;
            }
        }catch (Exception e){
            LogUtil.e("userId messagemanager " + e.getMessage());
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        // Also reached on an exception, so a failed lookup reads as absent.
        return false;
    }

    /**
     * 是否是已经置顶
     * @param myId 我的id
     */
    public boolean isTopList(int myId, int userId,byte type){
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try{
            // Same lookup as above, restricted to rows whose is_top is greater than 0.
            cursor = db.rawQuery("select user_id from messagemanager where my_id=? and user_id=? and type=? and is_top>0",new String[]{String.valueOf(myId),String.valueOf(userId),String.valueOf(type)});
            if(cursor.moveToNext()){
                return true;
            }
        }catch (Exception e){
            LogUtil.e("userId messagemanager " + e.getMessage());
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return false;
    }

    /**
     * 是否是免打扰
     * @param myId 我的id
     */
    public boolean isFreeList(int myId, int userId,byte type){
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try{
            // Only is_free equal to 1 counts; 0 or any other stored value returns false.
            cursor = db.rawQuery("select user_id from messagemanager where my_id=? and user_id=? and type=? and is_free=1",new String[]{String.valueOf(myId),String.valueOf(userId),String.valueOf(type)});
            if(cursor.moveToNext()){
                return true;
            }
        }catch (Exception e){
            LogUtil.e("userId messagemanager " + e.getMessage());
        }finally {
            if(cursor!=null){
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return false;
    }
}
