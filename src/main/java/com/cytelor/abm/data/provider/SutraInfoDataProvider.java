/*
 * Stores and reads rows of the sutrainfo table, one row per sutra_id, and maps them to SutraInfo
 * objects. Each public method gets a database from DatabaseHelper, runs one query or statement,
 * and hands the database back to DatabaseHelper.closeDb in a finally block, so no connection is
 * held between calls. Exceptions are caught and logged rather than thrown. Callers see a failure
 * only as a fallback result: null, false or 0, or for the void methods nothing at all.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.SutraInfo;
import com.cytelor.abm.util.LogUtil;

public final class SutraInfoDataProvider extends BaseProvider {
    /**
     * Used only to obtain the database on each call.
     */
    private Context mContext;

    /**
     * Table and column names shared with SutraListDataProvider, which reads NAME and NUM from this
     * table through a join.
     */
    public static final String TABLE_NAME = "sutrainfo";

    public static final String ID = "_id";

    public static final String SUTRA_ID = "sutra_id";

    public static final String NAME = "name";

    public static final String MASTER = "master";

    public static final String LECTION = "lection";

    public static final String DESCRIPTION = "description";

    public static final String BIG_IMG_URL = "big_img_url";

    public static final String SMALL_IMG_URL = "small_img_url";

    public static final String AUDIO_URL = "audio_url";

    public static final String NUM = "num";

    public SutraInfoDataProvider(Context context) {
        mContext = context;
    }

    /**
     * Returns the sutra whose sutra_id matches, or null when no row matches or the query throws.
     */
    public SutraInfo findSutraInfo(int sutraId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        SutraInfo sutraInfo = null;
        try {
            cursor = db
                    .rawQuery(
                            "select a._id,a.sutra_id,a.name,a.master,a.lection,a.description,a.big_img_url,a.small_img_url,a.audio_url,a.num from sutrainfo a where a.sutra_id=?",
                            new String[] { String.valueOf(sutraId) });
            // Each matching row replaces the previous result, so if two rows shared a sutra_id the
            // last one read would be returned.
            while (cursor.moveToNext()) {
                sutraInfo = parseEntity(cursor);
            }

        } catch (Exception ex) {
            LogUtil.e("sutra find " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Runs after the cursor is closed, on success and failure alike.
            DatabaseHelper.closeDb(db);
        }
        return sutraInfo;
    }

    /**
     * Reads each column by name through the inherited getInt and getString. The selected _id is
     * never copied into the object.
     */
    private SutraInfo parseEntity(Cursor cursor) {
        SutraInfo sutraInfo = new SutraInfo();
        sutraInfo.setSutraId(getInt(cursor, SUTRA_ID));
        sutraInfo.setName(getString(cursor, NAME));
        sutraInfo.setMaster(getString(cursor, MASTER));
        sutraInfo.setLection(getString(cursor, LECTION));
        sutraInfo.setDescription(getString(cursor, DESCRIPTION));
        sutraInfo.setBigImgUrl(getString(cursor, BIG_IMG_URL));
        sutraInfo.setSmallImgUrl(getString(cursor, SMALL_IMG_URL));
        sutraInfo.setAudioUrl(getString(cursor, AUDIO_URL));
        sutraInfo.setNum(getInt(cursor, NUM));
        return sutraInfo;
    }

    /**
     * Writes all nine fields in one statement, with values bound in the same order as the column
     * list.
     */
    public void insert(int sutraId, String name, String master, String lection, String desc, String bigImg, String smallImg, String audioUrl, int num) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            Object[] args = new Object[] { sutraId, name, master, lection, desc, bigImg, smallImg, audioUrl, num };
            // With "or replace", a row that breaks a uniqueness constraint is deleted first, so a
            // full insert can overwrite a row made earlier by insertBaseInfo.
            db.execSQL("insert or replace into " + TABLE_NAME + "(" + SUTRA_ID + "," + NAME + "," + MASTER + "," + LECTION + "," + DESCRIPTION + "," + BIG_IMG_URL + "," + SMALL_IMG_URL + "," + AUDIO_URL + "," + NUM + ") values(?,?,?,?,?,?,?,?,?);",
                    args);
        } catch (Exception ex) {
            LogUtil.e(" sutra insert " + ex.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * Writes only sutra_id, name and num, leaving the other columns to the table defaults.
     */
    public void insertBaseInfo(int sutraId, String name, int num) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            Object[] args = new Object[] { sutraId, name, num };
            // With "or ignore", a conflicting row already present is kept unchanged. A later
            // insertBaseInfo never wipes details stored by insert.
            db.execSQL("insert or ignore into " + TABLE_NAME + "(" + SUTRA_ID + "," + NAME + "," + NUM + ") values(?,?,?);",
                    args);
        } catch (Exception ex) {
            LogUtil.e("insertBaseInfo " + ex.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
    }

    /**
     * Reports whether any row has this sutra_id. Returns false when the query throws.
     */
    public boolean existSutraId(int sutraId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
            cursor = db
                    .rawQuery("select sutra_id from sutrainfo where sutra_id=?",
                            new String[] { String.valueOf(sutraId) });
            // The finally block still closes the cursor and database after this value is computed
            // and before it is returned.
            return cursor.moveToNext();
        } catch (Exception ex) {
            LogUtil.e("sutra existSutraId " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return false;
    }

    /**
     * Returns how many rows were removed, or 0 if the delete throws.
     */
    public int delete(int sutraId) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {

            return db.delete(TABLE_NAME, SUTRA_ID + "=?",
                    new String[] { String.valueOf(sutraId) });
        } catch (Exception ex) {
            LogUtil.e("SutraInfo delete " + ex.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }
        return 0;
    }

    /**
     * Sets num for every row with this sutra_id and reports no row count. A missing id changes
     * nothing and raises no error.
     */
    public void updateNum(int sutraId, int num) {
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
            db.execSQL("update sutrainfo set num=? where sutra_id=?",
                    new String[] { String.valueOf(num), String.valueOf(sutraId) });
        } catch (Exception e) {
            LogUtil.e("num update " + e.getMessage());
        } finally {
            DatabaseHelper.closeDb(db);
        }

    }
}
