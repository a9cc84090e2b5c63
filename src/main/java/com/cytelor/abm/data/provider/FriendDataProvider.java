/*
 * Keeps the friends table of user ids and answers membership, count and listing queries, building
 * UserInfo objects by joining each id to userinfo, including its remark column. Each public method
 * opens a database with DatabaseHelper.getDB and closes it in finally, apart from
 * insert(SQLiteDatabase, int), which uses a handle the caller keeps. The full and paged lists go
 * through sort, which moves entries whose spell begins outside A-Z to the end and stores where
 * that tail starts in the static numPosition. Errors are logged and turned into null, 0 or false
 * instead of being thrown.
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

public final class FriendDataProvider extends BaseProvider {
    public final static String TABLE_NAME = "friends";
    public final static String ID = "_id";
    public final static String USER_ID = "user_id";

    /**
     * Passed to DatabaseHelper.getDB on every call; no database handle outlives a single method.
     */
    private Context mContext;

    /**
     * Shared by every FriendDataProvider instance and separate from the fans counterpart; it is
     * written only when sort moves at least one entry, so after a list with no such entries it
     * still holds an earlier value.
     */
    public static int numPosition;

    public FriendDataProvider(Context context) {
        this.mContext = context;
    }

    public List<UserInfo> list() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        List<UserInfo> list = new ArrayList<UserInfo>();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time,b.remark");
            // Requiring a.user_id=b.user_id drops friends rows without a userinfo row, so only ids
            // with profile data are listed.
            sql.append(" from friends a left join userinfo b on a.user_id=b.user_id where a.user_id=b.user_id");
            sql.append(" order by b.spell asc");

            cursor = db.rawQuery(sql.toString(), new String[]{});

            while (cursor.moveToNext()) {
                list.add(parseEntity(cursor));
            }

            // Any exception, including one raised inside sort, is logged and leads to return null
            // after the finally block has closed the cursor and database.
            return sort(list);
        } catch (Exception e) {
            LogUtil.e("friend list " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return null;
    }

    public List<UserInfo> list(byte userType, int limit, int offset) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        List<UserInfo> list = new ArrayList<UserInfo>();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time,b.remark");
            // userType is bound as a string parameter, and the row whose user_id is 10000 is left
            // out of these pages.
            sql.append(" from friends a left join userinfo b on a.user_id=b.user_id where a.user_id=b.user_id and b.user_type=? and a.user_id != 10000");
            sql.append(" order by b.spell asc");
            // Ordering comes before the limit, so pages are consecutive slices of the spell order;
            // with offset 40 and limit 20 this reads the 41st to 60th matching rows, and sort then
            // reorders only within that page.
            sql.append(" limit "+offset+","+limit);

            cursor = db.rawQuery(sql.toString(), new String[]{String.valueOf(userType)});

            while (cursor.moveToNext()) {
                list.add(parseEntity(cursor));
            }

           return sort(list);
        } catch (Exception e) {
            LogUtil.e("friend list " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return null;
    }

    public List<UserInfo> list(String query, byte userType, int limit, int offset) {
        if (StringUtils.isEmpty(query)) {
            // An empty or null query turns this into the plain paged list with the same userType,
            // limit and offset.
            return list(userType, limit, offset);
        }
        // The query is converted with Spell.getFullSpell and lowercased to match the stored
        // spellings, then used as a prefix, for example "wa" becomes "wa%".
        String sqlQuery = Spell.getFullSpell(query).toLowerCase(Locale.getDefault());
        List<UserInfo> list = new ArrayList<UserInfo>();
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;

        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select b.user_id,b.name,b.spell,b.avatar,b.birthday,b.sex,b.category_id,b.user_type,b.distance,b.signature,b.status,b.last_login_time,b.last_update_time,b.remark");
            sql.append(" from friends a left join userinfo b on a.user_id=b.user_id where a.user_id=b.user_id and");
            sql.append(" ( b.spell like ? or b.user_id like ? or b.fspell like ? ) and b.user_type=? order by b.spell asc");
            sql.append(" limit "+offset+","+limit);

            // Placeholders are bound in order: the same prefix pattern for spell, user_id and
            // fspell, then userType for the last one.
            cursor = db.rawQuery(sql.toString(), new String[]{sqlQuery + "%", sqlQuery + "%", sqlQuery + "%", String.valueOf(userType)});

            while (cursor.moveToNext()) {
                list.add(parseEntity(cursor));
            }

            // Search pages stay in plain spell order and skip sort, so numPosition is left
            // untouched.
            return list;
        } catch (Exception e) {
            LogUtil.e("friend list " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return null;
    }

    // Moves entries whose spell doesn't start with a letter A-Z to the end of the list
    private List<UserInfo> sort(List<UserInfo> list){
        List<UserInfo> others = new ArrayList<UserInfo>();
        for(int i=0; i<list.size(); i++){
            UserInfo f = list.get(i);
            // Only the first character decides: after uppercasing, codes 65 to 90 ('A' to 'Z')
            // stay in place and anything else, such as '_' (95) or '3' (51), is moved.
            char c = f.getSpell().toUpperCase(Locale.getDefault()).charAt(0);
            if(c <= 64 || c >= 91){
                others.add(f);
                list.remove(i);
                // The removal shifts the next entry into index i, so the loop steps back one to
                // avoid skipping it.
                i--;
            }
        }
        if(others.isEmpty()){
            return list;
        }
        // The count of kept entries is also the index where the moved entries start; for ["an",
        // "1x", "cy"] it is 2, giving ["an", "cy", "1x"].
        numPosition = list.size();
        for(int i=0; i<others.size(); i++){
            list.add(others.get(i));
        }
        others.clear();
        return list;
    }

    private UserInfo parseEntity(Cursor cursor) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(getInt(cursor, USER_ID));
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
        // remark is read only here, and only the friends queries select it.
        userInfo.setRemark(getString(cursor, "remark"));
        return userInfo;
    }

    public void insert(int userId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            insert(db, userId);
        } catch (Exception e) {
            LogUtil.e("friend insert " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    public void insert(SQLiteDatabase db, int userId) {
        // Leaves closing and error handling to the caller; under "insert or replace", a uniqueness
        // conflict replaces the existing row instead of failing.
        String sql = "insert or replace into " + TABLE_NAME + "(" + USER_ID + ") values(?);";
        db.execSQL(sql, new String[]{String.valueOf(userId)});
    }

    public int delete(int userId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            // Returns how many friends rows were removed; a userId not in the table gives 0, as
            // does a logged exception.
            return db.delete(TABLE_NAME, USER_ID + "=" + userId, null);
        } catch (Exception e) {
            LogUtil.e("friend delete " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 0;
    }

    public void clearAll() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            String sql = "delete from " + TABLE_NAME;
            // Removes every row of friends only; the userinfo rows they joined to remain.
            db.execSQL(sql);
        } catch (Exception e) {
            LogUtil.e("friend clearAll " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    public boolean isFriend(final int userId) {
        String uId = String.valueOf(userId);
        // Converts the id to its decimal string so both overloads share one parameterized lookup.
        return isFriend(uId);
    }

    public boolean isNotFriend(final int userId){
        String uId = String.valueOf(userId);
        // Because isFriend returns false on a failed query, this returns true when the lookup
        // throws.
        return !isFriend(uId);
    }

    public boolean isFriend(String userId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select user_id from " + TABLE_NAME + " where user_id=?", new String[]{userId});
            // Finding any row means the id is a friend; no other column is checked.
            if (cursor.moveToNext()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            LogUtil.e("friend isFriend " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        // Reached only after an exception was logged, so a failed lookup reads as "not a friend".
        return false;
    }

    public int getFriendsNum() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        int num =0 ;
        try {
            // Counts the friends rows directly, without the userinfo join the list methods use.
            cursor = db.rawQuery("select count(user_id) from " + TABLE_NAME, null);
            if (cursor.moveToNext()) {
                num = cursor.getInt(0);
            }
        } catch (Exception e) {
            LogUtil.e("friend getFriendsNum " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        // Stays 0 when the query throws or returns no row.
        return num;
    }
}
