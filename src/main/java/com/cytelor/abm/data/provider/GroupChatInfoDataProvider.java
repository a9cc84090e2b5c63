/*
 * Caches group chat room details in the groupchatinfo table and reads them back as GroupChatInfo
 * objects. Methods that query or write open a database through DatabaseHelper.getDB, log
 * exceptions via LogUtil rather than throwing, and release it with closeDb in finally. The insert
 * overloads and updateGcMem use insert or replace, which rewrites a conflicting row with only the
 * listed columns. updateRoomInfo, updateStatus and updateContact instead change fields of an
 * existing row in place. The is_contact column has no constant and is referred to by its literal
 * name.
 */
package com.cytelor.abm.data.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cytelor.abm.data.BaseProvider;
import com.cytelor.abm.data.DatabaseHelper;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GroupChatInfoDataProvider extends BaseProvider{
	private Context mContext;
	
	public GroupChatInfoDataProvider(Context context) {
		mContext = context;
	}
	
	public static final String TABLE_NAME = "groupchatinfo";
	
	public static final String ID = "_id";
    public static final String ROOM_ID = "room_id";
    public static final String IN_NUM = "in_num";
    public static final String MAX_NUM = "max_num";
    public static final String ACT_STATUS = "act_status";
    public static final String MASTER_ID = "master_id";
    public static final String OWNER_ID = "owner_id";
    public static final String ROOM_NAME = "room_name";
    public static final String AVATAR = "avatar";
    public static final String DESCRIPTION = "description";
    public static final String TIME = "time";
    public static final String LAST_UPDATE_TIME = "last_update_time";
    
    /**
     * Returns null when no row has this room_id or an error is logged. With several matches, the
     * last row read wins.
     */
    public GroupChatInfo find(int rid) {
    	SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
    	GroupChatInfo groupChatInfo = null;
    	Cursor cursor=null;
    	try {
    		
    		StringBuilder sb = new StringBuilder();
    		sb.append("select ");
    		sb.append(ROOM_ID);
    		sb.append(",");
    		sb.append(IN_NUM);
    		sb.append(",");
    		sb.append(MAX_NUM);
    		sb.append(",");
    		sb.append(ACT_STATUS);
    		sb.append(",");
    		sb.append(MASTER_ID);
    		sb.append(",");
    		sb.append(ROOM_NAME);
    		sb.append(",");
    		sb.append(AVATAR);
    		sb.append(",");
    		sb.append(DESCRIPTION);
    		sb.append(",");
    		sb.append(TIME);
    		sb.append(",");
    		sb.append(LAST_UPDATE_TIME);
    		sb.append(",");
    		sb.append(OWNER_ID);
    		sb.append(" from ");
    		sb.append(TABLE_NAME);
    		sb.append(" where ");
    		sb.append(ROOM_ID);
    		sb.append("=?");
			cursor = sqlite.rawQuery(sb.toString(),
					new String[] { String.valueOf(rid) });
			while (cursor.moveToNext()) {
				groupChatInfo = parseEntity(cursor);
			}
    	    	
    	} catch (Exception e) {
    		LogUtil.e("room find " + e.getMessage());
    	} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(sqlite);
		}
    	 
    	return groupChatInfo;
    }
    
	/**
	 * Pages through rooms whose is_contact equals contact, using SQLite's "limit offset,count"
	 * form. For example, offset 20 and limit 10 give "limit 20,10", the 21st to 30th matching
	 * rows. With no order by, pages follow SQLite's row order. An error yields an empty or partial
	 * list, never null.
	 */
	public List<GroupChatInfo> listContact(int contact, int limit, int offset) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		List<GroupChatInfo> groupChats = new ArrayList<GroupChatInfo>();
		Cursor cursor = null;
		try {

			StringBuilder sb = new StringBuilder();
			sb.append("select ");
			sb.append(ROOM_ID);
			sb.append(",");
			sb.append(IN_NUM);
			sb.append(",");
			sb.append(MAX_NUM);
			sb.append(",");
			sb.append(ACT_STATUS);
			sb.append(",");
			sb.append(MASTER_ID);
			sb.append(",");
			sb.append(ROOM_NAME);
			sb.append(",");
			sb.append(AVATAR);
			sb.append(",");
			sb.append(DESCRIPTION);
			sb.append(",");
			sb.append(TIME);
			sb.append(",");
			sb.append(LAST_UPDATE_TIME);
			sb.append(",");
			sb.append(OWNER_ID);
			sb.append(" from ");
			sb.append(TABLE_NAME);
			sb.append(" where ");
			sb.append("is_contact");
			sb.append("=? ");
			sb.append("limit");
			sb.append(" ");
			sb.append(offset + "," + limit);
			cursor = sqlite.rawQuery(sb.toString(),
					new String[] { String.valueOf(contact) });

			while (cursor.moveToNext()) {
				GroupChatInfo groupChatInfo = parseEntity(cursor);
				groupChats.add(groupChatInfo);
			}

		} catch (Exception e) {
			LogUtil.e("listContact" + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(sqlite);
		}
		return groupChats;
	}
    
	
	/**
	 * Reads eleven columns by name but not is_contact, so every query feeding it must select these
	 * same eleven. last_update_time lands in lastSyncTime.
	 */
	private GroupChatInfo parseEntity(Cursor cursor) {
		GroupChatInfo groupChatInfo = new GroupChatInfo();
		groupChatInfo.setRoomId(getInt(cursor,ROOM_ID));
		groupChatInfo.setInNum(getInt(cursor,IN_NUM));
		groupChatInfo.setMaxNum(getInt(cursor,MAX_NUM));
		groupChatInfo.setActStatus(getByte(cursor,ACT_STATUS));
		groupChatInfo.setRoomName(getString(cursor,ROOM_NAME));
		groupChatInfo.setAvatar(getString(cursor,AVATAR));
		groupChatInfo.setMasterId(getString(cursor,MASTER_ID));
		groupChatInfo.setDescription(getString(cursor,DESCRIPTION));
		groupChatInfo.setTime(getLong(cursor,TIME));
		groupChatInfo.setLastSyncTime(getLong(cursor,LAST_UPDATE_TIME));
		groupChatInfo.setOwnerId(getString(cursor,OWNER_ID));
		return groupChatInfo;
	}
	
	
	public void insert(int rid, int in, int max, byte status, String masterId, String roomName, String avatar, String des, long time) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		// args follow the column order of the statement: last_update_time gets the current time,
		// and the time parameter goes to the time column. owner_id and is_contact are not listed,
		// so they take table defaults whenever this writes, including when a conflicting row is
		// replaced.
		Object[] args=new Object[]{rid, in, max, status, masterId, roomName, avatar, des,System.currentTimeMillis(), time};
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("insert or replace into ");
			sb.append(TABLE_NAME);
			sb.append("(");
			sb.append(ROOM_ID);
			sb.append(", ");
			sb.append(IN_NUM);
			sb.append(", ");
			sb.append(MAX_NUM);
			sb.append(", ");
			sb.append(ACT_STATUS);
			sb.append(", ");
			sb.append(MASTER_ID);
			sb.append(", ");
			sb.append(ROOM_NAME);
			sb.append(", ");
			sb.append(AVATAR);
			sb.append(", ");
			sb.append(DESCRIPTION);
			sb.append(", ");
			sb.append(LAST_UPDATE_TIME);
			sb.append(", ");
			sb.append(TIME);
			sb.append(")");
			sb.append(" values(?,?,?,?,?,?,?,?,?,?);");
			
			sqlite.execSQL(sb.toString(),
					args);

		} catch (Exception e) {
			LogUtil.e("room insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}
	
	/**
	 * Fills the other fields with fixed values: max 500, act_status 1, a null avatar and
	 * description, and time 0. The roomname argument goes into the masterId slot, and room_name is
	 * built from the prefix and rid, so rid 42 gives 群聊42.
	 */
	public void insert(int rid, int in, String roomname) {
		insert(rid, in,500, (byte) 1, roomname, "群聊"+rid, null, null, 0);
	}
	
	/**
	 * Uses the same defaults, but with in_num 0, act_status 0 and a null master id.
	 */
	public void insert(int rid) {
		insert(rid, 0,500, (byte) 0, null, "群聊"+rid, null, null, 0);
	}
	
	/**
	 * Changes only room_name and leaves last_update_time as it was. A missing room_id changes
	 * nothing.
	 */
	public void updateRoomInfo(int rid, String roomname) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		Object[] args = new Object[] { roomname,rid };
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("update ");
			sb.append(TABLE_NAME);
			sb.append(" set ");
			sb.append(ROOM_NAME);
			sb.append("=? where ");
			sb.append(ROOM_ID);
			sb.append("=?");
			sqlite.execSQL(sb.toString(), args);

		} catch (Exception e) {
			LogUtil.e("room insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}
	
	
	/**
	 * Sets act_status on an existing room. A missing room_id leaves the table unchanged.
	 */
	public void updateStatus(int rid, byte status) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		Object[] args = new Object[] { status,rid };
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("update ");
			sb.append(TABLE_NAME);
			sb.append(" set ");
			sb.append(" ");
			sb.append(ACT_STATUS);
			sb.append("=? where ");
			sb.append(ROOM_ID);
			sb.append("=?");
			sqlite.execSQL(sb.toString(), args);

		} catch (Exception e) {
			LogUtil.e("setColumnInfo " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}
	
	/**
	 * Updates in_num, master_id and last_update_time in place, so columns such as room_name and
	 * is_contact survive. Nothing happens if the room row does not exist.
	 */
	public void updateRoomInfo(int rid, int num, String master) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		Object[] args = new Object[] { num,master,System.currentTimeMillis(), rid };
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("update ");
			sb.append(TABLE_NAME);
			sb.append(" set ");
			sb.append(" ");
			sb.append(IN_NUM);
			sb.append("=?, ");
			sb.append(MASTER_ID);
			sb.append("=?, ");
			sb.append(LAST_UPDATE_TIME);
			sb.append("=? where ");
			sb.append(ROOM_ID);
			sb.append("=?");
			sqlite.execSQL(sb.toString(), args);

		} catch (Exception e) {
			LogUtil.e("room insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}
	
	
	/**
	 * Writes owner_id and is_contact along with name, count, master and the current time. A
	 * replaced row loses its max_num, act_status, avatar, description and time, which revert to
	 * table defaults.
	 */
	public void insert(int rid, String roomname, int num, String master, String owerId, int contact) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		Object[] args=new Object[]{rid, roomname, num, master, owerId, contact, System.currentTimeMillis()};
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("insert or replace into ");
			sb.append(TABLE_NAME);
			sb.append("(");
			sb.append(ROOM_ID);
			sb.append(",");
			sb.append(ROOM_NAME);
			sb.append(",");
			sb.append(IN_NUM);
			sb.append(",");
			sb.append(MASTER_ID);
			sb.append(",");
			sb.append(OWNER_ID);
			sb.append(",");
			sb.append("is_contact");
			sb.append(",");
			sb.append(LAST_UPDATE_TIME);
			sb.append(")");
			sb.append(" values(?,?,?,?,?,?,?);");
			
			sqlite.execSQL(sb.toString(),
					args);
		} catch (Exception e) {
			LogUtil.e(" roominfo insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}
	
	/**
	 * Creates the row if it is absent. On a conflict it rewrites the row with only these four
	 * columns, so room_name, owner_id, is_contact and the rest fall back to defaults.
	 * updateRoomInfo(rid, num, master) changes the same fields in place instead.
	 */
	public void updateGcMem(int rid, int num, String master) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		Object[] args=new Object[]{rid, num, master, System.currentTimeMillis()};
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("insert or replace into ");
			sb.append(TABLE_NAME);
			sb.append("(");
			sb.append(ROOM_ID);
			sb.append(",");
			sb.append(IN_NUM);
			sb.append(",");
			sb.append(MASTER_ID);
			sb.append(",");
			sb.append(LAST_UPDATE_TIME);
			sb.append(")");
			sb.append(" values(?,?,?,?);");
			
			sqlite.execSQL(sb.toString(),
					args);
		} catch (Exception e) {
			LogUtil.e(" roominfo insert " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}
	
	
	/**
	 * Sets is_contact on an existing room only; a missing room_id changes nothing.
	 */
	public void updateContact(int rid, int contact) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		Object[] args = new Object[] { contact,rid };
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("update ");
			sb.append(TABLE_NAME);
			sb.append(" set ");
			sb.append(" ");
			sb.append("is_contact");
			sb.append("=? where ");
			sb.append(ROOM_ID);
			sb.append("=?");
			sqlite.execSQL(sb.toString(), args);

		} catch (Exception e) {
			LogUtil.e(" roominfo updateContact " + e.getMessage());
		} finally {
			DatabaseHelper.closeDb(sqlite);
		}
	}
	
	/**
	 * The first matching row decides, and the result is true only when is_contact is exactly 1.
	 * Any other value, no row, or a logged error gives false. The return inside the loop still
	 * runs the finally, which closes the cursor and database.
	 */
	public boolean isContacts(int rid) {
		SQLiteDatabase sqlite = DatabaseHelper.getDB(mContext);
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select ");
			sb.append("is_contact");
			sb.append(" from ");
			sb.append(TABLE_NAME);
			sb.append(" where ");
			sb.append(ROOM_ID);
			sb.append("=?");
			cursor = sqlite.rawQuery(sb.toString(),
					new String[] { String.valueOf(rid) });
			while (cursor.moveToNext()) {
				int iscontact= cursor.getInt(cursor
						.getColumnIndex("is_contact"));
				if (iscontact==1) {
					return true;
				} else {
					return false;
				}
			}

		} catch (Exception e) {
			LogUtil.e("iscontact groupchatinfo " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DatabaseHelper.closeDb(sqlite);
		}
		return false;
	}

}
