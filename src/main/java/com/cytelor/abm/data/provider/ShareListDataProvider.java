/*
 * Keeps entries of share ids in the "sharelist" table, each tagged with a flag byte that groups
 * them, and reads them back joined with the shareinfo table. addShare adds entries, the two delete
 * overloads remove them by share id or by flag, and list pages through one flag's entries, turning
 * each joined row into a ShareInfo. The shareinfo column names come from ShareInfoDataProvider, so
 * both classes must agree on them. Every method except addShare(SQLiteDatabase, ...) opens its own
 * database through DatabaseHelper and closes it in a finally block.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class ShareListDataProvider extends BaseProvider
{
        /**
         * Used only to get a database from DatabaseHelper.
         */
        private Context mContext;

        public ShareListDataProvider(Context context)
        {
                this.mContext = context;
        }

        /**
         * In the list table, _id orders the entries, share_id links to the shareinfo row, and flag
         * groups the entries.
         */
        public final static String TABLE_NAME = "sharelist";

        public final static String ID = "_id";
        public final static String SHARE_ID = "share_id";
        public final static String FLAG = "flag";

        /**
         * Returns up to count shares with this flag, skipping the first offset entries, in
         * ascending _id order. The where clause requires a.share_id = b.share_id, so entries
         * without a matching shareinfo row are dropped even though the join is a left join. A page
         * with no rows gives an empty list, but an exception gives null, so callers must handle
         * both.
         */
        public List<ShareInfo> list(byte flag, int count, int offset)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                Cursor cursor = null;
                List<ShareInfo> list = new ArrayList<ShareInfo>();
                try
                {
                        StringBuilder sb = new StringBuilder();
                        sb.append("select a.").append(ID).append(",");
                        sb.append(" a.").append(FLAG).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.SHARE_ID).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.SHARE_USER_ID).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.TYPE).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.TIME).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.PLAY_TIME).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.SCORE).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.SCORE_TIMES).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.MY_SCORE).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.VIEW_COUNT).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.COMMENT_COUNT).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.TAG).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.DESCRIPTION).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.COVER_URL).append(",");
                        sb.append("b.").append(ShareInfoDataProvider.CONTENT);
                        sb.append(" from ").append(TABLE_NAME).append(" a");
                        sb.append(" left join ").append(ShareInfoDataProvider.TABLE_NAME).append(" b on a.").append(SHARE_ID);
                        sb.append("=b.").append(ShareInfoDataProvider.SHARE_ID);
                        sb.append(" where a.").append(SHARE_ID).append("=b.").append(ShareInfoDataProvider.SHARE_ID);
                        sb.append(" and a.").append(FLAG).append("=?");
                        sb.append(" order by a.").append(ID).append(" asc");
                        // SQLite reads "limit offset,count" with the offset first: offset 20 and
                        // count 10 return the 21st to 30th matching rows. These two ints are
                        // concatenated into the SQL, while the flag is bound.
                        sb.append(" limit ").append(offset).append(",").append(count);

                        cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(flag)});

                        while (cursor.moveToNext())
                        {
                                list.add(parseEntity(cursor));
                        }
                }
                catch (Exception e)
                {
                        LogUtil.e("sharelist " + e.getMessage());
                        return null;
                }
                finally
                {
                        if (cursor != null) cursor.close();
                        DatabaseHelper.closeDb(db);
                }
                return list;
        }

        /**
         * Reads only the columns the list query selects. Name, avatar, width, height, flag and the
         * other fields stay as a new ShareInfo holds them.
         */
        private ShareInfo parseEntity(Cursor cursor)
        {
                ShareInfo share = new ShareInfo();
                share.setShareId(getInt(cursor, ShareInfoDataProvider.SHARE_ID));
                share.setShareUserId(getInt(cursor, ShareInfoDataProvider.SHARE_USER_ID));
                share.setType(getByte(cursor, ShareInfoDataProvider.TYPE));
                share.setTime(getLong(cursor, ShareInfoDataProvider.TIME));
                share.setPlayTime(getInt(cursor, ShareInfoDataProvider.PLAY_TIME));
                share.setScore(getInt(cursor, ShareInfoDataProvider.SCORE));
                share.setScoreTimes(getInt(cursor, ShareInfoDataProvider.SCORE_TIMES));
                share.setMyScore(getByte(cursor, ShareInfoDataProvider.MY_SCORE));
                share.setViewCount(getInt(cursor, ShareInfoDataProvider.VIEW_COUNT));
                share.setCommentCount(getInt(cursor, ShareInfoDataProvider.COMMENT_COUNT));
                share.setTag(getString(cursor, ShareInfoDataProvider.TAG));
                share.setShareDescription(getString(cursor, ShareInfoDataProvider.DESCRIPTION));
                share.setCoverUrl(getString(cursor, ShareInfoDataProvider.COVER_URL));
                share.setContent(getString(cursor, ShareInfoDataProvider.CONTENT));
                return share;
        }

        /**
         * Opens a database, delegates to the overload that takes a database, logs any exception
         * and closes the handle.
         */
        public void addShare(int shareId, byte flag)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        addShare(db, shareId, flag);
                }
                catch (Exception e)
                {
                        LogUtil.e("add share " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
        }

        /**
         * Uses a database owned by the caller and neither catches exceptions nor closes it, so
         * several adds can share one handle and the caller closes it. With "insert or ignore", an
         * entry that would conflict with an existing row is skipped instead of failing. Share id
         * and flag are bound as strings.
         */
        public void addShare(SQLiteDatabase db, int shareId, byte flag)
        {
                db.execSQL("insert or ignore into " + TABLE_NAME + "(" + SHARE_ID + "," + FLAG + ") values(?,?)", new String[]{String.valueOf(shareId), String.valueOf(flag)});
        }

        public int delete(int shareId)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        // The int share id is concatenated into the where clause instead of bound.
                        // Returns the number of removed rows, or 0 on no match or failure.
                        return db.delete(TABLE_NAME, SHARE_ID + "=" + shareId, null);
                }
                catch (Exception e)
                {
                        LogUtil.e("share delete " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
                return 0;
        }

        /**
         * Removes every entry with this flag. The overloads differ only in parameter type, so an
         * int argument reaches delete(int shareId) and only a byte argument reaches this one.
         */
        public int delete(byte flag)
        {
                SQLiteDatabase db = DatabaseHelper.getDB(mContext);
                try
                {
                        return db.delete(TABLE_NAME, FLAG + "=?", new String[]{String.valueOf(flag)});
                }
                catch (Exception e)
                {
                        LogUtil.e("share delete " + e.getMessage());
                }
                finally
                {
                        DatabaseHelper.closeDb(db);
                }
                return 0;
        }
}
