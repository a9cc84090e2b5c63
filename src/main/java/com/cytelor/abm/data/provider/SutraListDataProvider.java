/*
 * Keeps the sutralist table, which lists which sutra ids are in a list, and reads it joined to
 * sutrainfo so each entry carries that sutra's name and num. Each call gets a database from
 * DatabaseHelper and closes it in finally, except the addSutra overload that takes a caller's
 * database. That overload is meant for use inside a caller's own open connection or transaction.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.SutraInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class SutraListDataProvider extends BaseProvider {
    private Context mContext;

    public static final String TABLE_NAME = "sutralist";

    public static final String ID = "_id";

    public static final String SUTRA_ID = "sutra_id";

    public SutraListDataProvider(Context context) {
        mContext = context;
    }

    /**
     * Returns one page of entries, newest sutra_id first. The result is an empty list when nothing
     * matches and null only when the query throws.
     */
    public List<SutraInfo> list(int limit, int offset) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        List<SutraInfo> sutraInfos = new ArrayList<SutraInfo>();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("select a._id, b.sutra_id,b.name,b.num");
            sb.append(" from sutralist a left join sutrainfo b on a.sutra_id=b.sutra_id");
            // This condition drops list rows with no matching sutrainfo row, so the left join acts
            // as an inner join.
            sb.append(" where a.sutra_id=b.sutra_id");
            sb.append(" order by a.sutra_id desc");
            // SQLite reads "limit a,b" as skip a and return b. With limit=20 and offset=40 this
            // becomes "limit 40,20", which returns rows 41 to 60.
            sb.append(" limit " + offset + "," + limit);
            cursor = db.rawQuery(sb.toString(), new String[] {});

            while (cursor.moveToNext()) {
                sutraInfos.add(parseEntity(cursor));
            }
            return sutraInfos;
        } catch (Exception ex) {
            LogUtil.e("realizelist " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return null;
    }

    /**
     * Only sutra_id, name and num are filled in. The other SutraInfo fields stay at their
     * defaults.
     */
    private SutraInfo parseEntity(Cursor cursor) {
        SutraInfo sutraInfo = new SutraInfo();
        sutraInfo.setSutraId(getInt(cursor, SUTRA_ID));
        sutraInfo.setName(getString(cursor, SutraInfoDataProvider.NAME));
        sutraInfo.setNum(getInt(cursor, SutraInfoDataProvider.NUM));
        return sutraInfo;
    }

    public void addSutra(int sutraId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            addSutra(db, sutraId);
        } catch (Exception ex) {
            LogUtil.e("add sutra " + ex.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * Does not catch exceptions or close the database, because the caller owns both. A sutra_id
     * already in the list is left alone when a constraint conflicts.
     */
    public void addSutra(SQLiteDatabase sqLiteDatabase, int sutraId) {
        sqLiteDatabase.execSQL("insert or ignore into " + TABLE_NAME + "(" + SUTRA_ID + ") values(?)",
                new String[] { String.valueOf(sutraId) });
    }

    public int delete(int sutraId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            // The id goes straight into the where clause as an int. Returns the number of rows
            // removed, or 0 on failure.
            return db.delete(TABLE_NAME, SUTRA_ID + "=" + sutraId, null);
        } catch (Exception ex) {
            LogUtil.e("sutra delete " + ex.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 0;
    }

    /**
     * Empties the list table but leaves sutrainfo untouched.
     */
    public void clearAllSutraList() {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            db.execSQL("delete from sutralist");
        } catch (Exception ex) {
            LogUtil.e("clear All sutralist " + ex.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }
}
