/*
 * Reads and writes notice messages in the noticemessage table, each row holding a notice id,
 * title, detail, sort value, creation time string, colour and read flag. Both read queries select
 * the same seven columns, so parseEntity can map rows from either by column name. isNotExists lets
 * a caller skip notices already stored before calling insertNoticeMessage, and updateNoticemessage
 * trims the table down to its newest rows. Every method opens its own database through
 * DatabaseHelper and closes it in finally.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.NoticeMessage;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public final class NoticeMessageDataProvider extends BaseProvider {
	
	public static final String ID = BaseColumns._ID;
	public static final String NOTICE_ID = "notice_id";
	public static final String DETAIL = "detail";
	public static final String SORT = "sort";
	public static final String TIME = "createtime";
	public static final String TITLE = "title";
	public static final String COLOR = "color"; 
	public static final String READED = "readed"; 
	private Context mContext;
	
	public NoticeMessageDataProvider(Context context) {
		this.mContext = context;
	}
	
	/**
	 *查询数据库
	 * @return
	 */
	public List<NoticeMessage> getNoticemessage() {
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
		List<NoticeMessage> broadcasts = new ArrayList<NoticeMessage>();
		Cursor cursor = null;
		try {
			StringBuffer sql = new StringBuffer();
			sql.append("select ");
			sql.append(NOTICE_ID);
			sql.append(",");
			sql.append(TITLE);
			sql.append(",");
			sql.append(DETAIL);
			sql.append(",");
			sql.append(SORT);
			sql.append(",");
			sql.append(TIME);
			sql.append(",");
			sql.append(COLOR);
			sql.append(",");
			sql.append(READED);
			sql.append(" from ");
			sql.append("noticemessage");
			// The _id>=0 filter is bound as a parameter and matches every row with a non-negative
			// _id. Ordering is by notice_id, highest first, not by insertion order.
			sql.append(" where ");
			sql.append(ID);
			sql.append(">=?");
			sql.append(" order by ");
			sql.append(NoticeMessageDataProvider.NOTICE_ID);
			sql.append(" desc");
			cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(0) });
			while (cursor.moveToNext()) {
				broadcasts.add(parseEntity(cursor));
			}
		} catch (Exception e) {
			// Callers see only a null list on failure.
			broadcasts = null;
			LogUtil.e("msg query " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(db);
		}
		return broadcasts;
	}
	
	/**
	 * Reads only the seven selected columns. The time is kept as a string, matching how
	 * insertNoticeMessage stores it.
	 */
	private NoticeMessage parseEntity(Cursor cursor) {
		NoticeMessage notice = new NoticeMessage();
		notice.setNoticeId(getInt(cursor, NOTICE_ID));
		notice.setTitle(getString(cursor, TITLE));
		notice.setDetail(getString(cursor, DETAIL));
		notice.setSort(getInt(cursor, SORT));
		notice.setColor(getString(cursor, COLOR));
		notice.setTime(getString(cursor, TIME));
		notice.setReaded(getInt(cursor, READED));
		return notice;
	}
	
	/**
	 * A plain insert with all values bound in column order. Any failure, such as a constraint
	 * clash, is logged and dropped without telling the caller.
	 */
	public void insertNoticeMessage(int notice_id,String title,String detail,int sort,String createtiem,String color,int isReaded){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        StringBuffer sql = new StringBuffer();
        sql.append("insert");
        sql.append(" into ");
        sql.append("noticemessage");
        sql.append("(");
        sql.append(NOTICE_ID);
        sql.append(", ");
        sql.append(TITLE);
        sql.append(", ");
        sql.append(DETAIL);
        sql.append(",");
        sql.append(SORT);
        sql.append(", ");
        sql.append(TIME);
        sql.append(",");
        sql.append(COLOR);
        sql.append(", ");
        sql.append(READED);
        sql.append(")"); 
        sql.append(" values(?,?,?,?,?,?,?);");
        // The array order must match the column list above, ending with the read flag.
        Object[] cl = new Object[] {notice_id, title, detail,sort,createtiem,color,isReaded};
        try {
                db.execSQL(sql.toString(), cl);
        } catch (Exception e) {
            LogUtil.e("msg update " + e.getMessage());
        } finally {
            
            DatabaseHelper.closeDb(db);
        }
	}
	
	/**
	 * Unlike the other methods there is no catch, so a query failure reaches the caller after the
	 * cursor and database are closed.
	 */
	private boolean isExists(int notice_id){
		boolean isNotcied = false;
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        try {
                cursor = db.query("noticemessage", new String[] { ID }, NOTICE_ID + "=?", new String[]{String.valueOf(notice_id)}, null, null, null);
                // One matching row is enough; only _id is selected because just the presence of a
                // row matters.
                if (cursor.moveToNext()) {
                        isNotcied = true;
                }
        } finally {
                if (cursor != null) {
                        cursor.close();
                }
                DatabaseHelper.closeDb(db);
        }
        return isNotcied;
	}
	
	public boolean isNotExists(int notice_id){
		return !isExists(notice_id);
	}
	
	/**
	 * Removes every row whose _id is at least 20 below the highest: with a max _id of 50, rows up
	 * to 30 are deleted and rows 31 to 50 remain. On an empty table the subquery yields null and
	 * nothing is deleted.
	 */
	public void updateNoticemessage(){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        try {
        	db.execSQL("delete from noticemessage where _id <= (select max(_id) - 20 from noticemessage)");
        } catch (Exception e) {
            LogUtil.e("msg update " + e.getMessage());
        } finally {
            
            DatabaseHelper.closeDb(db);
        }
	}
	
    /**
     * Returns the row with the largest _id, provided its notice_id is above 0. If no row qualifies
     * the result is a new empty NoticeMessage, not null; null comes back only when an exception is
     * caught.
     */
    public NoticeMessage getRecentNotice(){
        SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        Cursor cursor = null;
        NoticeMessage broadcast = new NoticeMessage();
        try {
            StringBuffer sql = new StringBuffer();
            sql.append("select ");
            sql.append(NOTICE_ID);
            sql.append(",");
            sql.append(TITLE);
            sql.append(",");
            sql.append(DETAIL);
            sql.append(",");
            sql.append(SORT);
            sql.append(",");
            sql.append(TIME);
            sql.append(",");
            sql.append(COLOR);
            sql.append(",");
            sql.append(READED);
            sql.append(" from ");
            sql.append("noticemessage");
            sql.append(" where ");
            sql.append(ID);
            sql.append(" = (select max(_id)");
            sql.append(" from ");
            sql.append("noticemessage)");
            sql.append(" and ");
            sql.append(NOTICE_ID);
            sql.append(">?");
            cursor = db.rawQuery(sql.toString(), new String[] { String.valueOf(0) });
            while (cursor.moveToNext()) {
            	broadcast = parseEntity(cursor);
            }
        } catch (Exception e) {
            broadcast = null;
            LogUtil.e("msg update " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DatabaseHelper.closeDb(db);
        }
        return broadcast;
    }
	
	/**
	 * The given id is matched against notice_id, not _id, and the read flag is set to 1. If no row
	 * matches, nothing changes and no error is raised.
	 */
	public void updateNoticemessageStuats(int id){
		SQLiteDatabase db = DatabaseHelper.getDB(mContext);
        StringBuffer sql = new StringBuffer();
        sql.append("update ");
        sql.append("noticemessage");
        sql.append(" set ");
        sql.append(READED);
        sql.append("=?");
        sql.append(" where ");
        sql.append(NOTICE_ID);
        sql.append("=?");

        Object[] cl = new Object[] {1,id};
        try {
                db.execSQL(sql.toString(), cl);
        } catch (Exception e) {
            LogUtil.e("msg update " + e.getMessage());
        } finally {
            
            DatabaseHelper.closeDb(db);
        }
	}

}
