/*
 * Keeps the blacklist as user ids in the blacklist table and returns the matching user profiles by
 * joining it to userinfo. Three list variants share the same column list and the parseEntity
 * mapping: all entries, a page given by length and offset, and a keyword search on spelling or
 * user id; all sort by spell. Writes add, remove or clear ids, and isBlackList checks one id. Each
 * method opens its own database through DatabaseHelper.getDB and closes it in finally, except
 * addBlackList(SQLiteDatabase, int), which uses the caller's.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.spell.Spell;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class BlacklistDataProvider extends BaseProvider {

    public final static String USER_ID = "user_id";
    public final static String ID = "_id";

    public final static String TABLE_NAME = "blacklist";
    private Context mContext;

    public BlacklistDataProvider(Context context) {
        mContext = context;
    }

    /**
     * The where clause keeps only rows where userinfo matched, so the left join acts as an inner
     * join: a blacklisted id with no userinfo row is left out. Returns null on a query error and
     * an empty list when nothing matches.
     */
    public List<UserInfo> list() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        List<UserInfo> list = new ArrayList<UserInfo>();
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select b.user_id"
                    + ",b.name"
                    + ",b.spell"
                    + ",b.avatar"
                    + ",b.birthday"
                    + ",b.sex"
                    + ",b.category_id"
                    + ",b.user_type"
                    + ",b.distance"
                    + ",b.signature"
                    + ",b.status"
                    + ",b.last_login_time"
                    + ",b.last_update_time");
            sql.append(" from " + TABLE_NAME + " a");
            sql.append(" left join userinfo b"
                    + " on a." + USER_ID + "=" + "b.user_id");
            sql.append(" where a." + USER_ID + "=b.user_id");

            sql.append(" order by b.spell asc");
            cursor = db.rawQuery(sql.toString(), new String[0]);
            while (cursor.moveToNext()) {
                UserInfo userInfo = parseEntity(cursor);
                list.add(userInfo);
            }
        } catch (Exception ex) {
            LogUtil.e("black list " + ex.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return list;
    }

    public List<UserInfo> list(int length, int offset) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        List<UserInfo> list = new ArrayList<UserInfo>();
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select b.user_id"
                    + ",b.name"
                    + ",b.spell"
                    + ",b.avatar"
                    + ",b.birthday"
                    + ",b.sex"
                    + ",b.category_id"
                    + ",b.user_type"
                    + ",b.distance"
                    + ",b.signature"
                    + ",b.status"
                    + ",b.last_login_time"
                    + ",b.last_update_time");
            sql.append(" from " + TABLE_NAME + " a");
            sql.append(" left join userinfo b"
                    + " on a." + USER_ID + "=" + "b.user_id");
            sql.append(" where a." + USER_ID + "=b.user_id");

            sql.append(" order by b.spell asc");
            // SQLite reads "limit a,b" as offset a, count b, so offset comes first; length 20 and
            // offset 40 give "limit 40,20", which is rows 41 to 60 in spell order.
            sql.append(" limit " + offset + "," + length);
            cursor = db.rawQuery(sql.toString(), new String[0]);
            while (cursor.moveToNext()) {
                UserInfo userInfo = parseEntity(cursor);
                list.add(userInfo);
            }
        } catch (Exception ex) {
            LogUtil.e("black list " + ex.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return list;
    }

    public List<UserInfo> list(String keyword) {
        // An empty keyword falls back to the full, unpaged list.
        if (StringUtils.isEmpty(keyword)) {
            return list();
        }
        // Spell.getFullSpell turns the keyword into its full spelling, which is then lowercased;
        // that one string serves as the prefix pattern for spell, user_id and fspell alike.
        String spell = Spell.getFullSpell(keyword).toLowerCase(
                Locale.getDefault());
        List<UserInfo> list = new ArrayList<UserInfo>();
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select b.user_id"
                    + ",b.name"
                    + ",b.spell"
                    + ",b.avatar"
                    + ",b.birthday"
                    + ",b.sex"
                    + ",b.category_id"
                    + ",b.user_type"
                    + ",b.distance"
                    + ",b.signature"
                    + ",b.status"
                    + ",b.last_login_time"
                    + ",b.last_update_time");
            sql.append(" from " + TABLE_NAME + " a");
            sql.append(" left join userinfo b"
                    + " on a." + USER_ID + "=" + "b.user_id");
            sql.append(" where a." + USER_ID + "=b.user_id");

            sql.append(" and ( b.spell like ?");
            sql.append(" or b.user_id like ?");
            sql.append(" or b.fspell like ? )");

            sql.append(" order by b.spell asc ");
            // Appending % makes each LIKE a prefix match; the three bound values fill the three ?
            // in order.
            cursor = db.rawQuery(sql.toString(), new String[]{spell + "%",
                    spell + "%", spell + "%"});
            while (cursor.moveToNext()) {
                UserInfo userInfo = parseEntity(cursor);
                list.add(userInfo);
            }
        } catch (Exception ex) {
            LogUtil.e("black list " + ex.getMessage());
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
     * Columns are read by name, so each select list above must include them all; last_update_time
     * feeds setLastSyncTime.
     */
    private UserInfo parseEntity(Cursor cursor) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(getInt(cursor, "user_id"));
        userInfo.setAvatar(getString(cursor, "avatar"));
        userInfo.setName(getString(cursor, "name"));
        userInfo.setSpell(getString(cursor, "spell"));
        userInfo.setBirthday(getString(cursor, "birthday"));
        userInfo.setSex(getByte(cursor, "sex"));
        userInfo.setUserType(getByte(cursor, "user_type"));
        userInfo.setDistance(getInt(cursor, "distance"));
        userInfo.setSignature(getString(cursor, "signature"));
        userInfo.setCategoryId(getInt(cursor, "category_id"));
        userInfo.setStatus(getString(cursor, "status"));
        userInfo.setLastSyncTime(getLong(cursor, "last_update_time"));
        userInfo.setLastLoginTime(getLong(cursor, "last_login_time"));
        return userInfo;
    }

    /**
     * Wraps the two-argument overload with its own database and logs a failure instead of throwing
     * it.
     */
    public void addBlackList(int userId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            addBlackList(db, userId);
            LogUtil.e("black addBlackList 1");
        } catch (Exception e) {
            LogUtil.e("black addBlackList " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * Catches and closes nothing: exceptions reach the caller, which also keeps ownership of db,
     * so several ids can be added on one open database.
     */
    public void addBlackList(SQLiteDatabase db, int userId) {
        // Because of "insert or replace", adding an id that clashes with a unique constraint on
        // the table replaces the row instead of failing.
        db.execSQL("insert or replace into " + TABLE_NAME + "(" + USER_ID
                + ") values(?)", new String[]{String.valueOf(userId)});
    }

    /**
     * userId is joined into the where clause as its decimal text; returns the number of rows
     * removed, or 0 if none matched or the delete failed.
     */
    public int delete(int userId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            return db.delete(TABLE_NAME, USER_ID + "=" + userId, null);
        } catch (Exception e) {
            LogUtil.e("black delete " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 0;
    }

    /**
     * Deletes every row in one statement and returns nothing; failures are only logged.
     */
    public void clearAllBlackList() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            db.execSQL("delete from " + TABLE_NAME);
        } catch (Exception e) {
            LogUtil.e("black clearAllBlackList " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    public boolean isBlackList(int userId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select " + USER_ID + " from " + TABLE_NAME
                            + " where " + USER_ID + "=?",
                    new String[]{String.valueOf(userId)});
            // Returning from inside try still runs finally, so the cursor and database are closed
            // before true reaches the caller; false covers both a missing row and a failed query.
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.e("black isBlackList " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return false;
    }
}
