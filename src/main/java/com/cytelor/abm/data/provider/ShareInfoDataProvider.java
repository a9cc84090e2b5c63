/*
 * Reads and writes rows of the "shareinfo" SQLite table, which hold one share each, keyed by share
 * id. Each read or write method gets a database from DatabaseHelper, runs one or two statements,
 * and passes the handle to DatabaseHelper.closeDb in a finally block. updateStatistics is the one
 * exception: it returns before opening the database when its arrays fail its checks. Errors are
 * logged and turned into null, false, 0 or no change, so callers get no exception. Writes come in
 * two depths: the base-info methods store a subset of columns with flag SHARE_FLAG_SIMPLE, while
 * insert stores every detail column with SHARE_FLAG_DETAIL. findShareInfo and the private
 * parseEntity map a row back into a ShareInfo, and the update methods change score and count
 * columns in place.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.LogUtil;

public final class ShareInfoDataProvider extends BaseProvider
{
        /**
         * Value written to the flag column by the base-info writers, which fill only a subset of
         * columns; the insertBaseInfo overload that takes name and avatar writes the literal 1,
         * which equals this value.
         */
        public final static byte SHARE_FLAG_SIMPLE = 1;
        /**
         * Value written to the flag column by insert, which fills every detail column; the update
         * branch binds it as an argument and the insert branch appends it to the SQL text.
         */
        public final static byte SHARE_FLAG_DETAIL = 2;

        public final static String TABLE_NAME = "shareinfo";

        /**
         * Column names of the shareinfo table. ShareListDataProvider also reads them to build its
         * join, so renaming one here changes the SQL built in both classes.
         */
        public final static String ID = "_id";
        public final static String SHARE_ID = "share_id";
        public final static String SHARE_USER_ID = "share_user_id";
        public final static String NAME = "name";
        public final static String AVATAR = "avatar";
        public final static String TYPE = "type";
        public final static String TIME = "time";
        public final static String WIDTH = "width";
        public final static String HEIGHT = "height";
        public final static String PLAY_TIME = "play_time";
        public final static String SCORE = "score";
        public final static String SCORE_TIMES = "score_times";
        public final static String MY_SCORE = "my_score";
        public final static String VIEW_COUNT = "view_count";
        public final static String COMMENT_COUNT = "comment_count";
        public final static String TAG = "tag";
        public final static String DESCRIPTION = "description";
        public final static String COVER_URL = "cover_url";
        public final static String CONTENT = "content";
        public final static String FLAG = "flag";
        public final static String PUSH_INDUSTRY = "push_industry";
        public final static String IS_SHOW = "is_show";
        public final static String UNREASON = "unreason";

        /**
         * Used only to obtain a database from DatabaseHelper; each method opens its own handle and
         * closes it before returning.
         */
        private Context mContext;

        public ShareInfoDataProvider(Context context)
        {
                this.mContext = context;
        }

        /**
         * Selects the stored columns for one share id, bound as a string argument, and maps the
         * row with parseEntity. If several rows carry the same share id, the loop overwrites share
         * each time and keeps the last one. With no row, or after a logged exception, the method
         * returns null.
         */
        public ShareInfo findShareInfo(int shareId)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                Cursor cursor = null;
                ShareInfo share = null;
                try
                {
                        StringBuilder sb = new StringBuilder();
                        sb.append("select a.");
                        sb.append(ID).append(",a.").append(SHARE_ID).append(",").append(" a.").append(SHARE_USER_ID).append(",a.").append(TYPE).append(",a.");
                        sb.append(TIME).append(",a.").append(WIDTH).append(",a.");
                        sb.append(HEIGHT).append(",a.").append(PLAY_TIME).append(",").append("a.").append(SCORE).append(",a.").append(SCORE_TIMES).append(",a.");
                        sb.append(MY_SCORE).append(",").append(" a.").append(VIEW_COUNT).append(",a.").append(COMMENT_COUNT).append(",a.");
                        sb.append(TAG).append(",a.").append(DESCRIPTION).append(",a.");
                        sb.append(COVER_URL).append(",a.").append(CONTENT).append(",a.");
                        sb.append(FLAG).append(",a.").append(PUSH_INDUSTRY).append(",a.");
                        sb.append(IS_SHOW).append(",a.").append(UNREASON);
                        // The finished SQL reads "select a._id,a.share_id, ... ,a.unreason from
                        // shareinfo a where a.share_id=?". Its single placeholder is filled from
                        // shareId.
                        sb.append(" from ").append(TABLE_NAME).append(" a where a.").append(SHARE_ID).append("=?");

                        cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(shareId)});
                        while (cursor.moveToNext())
                        {
                                share = parseEntity(cursor);
                        }
                }
                catch (Exception e)
                {
                        LogUtil.e("share find " + e.getMessage());
                }
                finally
                {
                        // The cursor is still null if getDB or rawQuery threw, which is why it is
                        // checked before closing. It is closed before the database is handed back.
                        if (cursor != null) cursor.close();
                        DatabaseHelper.closeDb(db);
                }
                return share;
        }

        /**
         * Copies one cursor row into a new ShareInfo, passing each column's name to the
         * BaseProvider getters. Type, my score, flag and push industry are read as bytes, and time
         * is read as a long. The description column goes into setShareDescription.
         */
        private ShareInfo parseEntity(Cursor cursor)
        {
                ShareInfo share = new ShareInfo();
                share.setShareId(getInt(cursor, SHARE_ID));
                share.setShareUserId(getInt(cursor, SHARE_USER_ID));
                share.setName(getString(cursor, NAME));
                share.setAvatar(getString(cursor, AVATAR));
                share.setType(getByte(cursor, TYPE));
                share.setTime(getLong(cursor, TIME));
                share.setWidth(getInt(cursor, WIDTH));
                share.setHeight(getInt(cursor, HEIGHT));
                share.setPlayTime(getInt(cursor, PLAY_TIME));
                share.setScore(getInt(cursor, SCORE));
                share.setScoreTimes(getInt(cursor, SCORE_TIMES));
                share.setMyScore(getByte(cursor, MY_SCORE));
                share.setViewCount(getInt(cursor, VIEW_COUNT));
                share.setCommentCount(getInt(cursor, COMMENT_COUNT));
                share.setTag(getString(cursor, TAG));
                share.setShareDescription(getString(cursor, DESCRIPTION));
                share.setCoverUrl(getString(cursor, COVER_URL));
                share.setContent(getString(cursor, CONTENT));
                share.setFlag(getByte(cursor, FLAG));
                share.setPushIndustry(getByte(cursor, PUSH_INDUSTRY));
                share.setIsShow(getInt(cursor, IS_SHOW));
                share.setUnreason(getString(cursor, UNREASON));
                return share;
        }

        /**
         * Stores the full set of detail columns for a share and marks it SHARE_FLAG_DETAIL.
         * existShareId picks the path: if a row with this share id exists, it is updated;
         * otherwise a new row is inserted with all nineteen values. Failures are logged and
         * swallowed, so the caller cannot tell whether anything was written.
         */
        public void insert(int shareId, int shareUserId, byte type, long time,
                           int width, int height, int playTime, int score, int scoreTimes, byte myScore,
                           int viewCount, int commentCount, final String tag, final String description,
                           final String coverUrl, final String content, int pushIndustry,
                           int isShow, String unReason)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                // The order must match the insert's column list one for one: nineteen values for
                // nineteen placeholders, with flag supplied as a literal after them. The update
                // branch does not use this array and builds its own.
                Object[] objs = {shareId, shareUserId, type, time, width, height,
                                 playTime, score, scoreTimes,
                                 myScore, viewCount, commentCount, tag, description,
                                 coverUrl, content, pushIndustry, isShow, unReason};
                try
                {
                        // existShareId matches on share id alone, but the update also requires
                        // share_user_id to match, so a row stored under another user id takes this
                        // branch without being changed. The update's array holds twenty arguments
                        // in placeholder order: the seventeen detail values, the detail flag, then
                        // shareId and shareUserId for the where clause.
                        if (existShareId(shareId))
                                db.execSQL("update " + TABLE_NAME +
                                           " set "
                                           + TYPE + "=?,"
                                           + TIME + "=?,"
                                           + WIDTH + "=?,"
                                           + HEIGHT + "=?,"
                                           + PLAY_TIME + "=?,"
                                           + SCORE + "=?,"
                                           + SCORE_TIMES + "=?,"
                                           + MY_SCORE + "=?,"
                                           + VIEW_COUNT + "=?,"
                                           + COMMENT_COUNT + "=?,"
                                           + TAG + "=?,"
                                           + DESCRIPTION + "=?,"
                                           + COVER_URL + "=?,"
                                           + CONTENT + "=?,"
                                           + PUSH_INDUSTRY + "=?,"
                                           + IS_SHOW + "=?,"
                                           + UNREASON + "=?," + FLAG + "=?"
                                           + " where "
                                           + SHARE_ID + "=?" + " and "
                                           + SHARE_USER_ID + "=?",
                                           new Object[]{type, time, width, height,
                                           playTime, score, scoreTimes,
                                           myScore, viewCount, commentCount, tag, description,
                                           coverUrl, content, pushIndustry, isShow, unReason, SHARE_FLAG_DETAIL, shareId, shareUserId});
                        else
                                db.execSQL("insert or replace into " + TABLE_NAME +
                                           "(" + SHARE_ID
                                           + "," + SHARE_USER_ID
                                           + "," + TYPE
                                           + "," + TIME
                                           + "," + WIDTH
                                           + "," + HEIGHT
                                           + "," + PLAY_TIME
                                           + "," + SCORE
                                           + "," + SCORE_TIMES
                                           + "," + MY_SCORE
                                           + "," + VIEW_COUNT
                                           + "," + COMMENT_COUNT
                                           + "," + TAG
                                           + "," + DESCRIPTION
                                           + "," + COVER_URL
                                           + "," + CONTENT
                                           + "," + PUSH_INDUSTRY
                                           + "," + IS_SHOW
                                           + "," + UNREASON
                                           + "," + FLAG
                                           + ") values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?," + SHARE_FLAG_DETAIL + ");",
                                           objs);
                }
                catch (Exception e)
                {
                        LogUtil.e(" share insert " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }

        /**
         * Adds a share with only the basic columns and SHARE_FLAG_SIMPLE. With "insert or ignore",
         * an insert that would conflict with an existing row is skipped, so a row written earlier
         * by insert keeps its detail data and detail flag.
         */
        public void insertBaseInfo(int shareId, int shareUserId, byte type, long time,
                                   int playTime, String description, String coverUrl)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                // Values follow the column list: share id, user id, type, time, play time,
                // description, cover url.
                Object[] objs = {shareId, shareUserId, type, time, playTime,
                                 description, coverUrl};
                try
                {
                        db.execSQL("insert or ignore into " + TABLE_NAME +
                                   "(" + SHARE_ID
                                   + "," + SHARE_USER_ID
                                   + "," + TYPE
                                   + "," + TIME
                                   + "," + PLAY_TIME
                                   + "," + DESCRIPTION
                                   + "," + COVER_URL
                                   + "," + FLAG
                                   + ") values(?,?,?,?,?,?,?," + SHARE_FLAG_SIMPLE + ");",
                                   objs);
                }
                catch (Exception e)
                {
                        LogUtil.e("insertBaseInfo " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }

        /**
         * Writes the basic columns plus name, avatar and the score fields for one share. The first
         * statement is "insert or replace": a conflicting row is deleted and replaced by one that
         * holds only the listed columns with SHARE_FLAG_SIMPLE, so columns written only by insert
         * are not kept from the old row. The second statement then sets name, avatar, score,
         * comment count and my score on every row with this share id. Both failures are logged the
         * same way; if the update throws, the row written by the first statement stays.
         */
        public void insertBaseShareScoreInfo(int shareId, int shareUserId, String name, int score, int commentCount
                                             , byte myScore, String avatar, byte type, long time,
                                             int playTime, String description, String coverUrl, int pushIndustry,
                                             int isShow, String unreason)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                // Twelve values for the twelve placeholders, in column order. score, commentCount
                // and myScore are not part of this insert and reach the row only through the
                // update that follows.
                Object[] objs = {shareId, shareUserId, name, avatar, type, time, playTime,
                                 description, coverUrl, pushIndustry, isShow, unreason};
                try
                {
                        db.execSQL("insert or replace into " + TABLE_NAME +
                                   "(" + SHARE_ID
                                   + "," + SHARE_USER_ID
                                   + "," + NAME
                                   + "," + AVATAR
                                   + "," + TYPE
                                   + "," + TIME
                                   + "," + PLAY_TIME
                                   + "," + DESCRIPTION
                                   + "," + COVER_URL
                                   + "," + PUSH_INDUSTRY
                                   + "," + IS_SHOW
                                   + "," + UNREASON
                                   + "," + FLAG
                                   + ") values(?,?,?,?,?,?,?,?,?,?,?,?," + SHARE_FLAG_SIMPLE + ");",
                                   objs);
                        db.execSQL("update " + TABLE_NAME + " set "
                                   + NAME + "=?,"
                                   + AVATAR + "=?,"
                                   + SCORE + "=?,"
                                   + COMMENT_COUNT + "=?,"
                                   + MY_SCORE + "=? where "
                                   + SHARE_ID + "=?",
                                   new Object[]{name, avatar, score, commentCount, myScore, shareId});
                }
                catch (Exception e)
                {
                        LogUtil.e("insertBaseInfo " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }

        /**
         * Works like the shorter insertBaseInfo but also takes name and avatar. The insert is
         * "insert or ignore" with flag written as the literal 1, so an existing row keeps all its
         * columns at this step. The update then sets name and avatar by share id either way, which
         * is how an already stored share picks up a new name or avatar.
         */
        public void insertBaseInfo(int shareId, int shareUserId, String name, String avatar, byte type, long time,
                                   int playTime, String description, String coverUrl)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                Object[] objs = {shareId, shareUserId, name, avatar, type, time, playTime,
                                 description, coverUrl};
                try
                {
                        db.execSQL("insert or ignore into " + TABLE_NAME +
                                   "(" + SHARE_ID
                                   + "," + SHARE_USER_ID
                                   + "," + NAME
                                   + "," + AVATAR
                                   + "," + TYPE
                                   + "," + TIME
                                   + "," + PLAY_TIME
                                   + "," + DESCRIPTION
                                   + "," + COVER_URL
                                   + "," + FLAG
                                   + ") values(?,?,?,?,?,?,?,?,?,1);",
                                   objs);
                        db.execSQL("update " + TABLE_NAME + " set "
                                      + NAME + "=?,"
                                      + AVATAR + "=? where "
                                      + SHARE_ID + "=?",
                                      new Object[]{name, avatar, shareId});
                }
                catch (Exception e)
                {
                        LogUtil.e("insertBaseInfo " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }

        /**
         * Returns true as soon as the query yields a row for this share id. False means either no
         * row or a logged exception, and callers cannot tell the two apart. A return inside the
         * try still runs the finally block, so the cursor and database are closed before the value
         * reaches the caller.
         */
        public boolean existShareId(int id)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                Cursor cur = null;
                try
                {
                        cur = db.rawQuery("select " + SHARE_ID + " from " + TABLE_NAME + " where " + SHARE_ID + "=?", new String[]{String.valueOf(id)});
                        if (cur.moveToNext())
                                return true;
                        else
                                return false;
                }
                catch (Exception e)
                {
                        LogUtil.e("share existShareId " + e.getMessage());
                }
                finally
                {
                        if (cur != null) cur.close();
                        DatabaseHelper.closeDb(db);
                }
                return false;
        }

        /**
         * Removes every row with this share id and returns the count that SQLiteDatabase.delete
         * reports; 0 means no match or a logged failure.
         */
        public int delete(int shareId)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        return db.delete(TABLE_NAME, SHARE_ID + "=?", new String[]{String.valueOf(shareId)});
                }
                catch (Exception e)
                {
                        LogUtil.e("ShareInfo delete " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
                return 0;
        }

        /**
         * Keyed on share_user_id instead, so one call removes all shares of that user. Returns the
         * number of removed rows, or 0 on no match or failure.
         */
        public int deleteByUserID(int userID)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        return db.delete(TABLE_NAME, SHARE_USER_ID + "=?", new String[]{String.valueOf(userID)});
                }
                catch (Exception e)
                {
                        LogUtil.e("ShareInfo delete " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
                return 0;
        }

        /**
         * Overwrites score, score times and my score for a share, with all four arguments bound as
         * strings. If no row has this share id, the statement changes nothing and raises no error.
         */
        public void updateScore(int shareId, int score, int times, byte myScore)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        db.execSQL("update " + TABLE_NAME + " set " + SCORE + "=?, " + SCORE_TIMES + "=?, " + MY_SCORE + "=? where " + SHARE_ID + "=?",
                                   new String[]{String.valueOf(score), String.valueOf(times), String.valueOf(myScore), String.valueOf(shareId)});
                }
                catch (Exception e)
                {
                        LogUtil.e("score update " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }

        /**
         * Applies one batch of counters, where index i of every array belongs to shareIds[i]. A
         * null array, an empty shareIds, or arrays of unequal length make the method return before
         * opening the database. Example: shareIds {5, 7}, scores {80, 90}, times {4, 6},
         * viewCounts {10, 12}, commentCounts {1, 0} run two updates. The first sets share 5 to
         * score 80, score times 4, view count 10 and comment count 1.
         */
        public void updateStatistics(int[] shareIds, int[] scores, int[] times, int[] viewCounts, int[] commentCounts)
        {
                if (shareIds == null || scores == null || times == null || viewCounts == null || commentCounts == null)
                        return;
                if (shareIds.length == 0 || shareIds.length != scores.length ||
                    shareIds.length != times.length || shareIds.length != viewCounts.length
                            || shareIds.length != commentCounts.length)
                {
                        return;
                }
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        // The statements run one at a time with no transaction in this method. If
                        // one throws, the loop stops there and the updates already made stay
                        // applied.
                        for (int i = 0; i < shareIds.length; i++)
                        {
                                db.execSQL("update " + TABLE_NAME + " set " + SCORE + "=?, "
                                           + SCORE_TIMES + "=?, " + VIEW_COUNT + "=?, " + COMMENT_COUNT + "=? where " + SHARE_ID + "=?",
                                           new String[]{String.valueOf(scores[i]), String.valueOf(times[i]),
                                           String.valueOf(viewCounts[i]), String.valueOf(commentCounts[i]), String.valueOf(shareIds[i])});
                        }
                }
                catch (Exception e)
                {
                        LogUtil.e("statisics update " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }

        /**
         * The increment happens inside SQL, so the method needs no read of the current count
         * first. If no row has this share id, nothing changes.
         */
        public void updateCommentCountUpOne(int shareId)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        db.execSQL("update " + TABLE_NAME + " set " + COMMENT_COUNT + "=" +
                                   COMMENT_COUNT + "+1" +
                                   " where " + SHARE_ID + "=?",
                                   new String[]{String.valueOf(shareId)});
                }
                catch (Exception e)
                {
                        LogUtil.e("statisics update " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }

        /**
         * Counterpart of updateCommentCountUpOne: it subtracts one in SQL from whatever count is
         * stored for this share id.
         */
        public void updateCommentCountdownOne(int shareId)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        db.execSQL("update " + TABLE_NAME + " set " + COMMENT_COUNT + "=" +
                                   COMMENT_COUNT + "-1" +
                                   " where " + SHARE_ID + "=?",
                                   new String[]{String.valueOf(shareId)});
                }
                catch (Exception e)
                {
                        LogUtil.e("statisics update " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }
}
