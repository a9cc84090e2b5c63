/*
 * Stores and reads binding records in the bindinfo table, looked up by uid, each with a status,
 * user name, nickname, company and sale and service phone numbers. Every method opens the database
 * with DatabaseHelper.getDB and closes it with closeDb in finally, so calls share no open handle.
 * Status values drive selection: GetUseridByAppid picks the row with the highest status, and
 * updateLoginStatus turns every status 2 into 1. Failures are logged, not thrown, and show up only
 * through each method's fallback return value.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BindInfoDataProvider extends BaseProvider {
    public static final String UID = "uid";

    public static final String STATUS = "status";

    public static final String USERNAME = "username";
    public static final String NICKNAME = "nickname";
    public static final String COMPANY = "company";

    public static final String SALEPHONE = "salephone";

    public static final String SERVICEPHONE = "servicephone";

    public static final String TABLE_NAME = "bindinfo";
    private Context mContext;

    public BindInfoDataProvider(Context context) {
        mContext = context;
    }

    /**
     * The loop keeps the last matching row, so if several rows share a uid, the last one the
     * cursor yields wins; null comes back when none match or the query fails.
     */
    public BindInfo findBindInfo(String uid) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        BindInfo bindInfo = null;
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select a._id,a." + UID + ",a." + STATUS + ",a." + USERNAME + ",a." + NICKNAME + ",a." + COMPANY + ","
                    + "a." + SALEPHONE + ",a." + SERVICEPHONE);
            sql.append(" from " + TABLE_NAME + " a");
            sql.append(" where a." + UID + "=?");
            cursor = db.rawQuery(sql.toString(), new String[]{uid});
            while (cursor.moveToNext()) {
                bindInfo = parseEntity(cursor);
            }
        } catch (Exception ex) {
            LogUtil.e("sutra find " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return bindInfo;
    }

    /**
     * Reads columns by name, so the select lists in findBindInfo and list must include every
     * column used here; _id is not read.
     */
    private BindInfo parseEntity(Cursor cursor) {
        BindInfo bindInfo = new BindInfo();
        bindInfo.setUid(getString(cursor, UID));
        bindInfo.setStatus(getInt(cursor, STATUS));
        bindInfo.setUserName(getString(cursor, USERNAME));
        bindInfo.setNickName(getString(cursor, NICKNAME));
        bindInfo.setCompany(getString(cursor, COMPANY));
        bindInfo.setSalePhone(getString(cursor, SALEPHONE));
        bindInfo.setServicePhone(getString(cursor, SERVICEPHONE));
        return bindInfo;
    }

    /**
     * "insert or replace" removes any existing row that clashes with a unique constraint of the
     * table before inserting, so a clash overwrites instead of failing; errors are only logged,
     * and the caller gets no result.
     */
    public void insert(String uid,
                       int status,
                       String username,
                       String nickname,
                       String company,
                       String salephone,
                       String servicephone) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        // execSQL binds each element in order to the seven placeholders; status goes in as an
        // Integer.
        Object[] args = {uid, status, username,
                nickname, company, salephone, servicephone};
        try {
            db.execSQL("insert or replace into " + TABLE_NAME + "(" + UID + ","
                    + STATUS + "," + USERNAME + ","
                    + NICKNAME + "," + COMPANY + "," + SALEPHONE + ","
                    + SERVICEPHONE + ") "
                    + "values(?,?,?,?,?,?,?);", args);
        } catch (Exception e) {
            LogUtil.e(" sutra insert " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * Returns the number of rows removed, or 0 if none matched or the delete failed.
     */
    public int delete(String uid) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            return db.delete(TABLE_NAME, UID + "=?", new String[]{uid});
        } catch (Exception e) {
            LogUtil.e("BindInfo delete " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 0;
    }

    public void updateStatus(String uid, int status) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            // If no row has this uid, nothing changes, and the caller is not told either way.
            db.execSQL("update " + TABLE_NAME + " set " + STATUS + "=? where " + UID + "=?", new String[]{String.valueOf(status), uid});
        } catch (Exception e) {
            LogUtil.e("status update " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * Returns an empty list when the table has no rows but null when the query fails, so callers
     * must check for null; rows come sorted by username ascending.
     */
    public List<BindInfo> list() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        List<BindInfo> list = new ArrayList<BindInfo>();
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select a." + UID + ",a." + STATUS + ",a." + USERNAME + ",a." + NICKNAME + ",a." + COMPANY + ","
                    + "a." + SALEPHONE + ",a." + SERVICEPHONE);
            sql.append(" from " + TABLE_NAME + " a");
            sql.append(" order by a." + USERNAME + " asc");
            cursor = db.rawQuery(sql.toString(), new String[0]);
            while (cursor.moveToNext()) {
                BindInfo bindInfo = parseEntity(cursor);
                list.add(bindInfo);
            }
        } catch (Exception ex) {
            LogUtil.e("bind list " + ex.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return list;
    }

    /**
     * 获取当前绑定手机的id
     */
    public static int GetUseridByAppid(Context context) {
        // Static, so it needs only a Context. The query takes the uid of the row with the highest
        // status; with rows of status 1 and 2, it returns the uid of the status 2 row. The uid
        // text is parsed as an int, and 0 comes back when the table is empty, the uid is not
        // numeric or the query fails.
        int uid = 0;
        SQLiteDatabase db = DatabaseHelper.getDB(context);
        Cursor cursor1 = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select a." + UID);
            sql.append(" from " + TABLE_NAME + " a");
            sql.append(" order by a." + STATUS + " desc limit 1");
            cursor1 = db.rawQuery(sql.toString(), new String[0]);
            // Because of limit 1, this loop runs at most once.
            while (cursor1.moveToNext()) {
                uid = Integer.parseInt(cursor1.getString(0));
            }
        } catch (Exception ex) {
            LogUtil.e("bind list " + ex.getMessage());
            uid = 0;
        } finally {
            if (cursor1 != null) {
                cursor1.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return uid;
    }

    /**
     * Moves every row with status 2 to status 1 in one statement; rows with other statuses are
     * untouched.
     */
    public void updateLoginStatus() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            db.execSQL("update " + TABLE_NAME + " set " + STATUS + "=? where " + STATUS + "=?", new String[]{String.valueOf(1), String.valueOf(2)});
        } catch (Exception e) {
            LogUtil.e("status update " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row and return how many were
     * removed; the method returns 0 on failure.
     */
    public int deleteAll() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            return db.delete(TABLE_NAME, null, null);
        } catch (Exception e) {
            LogUtil.e("BindInfo delete " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 0;
    }

}
