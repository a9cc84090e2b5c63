/*
 * Keeps app settings, login data and list-sync state in Android SharedPreferences files, with each
 * nested class owning one file name and its keys. Writes go through the varargs save, which maps
 * alternating key/value arguments onto typed editor calls and commits them together. Reads use
 * readInt, readBoolean, readFloat, readLong and readString, which return 0, false or "" for a key
 * that is absent. Login and registration fields pass through encode and decode, which run the DES
 * helper with KEY and store the result as hex text. Sync, BindMobile and EditStatus add a user id
 * to their file name, so each user's values stay in a separate file.
 */
package com.cytelor.abm.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.codec.DES;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.ByteConvert;
import com.cytelor.abm.util.CompareUtil;
import com.cytelor.abm.util.StringUtils;

import java.util.Map;

/**
 * Holds only static members. Each nested class fixes a preference file name and its key strings,
 * then routes them through Config.save and the read helpers, so adding a setting means adding a
 * key constant and a save/read pair that agree on the stored type.
 */
public final class Config {
	
	/**
	 * Key passed to DES in both encode and decode; changing it makes values that Login, Register
	 * and Register2 already stored decode to different bytes.
	 */
	private final static byte[] KEY = new byte[] { 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0, 0x0 };
	
	/**
	 * Opens the named file in MODE_PRIVATE, so other apps cannot read it, and returns 0 for an
	 * absent key. If the key holds a value of another type, SharedPreferences throws
	 * ClassCastException, so every key must be saved with the type its reader expects.
	 */
	public static int readInt(Context context, String prefName, String key) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		return pref.getInt(key, 0);
	}

	/**
	 * Returns false when the key was never saved, so a flag that is only ever set to true reads
	 * false until its setter runs.
	 */
	public static boolean readBoolean(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getBoolean(key, false);
	}
	
	/**
	 * Returns 0f for an absent key; no nested class in Config reads floats.
	 */
	public static float readFloat(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getFloat(key, 0);
	}
	
	/**
	 * Returns 0 for an absent key, which Sync's refresh checks treat as a time far enough in the
	 * past to force a refresh.
	 */
	public static long readLong(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getLong(key, 0);
	}
	
	/**
	 * Returns "" for an absent key, which decode turns into "" without running DES.
	 */
	public static String readString(Context context, String prefName, String key) {
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(key, "");
	}
	
	/**
	 * Returns the map straight from SharedPreferences.getAll, so its values keep their stored
	 * types (Integer, String, Long, Boolean, Float) and callers must cast them.
	 */
	public static Map<String, ?> getAll(Context context, String prefName) {
		SharedPreferences pref = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		Map<String, ?> verList = pref.getAll();
		return verList;
	}
	
	/**
	 * Saves key/value pairs. A short is kept as text and a byte as an int (their readers use
	 * readString/readInt), a byte[] as hex text; values of other types are skipped.
	 */
	public static void save(Context context, String prefName, Object... values) {
		// Writes nothing when values is null, empty or of odd length. For example, three items
		// (key, value, key) save nothing at all, not even the first pair.
		if(values == null || values.length == 0 || values.length % 2 != 0) {
			return;
		}
		// A single editor gathers every pair, so all of them land in one commit or none are
		// written.
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		// The loop header moves i onto each key, and the ++i in the body moves it onto the paired
		// value, so each pass uses two items. With four items, i starts at 0 and then 2.
		for(int i = 0; i < values.length; i++) {
			// A key can be any object, and its toString becomes the stored name. A null key or a
			// null value throws NullPointerException here or at getClass(), before commit, so no
			// pair of that call is saved.
			String key = values[i].toString();
			Object value = values[++i];
			// Matches the exact class. All the boxed types and String are final, so no subclass
			// can slip past these checks.
			if(value.getClass().equals(Integer.class)) {
				editor.putInt(key, (Integer) value);
			} else if(value.getClass().equals(String.class)) {
				editor.putString(key, value.toString());
			} else if(value.getClass().equals(Long.class)) {
				editor.putLong(key, (Long) value);
			} else if(value.getClass().equals(Boolean.class)) {
				editor.putBoolean(key, (Boolean) value);
			} else if(value.getClass().equals(Float.class)) {
				editor.putFloat(key, (Float) value);
			} else if(value.getClass().equals(Short.class)) {
				editor.putString(key, value.toString());
			} else if(value.getClass().equals(Byte.class)) {
				// Unboxes and widens the byte to int, so a byte -1 is stored as int -1, not 255,
				// and readInt returns -1.
				editor.putInt(key, (Byte) value);
			} else if(value instanceof byte[]) {
				editor.putString(key, ByteConvert.byteArrayToHexString((byte[]) value));
			}
		}
		// commit writes to disk synchronously on the calling thread before returning.
		editor.commit();
	}
	
	public static void saveShareInfoStutas(Context context, String prefName, Object... values) {
		if(values == null || values.length == 0 || values.length % 2 != 0) {
			return;
		}
		SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
		editor.commit();
	}
	
	/**
	 * Text that StringUtils.isEmpty reports as empty gives "" without calling DES. Otherwise the
	 * text's bytes are encrypted with KEY and returned as hex, the form decode expects.
	 */
	public static String encode(String str) {
		if(StringUtils.isEmpty(str)) {
			return "";
		}
		
		// getBytes uses the platform default charset, and decode rebuilds the string with the same
		// default, so the round trip depends on both sides using the same charset.
		byte[] encrypt = new DES().encrypt(KEY, str.getBytes());
		return ByteConvert.byteArrayToHexString(encrypt);
	}
	
	/**
	 * Reverses encode: hex text to bytes, decrypt with KEY, then bytes to a String. Getters such
	 * as Login.getAccount feed readString's "" straight in, which returns "" here.
	 */
	public static String decode(String str) {
		if(StringUtils.isEmpty(str)) {
			return "";
		}
		byte[] bytes = ByteConvert.hexStringToByteArray(str);
		// When the hex conversion yields null, decode returns "" instead of passing null to
		// decrypt.
		if(bytes == null) {
			return "";
		}
		DES des = new DES();
		byte[] decrypt = des.decrypt(KEY, bytes);
		return new String(decrypt);
	}
	
	/**
	 * Session credentials in the file "Auth". save stores userId as int, tokenCode as text (a
	 * short goes through putString), desKey as hex text and clientId as a string. So every getter
	 * except getUserId returns a String; a tokenCode of 42 reads back as "42".
	 */
	public static class Auth {
		private static String PREF_NAME = "Auth";
		private static String USERID = "userId";
		private static String CLIENTID = "clientId";
		private static String TokenCode = "code";
		private static String DesKey = "key";
		
		public static void save(Context context, int userId, short tokenCode, byte[] desKey, String clientId) {
			// All four pairs go into one commit. A null desKey or clientId throws inside
			// Config.save before commit, so none of the four values is written.
			Config.save(context, PREF_NAME, USERID, userId, TokenCode, tokenCode, DesKey, desKey, CLIENTID, clientId);
		}
		
		public static int getUserId(Context context) {
			// Returns 0 when no session was saved.
			return Config.readInt(context, PREF_NAME, USERID);
		}

		public static String getTokenCode(Context context) {
			// Returns the short as decimal text, or "" when nothing was saved; callers must parse
			// it to get a number.
			return Config.readString(context, PREF_NAME, TokenCode);
		}
		
		public static String getDesKey(Context context) {
			// Returns the hex text written by Config.save, not the original bytes;
			// ByteConvert.hexStringToByteArray turns it back into an array.
			return Config.readString(context, PREF_NAME, DesKey);
		}
		
		public static String getClientId(Context context) {
			return Config.readString(context, PREF_NAME, CLIENTID);
		}
	}
	
	/**
	 * Third-party login profile in the file "ThirdLogin". Only the type is an int; the other
	 * fields are stored and returned as plain strings.
	 */
	public static class ThirdLogin {
		private static String PREF_NAME = "ThirdLogin";
		private static String TYPE = "ctype";
		private static String TokenCode = "ctokenCode";
		private static String CUserId = "cuserid";
		private static String NAME = "name";
		private static String SEX = "sex";
		private static String AVATAR_URL = "cicon";
		
		public static void save(Context context, byte type, String cTokenCode, String cUserId, String name, String sex, String cIcon) {
			// The byte type is cast to int, so putInt stores it and getType's readInt reads it
			// back with the same sign; a type of -2 reads back as -2.
			Config.save(context, PREF_NAME, TYPE, (int)type, TokenCode, cTokenCode, CUserId, cUserId, NAME, name, SEX, sex, AVATAR_URL, cIcon);
			getType(context);
		}
		
		public static int getType(Context context) {
			// Returns 0 when nothing was saved, so an unset type cannot be told apart from a saved
			// type of 0.
			return Config.readInt(context, PREF_NAME, TYPE);
		}

		public static String getTokenCode(Context context) {
			return Config.readString(context, PREF_NAME, TokenCode);
		}

		public static String getCUserId(Context context) {
			return Config.readString(context, PREF_NAME, CUserId);
		}

		public static String getName(Context context) {
			return Config.readString(context, PREF_NAME, NAME);
		}
		
		public static String getSex(Context context) {
			return Config.readString(context, PREF_NAME, SEX);
		}

		public static String getAvatar(Context context) {
			return Config.readString(context, PREF_NAME, AVATAR_URL);
		}
	}
	
	/**
	 * Account and password are saved as hex ciphertext from encode and returned through decode, so
	 * an absent entry reads as "".
	 */
	public static class Login {
		private static String PREF_NAME = "login";
		private static String ACCOUNT = "account";
		private static String PASSWORD = "password";
		
		public static void save(Context context, String account, String password) {
			// Both fields go into one commit; an empty account or password is stored as "" and
			// reads back as "".
			Config.save(context, PREF_NAME, ACCOUNT, encode(account), PASSWORD, encode(password));
		}
		
		public static String getAccount(Context context) {
			// Decodes the stored hex; an absent key gives readString's "" and decode returns "".
			return decode(Config.readString(context, PREF_NAME, ACCOUNT));
		}

		public static String getPassword(Context context) {
			return decode(Config.readString(context, PREF_NAME, PASSWORD));
		}
	}
	
	/**
	 * Registration form fields in the file "register1", each encoded the same way as Login's, so
	 * reads give "" when nothing was saved.
	 */
	public static class Register {
		private static String PREF_NAME = "register1";
		private static String REGISTER_EMAIL = "registerEmail";
		private static String REGISTER_PASSWORD = "registerPassword";
		private static String AGAIN_PASSWORD = "againPassword";
		
		public static void save(Context context, String email, String password, String againPassword) {
			// All three encoded values go into one commit, so they are saved or lost together.
			Config.save(context, PREF_NAME, REGISTER_EMAIL, encode(email), REGISTER_PASSWORD, encode(password), AGAIN_PASSWORD, encode(againPassword));
		}
		
		public static String getRegisterEmail(Context context) {
			return decode(Config.readString(context, PREF_NAME, REGISTER_EMAIL));
		}

		public static String getRegisterPassword(Context context) {
			return decode(Config.readString(context, PREF_NAME, REGISTER_PASSWORD));
		}
		
		public static String getAgainPassword(Context context) {
			return decode(Config.readString(context, PREF_NAME, AGAIN_PASSWORD));
		}
	}
	
	/**
	 * Second registration step in the file "register2", with unit name and birth encoded like the
	 * Login fields.
	 */
	public static class Register2 {
		private static String PREF_NAME = "register2";
		private static String UNIT_NAME = "unitName";
		private static String BIRTH = "birth";
		
		public static void save(Context context, String unitName, String birth) {
			Config.save(context, PREF_NAME, UNIT_NAME, encode(unitName), BIRTH, encode(birth));
		}
		
		public static String getUnitName(Context context) {
			return decode(Config.readString(context, PREF_NAME, UNIT_NAME));
		}
		
		public static String getBirth(Context context) {
			return decode(Config.readString(context, PREF_NAME, BIRTH));
		}
	}
	
	/**
	 * Cached portal data and the time it was saved, stored as plain text and a long in the file
	 * "portal".
	 */
	public static class Portal {
		private static String PREF_NAME = "portal";
		private static String DATA = "data";
		private static String TIME = "time";

		public static void saveData(Context context, String data) {
			// data is stored as given, without encode; a null data throws in Config.save.
			Config.save(context, PREF_NAME, DATA, data);
		}

		public static String getData(Context context) {
			return Config.readString(context, PREF_NAME, DATA);
		}
		
		public static void saveTime(Context context, long time) {
			// The long boxes to Long and is stored with putLong, which getTime's readLong
			// requires; storing it as an int would make readLong throw ClassCastException.
			Config.save(context, PREF_NAME, TIME, time);
		}

		public static long getTime(Context context) {
			return Config.readLong(context, PREF_NAME, TIME);
		}
	}
	
	/**
	 * Bound id, its power9 value and a refresh time, all in the file "bindid".
	 */
	public static class BindId {
		private static String PREF_NAME = "bindid";
		private static String BINDID = "id";
		private static String Power9 = "power9";
		private static String RefreshTime = "refreshtime";
	
		/**
		 * Stores bindId with power9 0, then sets refreshtime to 0 in a second commit. The two
		 * writes are separate, so getRefreshTime returns 0 only after the second one finishes.
		 */
		public static void saveBindId(Context context, String bindId) {
			saveBindId(context, bindId, 0);
			saveRefreshTime(context, 0);
		}
		
		public static void saveBindId(Context context, String bindId, int power9) {
			// Writes id and power9 in one commit and leaves refreshtime as it was.
			Config.save(context, PREF_NAME, BINDID, bindId, Power9, power9);
		}
		
		public static void saveRefreshTime(Context context, long time) {
			Config.save(context, PREF_NAME, RefreshTime, time);
		}
		
		public static long getRefreshTime(Context context) {
			// Returns 0 when unset or after the one-argument saveBindId.
			return Config.readLong(context, PREF_NAME, RefreshTime);
		}
		
		public static String getBindId(Context context) {
			return Config.readString(context, PREF_NAME, BINDID);
		}
		
		public static int getPower9(Context context) {
			// Returns 0 when unset, the same value the one-argument saveBindId stores.
			return Config.readInt(context, PREF_NAME, Power9);
		}
	}
	
	/**
	 * A single boolean under the key "msg" in the file "noticemsg".
	 */
	public static class NoticeMsg {
		private static String PREF_NAME = "noticemsg";
		private static String BINDID = "msg";
		
		public static void saveNoticeMsg(Context context, Boolean msgNumber) {
			// The Boolean is stored with putBoolean; passing null throws NullPointerException in
			// Config.save.
			Config.save(context, PREF_NAME, BINDID, msgNumber);
		}

		public static Boolean getNoticeMsg(Context context) {
			// Boxes readBoolean's primitive, so this never returns null and returns false when
			// unset.
			return Config.readBoolean(context, PREF_NAME, BINDID);
		}
	}
	
	/**
	 * Anchor, BlackList, BindInfoList, RoomMember, Recomment, Realize and Portal all use the key
	 * "time", but each in its own file, so their values do not overlap.
	 */
	public static class Anchor {
		private static String PREF_NAME = "anchor";
		private static String TIME = "time";

		public static void saveTime(Context context, long time) {
			Config.save(context, PREF_NAME, TIME, time);
		}

		public static long getTime(Context context) {
			return Config.readLong(context, PREF_NAME, TIME);
		}
	}
	
	/**
	 * Keeps one time per UserTypes value by adding crowd.getValue() to the key "time"; a crowd
	 * whose value is 2 uses the key "time2".
	 */
	public static class Friend {
		private static String PREF_NAME = "friend";
		private static String TIME = "time";

		public static void saveTime(Context context, UserTypes crowd, long time) {
			// saveTime and getTime must be given the same crowd to use the same key; a crowd never
			// saved reads 0.
			Config.save(context, PREF_NAME, TIME + crowd.getValue(), time);
		}

		public static long getTime(Context context, UserTypes crowd) {
			return Config.readLong(context, PREF_NAME, TIME + crowd.getValue());
		}
	}
	
	/**
	 * A single flag in the file "signalIn", false until saveIsSignal(true).
	 */
	public static class SignalIn {
		private static String PREF_NAME = "signalIn";
		private static String IS_SIGNAL = "isSignal";
		
		public static void saveIsSignal(Context context, boolean signal) {
			Config.save(context, PREF_NAME, IS_SIGNAL, signal);
		}

		public static boolean getIsSignal(Context context) {
			return Config.readBoolean(context, PREF_NAME, IS_SIGNAL);
		}
	}
	
	/**
	 * A flag in the file "lead"; IsLeaded returns false until setLeaded(true) is committed.
	 */
	public static class Lead {
		private static String PREF_NAME = "lead";
		private static String IS_LEADED = "isleaded";
		
		public static void setLeaded(Context context, boolean isLeaded) {
			Config.save(context, PREF_NAME, IS_LEADED, isLeaded);
		}

		public static boolean IsLeaded(Context context) {
			return Config.readBoolean(context, PREF_NAME, IS_LEADED);
		}
	}
	
	/**
	 * Privacy agreement flag in the file "privacy"; IsPrivacy returns false until
	 * setPrivacy(true).
	 */
	public static class Privacy {
		private static String PREF_NAME = "privacy";
		private static String IS_AGREE = "isagree";
		
		public static void setPrivacy(Context context, boolean isAgree) {
			Config.save(context, PREF_NAME, IS_AGREE, isAgree);
		}

		public static boolean IsPrivacy(Context context) {
			return Config.readBoolean(context, PREF_NAME, IS_AGREE);
		}
	}
	
	/**
	 * Realize time in the file "realize"; getTime returns 0 until saveTime runs.
	 */
	public static class Realize {
		private static String PREF_NAME = "realize";
		private static String TIME = "time";
	
		public static void saveTime(Context context, long time) {
			Config.save(context, PREF_NAME, TIME, time);
		}

		public static long getTime(Context context) {
			return Config.readLong(context, PREF_NAME, TIME);
		}
	}
	
	/**
	 * BlackList time in the file "blacklist"; 0 until saved.
	 */
	public static class BlackList {
		private static String PREF_NAME = "blacklist";
		private static String TIME = "time";

		public static void saveTime(Context context, long time) {
			Config.save(context, PREF_NAME, TIME, time);
		}

		public static long getTime(Context context) {
			return Config.readLong(context, PREF_NAME, TIME);
		}
	}
	
	/**
	 * BindInfoList time in the file "bindinfolist"; 0 until saved.
	 */
	public static class BindInfoList {
		private static String PREF_NAME = "bindinfolist";
		private static String TIME = "time";

		public static void saveTime(Context context, long time) {
			Config.save(context, PREF_NAME, TIME, time);
		}

		public static long getTime (Context context) {
			return Config.readLong(context, PREF_NAME, TIME);
		}
	}
	
	/**
	 * RoomMember time in the file "member"; 0 until saved.
	 */
	public static class RoomMember {
		private static String PREF_NAME = "member";
		private static String TIME = "time";

		public static void saveTime(Context context, long time) {
			Config.save(context, PREF_NAME, TIME, time);
		}

		public static long getTime(Context context) {
			return Config.readLong(context, PREF_NAME, TIME);
		}
	}
	
	/**
	 * Recomment time in the file "recomment"; 0 until saved.
	 */
	public static class Recomment {
		private static String PREF_NAME = "recomment";
		private static String TIME = "time";

		public static void saveTime(Context context, long time) {
			Config.save(context, PREF_NAME, TIME, time);
		}

		public static long getTime(Context context) {
			return Config.readLong(context, PREF_NAME, TIME);
		}
	}
	
	/**
	 * Per-user sync state: latest refresh times and paging start ids.
	 */
	public static class Sync {
		/**
		 * Each call builds the file name from this prefix plus PacketDigest's current user id, so
		 * a user id of 1001 gives "sync_1001". Values saved under one user cannot be read after
		 * the id changes.
		 */
		private static String PREF_NAME = "sync_";
		/**
		 * Keys that take a type get (int) type appended, so "calt" with type 1 becomes "calt1".
		 * Keys without a type are used as they stand.
		 */
		private static String BINDINFO_LATEST_TIME = "bilt";
		private static String BLACK_LATEST_TIME = "blt";
		private static String BLACK_STAR_ID = "bsi";
		private static String CHANNEL_ANCHOR_LATEST_TIME = "calt";
		private static String CHANNEL_ANCHOR_START_ID = "casi";
		private static String CHANNEL_ROOM_LATEST_TIME = "crlt";
		private static String CHANNEL_ROOM_START_ID = "crsi";
		private static String CHANNEL_STAR_LATEST_TIME = "cslt";
		private static String CHANNEL_STAR_START_ID = "cssi";
		private static String CONTACT_START_ID = "csi";
		private static String FANS_LATEST_TIME = "fanslt";
		private static String FANS_STAR_ID = "fansid";
		private static String FRIEND_LATEST_TIME = "flt";
		private static String FRIEND_REQUEST_SEND_STAR_ID = "frssi";
		private static String FRIEND_REQUEST_STAR_ID = "frsi";
		private static String FRIEND_STAR_ID = "fsi";
		private static String GIFT_MENU_TIME = "gmt";
		private static String LOCATION_LATEST_TIME = "llt";
		private static String LOCATION_START_ID = "lsi";
		private static String MESSAGE_STAR_ID = "msi";
		private static String PRIVACY_SELF = "privacy_self";
		private static String REALIZE_LATEST_TIME = "Rlt";
		private static String REALIZE_START_ID = "Rsi";
		private static String SAVE_CONTACT_LATEST_TIME = "save_contact_latest_time";
		private static String SHARE_LATEST_TIME = "slt";
		private static String SHARE_START_ID = "ssi";
		private static String SUTRA_LATEST_TIME = "slt";
		private static String SUTRA_START_ID = "ssi";
		
		public static boolean refreshRoomData(Context context, byte type) {
			// Reads the room latest time for this type and compares it with the clock. When more
			// than 300000 ms (5 minutes) have passed, it resets that type's time and start id to 0
			// and returns true. A key never saved reads 0, so the first call returns true.
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ROOM_LATEST_TIME + (int) type);
			// Worked case: saved at 1,000,000 ms and checked at 1,400,000 ms gives 400,000, which
			// is over 300,000, so the room state is reset.
			if(System.currentTimeMillis() - latestTime > 300000L) {
				// Resetting before returning true makes isRoomRefresh report true and getRoomStart
				// return 0 until saveRoomLatestTime stamps a new time.
				initRoomConfig(context, type);
				return true;
			}
			return false;
		}
		
		public static boolean refreshSutraData(Context context) {
			// Uses the same 5-minute window as rooms for the sutra list and resets its time and
			// start id through initSutraConfig.
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), SUTRA_LATEST_TIME);
			if(System.currentTimeMillis() - latestTime > 300000L) {
				initSutraConfig(context);
				return true;
			}
			return false;
		}
		
		public static boolean refreshStarData(Context context, byte type) {
			// Uses the same 5-minute window per type for the star list; on expiry, initStarConfig
			// clears that type's time and start id.
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_STAR_LATEST_TIME + (int) type);
			if(System.currentTimeMillis() - latestTime > 300000L) {
				initStarConfig(context, type);
				return true;
			}
			return false;
		}
		
		public static boolean refreshAnchorData(Context context, byte type) {
			// Uses the same 5-minute window per type for anchors, resetting through
			// initAnchorConfig.
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ANCHOR_LATEST_TIME + (int) type);
			if(System.currentTimeMillis() - latestTime > 300000L) {
				initAnchorConfig(context, type);
				return true;
			}
			return false;
		}
		
		public static boolean refreshLocationData(Context context) {
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), LOCATION_LATEST_TIME);
			// 43200000 ms is 12 hours, the longest window in this class that also resets state.
			if(System.currentTimeMillis() - latestTime > 43200000L) {
				initLocationConfig(context);
				return true;
			}
			return false;
		}
		
		public static boolean updataSyncContact(Context context) {
			// Only checks and never resets. It returns true when more than 60 days
			// (60*24*60*60*1000 = 5,184,000,000 ms) have passed since saveContactLatestTime.
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), SAVE_CONTACT_LATEST_TIME);
			// The L on 60L makes the whole product long; as int it would pass Integer.MAX_VALUE
			// (2,147,483,647).
			return System.currentTimeMillis() - latestTime > 60L * 24 * 60 * 60 * 1000;
		}
		
		public static boolean refreshFriendData(Context context, byte type) {
			// Uses a 5-minute window per type, resetting FRIEND_LATEST_TIME+type and
			// FRIEND_STAR_ID+type through initFriendConfig.
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_LATEST_TIME + (int) type);
			if(System.currentTimeMillis() - latestTime > 300000L) {
				initFriendConfig(context, type);
				return true;
			}
			return false;
		}
		
		public static boolean refreshShareData(Context context, byte type) {
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), SHARE_LATEST_TIME + (int) type);
			// 30000 ms is 30 seconds, so the share list for a type goes stale after half a minute.
			if(System.currentTimeMillis() - latestTime > 30000L) {
				initShareInfoConfig(context, type);
				return true;
			}
			return false;
		}
		
		public static boolean refreshRealizeData(Context context) {
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), REALIZE_LATEST_TIME);
			// Uses a 30-second window for the realize list, resetting its time and start id
			// together.
			if(System.currentTimeMillis() - latestTime > 30000L) {
				initRealizeInfoConfig(context);
				return true;
			}
			return false;
		}
		
		public static boolean refreshFansData(Context context) {
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), FANS_LATEST_TIME);
			// Uses a 5-minute window for fans, resetting through initFansConfig.
			if(System.currentTimeMillis() - latestTime > 300000L) {
				initFansConfig(context);
				return true;
			}
			return false;
		}
		
		public static boolean refreshBlackData(Context context) {
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), BLACK_LATEST_TIME);
			// 180000 ms is 3 minutes for the black list.
			if(System.currentTimeMillis() - latestTime > 180000L) {
				initBlackConfig(context);
				return true;
			}
			return false;
		}
		
		public static boolean refreshBindInfoData(Context context) {
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), BINDINFO_LATEST_TIME);
			// 5000 ms is 5 seconds. On expiry only the bind info time is reset, because bind info
			// has no start id key.
			if(System.currentTimeMillis() - latestTime > 5000L) {
				initBindInfoConfig(context);
				return true;
			}
			return false;
		}
		
		public static boolean refreshGiftMenuData(Context context) {
			long latestTime = Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), GIFT_MENU_TIME);
			// Only checks: it returns true when more than 86400000 ms (24 hours) have passed since
			// saveGiftMenuLatestTime, or when that was never called.
			return System.currentTimeMillis() - latestTime > 86400000L;
		}
		
		public static void initRoomConfig(Context context, byte type) {
			// Writes 0 for both the latest time and the start id in one commit, so the next page
			// request starts from 0 and isRoomRefresh returns true.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ROOM_LATEST_TIME + (int) type, 0L, CHANNEL_ROOM_START_ID + (int) type, 0L);
		}
		
		public static void initStarConfig(Context context, byte type) {
			// Clears the star latest time and start id for this type together.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_STAR_LATEST_TIME + (int) type, 0L, CHANNEL_STAR_START_ID + (int) type, 0L);
		}
		
		public static void initAnchorConfig(Context context, byte type) {
			// Clears the anchor latest time and start id for this type together.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ANCHOR_LATEST_TIME + (int) type, 0L, CHANNEL_ANCHOR_START_ID + (int) type, 0L);
		}
		
		public static void initShareInfoConfig(Context context, byte type) {
			// Clears the share latest time and start id for this type in one commit.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), SHARE_LATEST_TIME + (int) type, 0L, SHARE_START_ID + (int) type, 0L);
		}
		
		public static void initRealizeInfoConfig(Context context) {
			// Clears the realize time and start id, which have no type suffix.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), REALIZE_LATEST_TIME, 0L, REALIZE_START_ID, 0L);
		}
		
		public static void initLocationConfig(Context context) {
			// Clears the location time and start id together.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), LOCATION_LATEST_TIME, 0L, LOCATION_START_ID, 0L);
		}
		
		public static void initSutraConfig(Context context) {
			// Clears the sutra time and start id together.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), SUTRA_LATEST_TIME, 0L, SUTRA_START_ID, 0L);
		}
		
		public static void initFriendConfig(Context context, byte type) {
			// Clears the friend latest time and FRIEND_STAR_ID for this type together.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_LATEST_TIME + (int) type, 0L, FRIEND_STAR_ID + (int) type, 0L);
		}
		
		public static void initFansConfig(Context context) {
			// Clears the fans time and start id together.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), FANS_LATEST_TIME, 0L, FANS_STAR_ID, 0L);
		}
		
		public static void initBlackConfig(Context context) {
			// Clears the black list time and start id together.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), BLACK_LATEST_TIME, 0L, BLACK_STAR_ID, 0L);
		}
		
		public static void initBindInfoConfig(Context context) {
			// Only the time is cleared, so refreshBindInfoData's next check compares against 0.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), BINDINFO_LATEST_TIME, 0L);
		}
		
		public static boolean isRoomRefresh(Context context, byte type) {
			// True only when the stored time is exactly 0, meaning it was never saved or
			// initRoomConfig reset it; any stamped time gives false.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ROOM_LATEST_TIME + (int) type) == 0L;
		}
		
		public static boolean isAnchorRefresh(Context context, byte type) {
			// True when the anchor time for this type is 0, after initAnchorConfig or before the
			// first save.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ANCHOR_LATEST_TIME + (int) type) == 0L;
		}
		
		public static boolean isShareListRefresh(Context context, byte type) {
			// True when the share time for this type is 0.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), SHARE_LATEST_TIME + (int) type) == 0L;
		}
		
		public static boolean isRealizeListRefresh(Context context) {
			// True when the realize time is 0.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), REALIZE_LATEST_TIME) == 0L;
		}
		
		public static boolean isSutraListRefresh(Context context) {
			// True when the sutra time is 0.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), SUTRA_LATEST_TIME) == 0L;
		}
		
		public static boolean isStarRefresh(Context context, byte type) {
			// True when the star time for this type is 0.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_STAR_LATEST_TIME + (int) type) == 0L;
		}
		
		public static boolean isLocationRefresh(Context context) {
			// True when the location time is 0.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), LOCATION_LATEST_TIME) == 0L;
		}
		
		public static boolean isFriendRefresh(Context context, byte type) {
			// True when the friend time for this type is 0.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_LATEST_TIME + (int) type) == 0L;
		}
		
		public static boolean getPrivacySelf(Context context) {
			// A per-user flag that reads false until savePrivacySelf stores true.
			return Config.readBoolean(context, PREF_NAME + PacketDigest.instance().getUserId(), PRIVACY_SELF);
		}
		
		public static void savePrivacySelf(Context context, boolean privacySelf) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), PRIVACY_SELF, privacySelf);
		}
		
		public static boolean isFansRefresh(Context context) {
			// True when the fans time is 0.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), FANS_LATEST_TIME) == 0L;
		}
		
		public static boolean isBlackRefresh(Context context) {
			// True when the black list time is 0.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), BLACK_LATEST_TIME) == 0L;
		}
		
		public static void saveRoomStart(Context context, byte type, long startId) {
			// Saves the paging position for this type. It stays until the next saveRoomStart or
			// until initRoomConfig sets it back to 0.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ROOM_START_ID + (int) type, startId);
		}
		
		public static void saveAnchorStart(Context context, byte type, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ANCHOR_START_ID + (int) type, startId);
		}
		
		public static void saveShareStart(Context context, byte type, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), SHARE_START_ID + (int) type, startId);
		}
		
		public static void saveRealizeStart(Context context, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), REALIZE_START_ID, startId);
		}
		
		public static void saveSutraStart(Context context, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), SUTRA_START_ID, startId);
		}
		
		public static void saveStarStart(Context context, byte type, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_STAR_START_ID + (int) type, startId);
		}
		
		public static void saveLocationStart(Context context, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), LOCATION_START_ID, startId);
		}
		
		public static void saveFriendStart(Context context, byte type, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_STAR_ID + (int) type, startId);
		}
		
		public static void saveContactLatestTimeStart(Context context, byte type, long startId) {
			// Writes the key that getContactStart reads, "csi" plus the type; no init method here
			// resets it.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CONTACT_START_ID + (int) type, startId);
		}
		
		public static void saveFansStart(Context context, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), FANS_STAR_ID, startId);
		}
		
		public static void saveBlackStart(Context context, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), BLACK_STAR_ID, startId);
		}
		
		public static void saveFriendRequestStart(Context context, long startId) {
			// Friend request start id is not split by type, unlike friends.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_REQUEST_STAR_ID, startId);
		}
		
		public static void saveFriendRequestSendStart(Context context, long startId) {
			// Start id for sent friend requests, kept under its own key apart from received
			// requests.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_REQUEST_SEND_STAR_ID, startId);
		}
		
		public static long getRoomStart(Context context, byte type) {
			// Returns 0 when never saved or after initRoomConfig, the same value as a fresh start.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ROOM_START_ID + (int) type);
		}
		
		public static long getSutraStart(Context context) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), SUTRA_START_ID);
		}
		
		public static long getAnchorStart(Context context, byte type) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ANCHOR_START_ID + (int) type);
		}
		
		public static long getShareStart(Context context, byte type) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), SHARE_START_ID + (int) type);
		}
		
		public static long getRealizeStart(Context context) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), REALIZE_START_ID);
		}
		
		public static long getStarStart(Context context, byte type) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_STAR_START_ID + (int) type);
		}
		
		public static long getLocationStart(Context context) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), LOCATION_START_ID);
		}
		
		public static long getFriendStart(Context context, byte type) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_STAR_ID + (int) type);
		}
		
		public static long getContactStart(Context context, byte type) {
			// Reads the value written by saveContactLatestTimeStart for the same type.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), CONTACT_START_ID + (int) type);
		}
		
		public static long getFansStart(Context context) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), FANS_STAR_ID);
		}
		
		public static long getBlackStart(Context context) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), BLACK_STAR_ID);
		}
		
		public static long getFriendRequestStart(Context context) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_REQUEST_STAR_ID);
		}
		
		public static long getFriendRequestSendStart(Context context) {
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_REQUEST_SEND_STAR_ID);
		}
		
		public static long getMessageManagerStart(Context context) {
			// Message start id has no type suffix and is never reset by an init method in this
			// class.
			return Config.readLong(context, PREF_NAME + PacketDigest.instance().getUserId(), MESSAGE_STAR_ID);
		}
		
		public static void saveMessageManagerStart(Context context, long startId) {
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), MESSAGE_STAR_ID, startId);
		}
		
		public static void saveRoomLatestTime(Context context, byte type) {
			// Stamps the current time and opens a new window for refreshRoomData: stamped at
			// 1,000,000 ms, it returns false until the clock passes 1,300,000.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ROOM_LATEST_TIME + (int) type, System.currentTimeMillis());
		}
		
		public static void saveStarLatestTime(Context context, byte type) {
			// Stamps the star time for this type, making isStarRefresh false.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_STAR_LATEST_TIME + (int) type, System.currentTimeMillis());
		}
		
		public static void saveAnchorLatestTime(Context context, byte type) {
			// Stamps the anchor time for this type, making isAnchorRefresh false.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), CHANNEL_ANCHOR_LATEST_TIME + (int) type, System.currentTimeMillis());
		}
		
		public static void saveLocationLatestTime(Context context) {
			// Stamps the location time, starting a 12-hour window.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), LOCATION_LATEST_TIME, System.currentTimeMillis());
		}
		
		public static void saveContactLatestTime(Context context) {
			// Stamps the time that updataSyncContact compares against its 60-day limit.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), SAVE_CONTACT_LATEST_TIME, System.currentTimeMillis());
		}
		
		public static void saveShareLatestTime(Context context, byte type) {
			// Stamps the share time for this type, starting a 30-second window.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), SHARE_LATEST_TIME + (int) type, System.currentTimeMillis());
		}
		
		public static void saveRealizeLatestTime(Context context) {
			// Stamps the realize time, starting a 30-second window.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), REALIZE_LATEST_TIME, System.currentTimeMillis());
		}
		
		public static void saveSutraLatestTime(Context context) {
			// Stamps the sutra time, making isSutraListRefresh false.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), SUTRA_LATEST_TIME, System.currentTimeMillis());
		}
		
		public static void saveFriendLatestTime(Context context, byte type) {
			// Stamps the friend time for this type.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), FRIEND_LATEST_TIME + (int) type, System.currentTimeMillis());
		}
		
		public static void saveFansLatestTime(Context context) {
			// Stamps the fans time.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), FANS_LATEST_TIME, System.currentTimeMillis());
		}
		
		public static void saveBlackLatestTime(Context context) {
			// Stamps the black list time, starting a 3-minute window.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), BLACK_LATEST_TIME, System.currentTimeMillis());
		}
		
		public static void saveBindInfoTime(Context context) {
			// Stamps the bind info time, starting a 5-second window.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), BINDINFO_LATEST_TIME, System.currentTimeMillis());
		}
		
		public static void saveGiftMenuLatestTime(Context context) {
			// Stamps the gift menu time that refreshGiftMenuData compares against its 24-hour
			// limit.
			Config.save(context, PREF_NAME + PacketDigest.instance().getUserId(), GIFT_MENU_TIME, System.currentTimeMillis());
		}
	}
	
	/**
	 * Stores an unverified mobile number per user in its own file: user 7 uses "bind_mobile7".
	 */
	public static class BindMobile {
		private static String PREF_NAME = "bind_mobile";
		private static String NOT_VERIFIED_MOBILE = "not_verified_mobile";
		
		public static String getNotVerifiedMobile(Context context, int userId) {
			// Returns "" when nothing was saved for this user.
			return Config.readString(context, PREF_NAME + userId, NOT_VERIFIED_MOBILE);
		}
		
		public static void setNotVerifiedMobile(Context context, int userId, String mobile) {
			Config.save(context, PREF_NAME + userId, NOT_VERIFIED_MOBILE, mobile);
		}
	}
	
	/**
	 * Per-user input state in a file named "u_" plus userId, holding a mode flag and draft text.
	 */
	public static class EditStatus {
		private static String PREF_NAME = "u_";
		private static String FIELD_INPUT_STATUS = "input_status";
		private static String FIELD_INPUT_CONTENT = "input_content";

		/**
		 * Stored mode codes. The value 0 is never stored by this class and means unset.
		 */
		private final static int INPUT = 1;
		private final static int RECORD = 2;

		/**
		 * An unset status reads 0 and is mapped to INPUT, so a new user starts in input mode; any
		 * other stored value is returned unchanged.
		 */
		private static int read(Context context, int userId) {
			int status = Config.readInt(context, PREF_NAME + userId, FIELD_INPUT_STATUS);
			return status == 0 ? INPUT : status;
		}
		
		private static void save(Context context, int userId, int status) {
			Config.save(context, PREF_NAME + userId, FIELD_INPUT_STATUS, status);
		}
		
		public static boolean isInput(Context context, int userId) {
			// True when unset or after input(); false after record().
			return read(context, userId) == INPUT;
		}
		
		public static void input(Context context, int userId) {
			save(context, userId, INPUT);
		}
		
		public static void record(Context context, int userId) {
			save(context, userId, RECORD);
		}
		
		public static void saveContent(Context context, int userId, String content) {
			// Draft text for this user; a null content throws in Config.save.
			Config.save(context, PREF_NAME + userId, FIELD_INPUT_CONTENT, content);
		}
		
		public static String getContent(Context context, int userId) {
			return Config.readString(context, PREF_NAME + userId, FIELD_INPUT_CONTENT);
		}
	}
	
	/**
	 * App-wide settings in the single file "dg_config". The private helpers fix the file name, and
	 * the per-user values here work by adding the userId to the key.
	 */
	public static class Global {
		private static String PREF_NAME = "dg_config";
		private static final String CALL_BELL = "call_bell";
		private static final String CALL_BELL_NAME = "call_bell_name";
		private static final String CHAT_BELL_NAME = "chat_bell_name";
		private static final String CHAT_BELL = "chat_bell";
		private static final String MESSAGE_REMIND = "messageRemind";
		private static final String CALL_REMIND = "callRemind";
		private static final String CHOICE_SEX = "choice_sex";
		private static final String CHOICE_TIME = "choice_time";
		private static final String CURRENT_LAT = "current_lat";
		private static final String CURRENT_LON = "current_lon";
		private static final String HOMEPAGE_ISFIRSTIN = "homepage_isfirstin_116";
		private static final String OTHER_ISFIRSTIN = "other_isfirstin";
		private static final String MAX_CONTACT_ID = "maxContactId";
		private static final String CREATE_SHORTCUT = "createShortcut";
		private static final String FORCE_UPDATE_VERSION = "forceUpdate";
		private static final String FORCE_UPDATE_DESCRIPTION = "forceUpdateDescription";
		private static final String FORCE_UPDATE_URL = "forceUpdateUrl";
		private static final String CHECK_VERSION = "checkVersion";// 上一次检查时间
		private static final String NEW_UPDATE_VERSION = "newUpdateVersion";
		private static final String FRIEND_ADD_TIME = "friend_add_time";// 添加好友时间
		private static final String FRIEND_ADD_NUM = "friend_add_num";// 添加好友次数
		private static final String NEW_REALIZE_REMIND = "new_realize_remind";
		
		private static final String GUIDE = "guide";
		private static final String NOTICE_SHOWED = "notice_showed";
		
		/**
		 * Passes the varargs array on unchanged, so Config.save still sees alternating keys and
		 * values and its odd-length rule still applies.
		 */
		private static void save(Context context, Object... values) {
			Config.save(context, PREF_NAME, values);
		}
		
		private static String readString(Context context, String key) {
			return Config.readString(context, PREF_NAME, key);
		}
		
		private static long readLong(Context context, String key) {
			return Config.readLong(context, PREF_NAME, key);
		}
		
		private static int readInt(Context context, String key) {
			return Config.readInt(context, PREF_NAME, key);
		}
		
		private static boolean readBoolean(Context context, String key) {
			return Config.readBoolean(context, PREF_NAME, key);
		}
		
		/** 
		 * 功能描述:读取"有新成就"提醒
		 *
		 * @param context
		 * @return
		 */
		public static byte getNewRealizeRemind(Context context) {
			// Stored as int by setNewRealizeRemind; the byte cast keeps only the low 8 bits, so
			// 300 reads back as 44.
			return (byte) readInt(context, NEW_REALIZE_REMIND);
		}
		
		/** 
		 * 功能描述:保存"有新成就"提醒
		 *
		 * @param context
		 * @param remind
		 */
		public static void setNewRealizeRemind(Context context, int remind) {
			save(context, NEW_REALIZE_REMIND, remind);
		}
		
		/**
		 * 获取添加好友的次数
		 * @param context
		 * @return
		 */
		public static int getFriendAddNum(Context context, int userId) {
			// The key is FRIEND_ADD_NUM plus userId, so user 5 uses "friend_add_num5" inside the
			// shared file; the count is 0 until set.
			return readInt(context, FRIEND_ADD_NUM + userId);
		}

		/**
		 * 设置添加好友的次数
		 * @param context
		 */
		public static void setFriendAddNum(Context context, int userId, int num) {
			save(context, FRIEND_ADD_NUM + userId, num);
		}

		/**
		 * 获取最后一次加好友时间
		 * @param context
		 * @return
		 */
		public static long getFriendAddLastestTime(Context context, int userId) {
			// Per-user key such as "friend_add_time5"; returns 0 when never set.
			return readLong(context, FRIEND_ADD_TIME + userId);
		}
		
		/**
		 * 设置最后一次加好友时间
		 * @param context
		 */
		public static void setFriendAddLastestTime(Context context, int userId, long time) {
			save(context, FRIEND_ADD_TIME + userId, time);
		}
		
		/**
		 * 是否有新版本
		 * @param context
		 * @return
		 */
		public static boolean getNewVersion(Context context) {
			// Reads the stored version, "" when unset, and returns CompareUtil.compareVersion's
			// verdict on it.
			String newVersion = getNewUpdateVersion(context);
			return CompareUtil.compareVersion(context, newVersion);
		}
		
		public static String getNewUpdateVersion(Context context) {
			return Config.Global.readString(context, NEW_UPDATE_VERSION);
		}
		
		public static void modifyNewUpadateVersion(Context context, String version) {
			Config.Global.save(context, NEW_UPDATE_VERSION, version);
		}
		
		/**
		 * 获取上一次检查版本的时间
		 * @param context
		 * @return
		 */
		public static long getLastestCheckVersionTime(Context context) {
			// Returns 0 when no check time was saved.
			return Config.Global.readLong(context, CHECK_VERSION);
		}
		
		/**
		 * 修改最近检查版本的时间
		 * @param context
		 * @param lLatestCheckVersionTime
		 */
		public static void modifyLastestCheckVersionTime(Context context, long lLatestCheckVersionTime) {
			Config.Global.save(context, CHECK_VERSION, lLatestCheckVersionTime);
		}
		
		/**
		 * 是否要强制更新
		 * @param context
		 * @return
		 */
		public static boolean getMustUpadate(Context context) {
			String forceVersion = getForceUpadateVersion(context);
			// Uses the same comparison as getNewVersion, but on the forced-update version.
			return CompareUtil.compareVersion(context, forceVersion);
		}
		
		/**
		 * 获取强制更新版本
		 * @param context
		 * @return
		 */
		public static String getForceUpadateVersion(Context context) {
			return Config.Global.readString(context, FORCE_UPDATE_VERSION);
		}
		
		/**
		 * 修改强制更新版本
		 * @param context
		 * @param version
		 */
		public static void modifyForceUpadateVersion(Context context, String version) {
			Config.Global.save(context, FORCE_UPDATE_VERSION, version);
		}
		
		/**
		 * 获取强制更新地址
		 * @param context
		 * @return
		 */
		public static String getForceUpadateUrl(Context context) {
			return Config.Global.readString(context, FORCE_UPDATE_URL);
		}
		
		/**
		 * 修改强制更新地址
		 * @param context
		 * @param url
		 */
		public static void modifyForceUpadateUrl(Context context, String url) {
			Config.Global.save(context, FORCE_UPDATE_URL, url);
		}
		
		/**
		 * 获取强制更新描述
		 * @param context
		 * @return
		 */
		public static String getForceUpadateDescription(Context context) {
			return Config.Global.readString(context, FORCE_UPDATE_DESCRIPTION);
		}
		
		/**
		 * 修改强制更新描述
		 * @param context
		 * @param description
		 */
		public static void modifyForceUpadateDescription(Context context, String description) {
			Config.Global.save(context, FORCE_UPDATE_DESCRIPTION, description);
		}
		
		/**
		 * 是否创建快捷方式
		 * @param context
		 */
		public static boolean getShortCut(Context context) {
			// False until setCreateShortCut runs.
			return Config.Global.readBoolean(context, CREATE_SHORTCUT);
		}
		
		/**
		 * 创建快捷方式
		 * @param context
		 */
		public static void setCreateShortCut(Context context) {
			// Only ever sets true; nothing in Global clears this flag.
			Config.Global.save(context, CREATE_SHORTCUT, true);
		}
		
		/**
		 * 获取上一次联系人的id
		 * @param context
		 * @return
		 */
		public static long getMaxContactId(Context context) {
			// Returns 0 when no contact id was saved.
			return Config.Global.readLong(context, MAX_CONTACT_ID);
		}
		
		/**
		 * 修改上一次联系人的id
		 * @param context
		 * @param maxId
		 */
		public static void setMaxContactId(Context context, long maxId) {
			Config.Global.save(context, MAX_CONTACT_ID, maxId);
		}
		
		/**
		 * 获取设置界面铃声名称
		 * @param context
		 * @return
		 */
		public static String getCallBellName(Context context) {
			return Config.Global.readString(context, CALL_BELL_NAME);
		}

		/**
		 * 修改设置界面电话铃声名称
		 * @param context
		 * @param name
		 */
		public static void setCallBellName(Context context, String name) {
			Config.Global.save(context, CALL_BELL_NAME, name);
		}
		
		/**
		 * 设置界面聊天铃声
		 * @param context
		 * @return
		 */
		public static String getChatBellName(Context context) {
			return Config.Global.readString(context, CHAT_BELL_NAME);
		}

		/**
		 * 修改设置界面聊天铃声名称
		 * @param context
		 * @param name
		 */
		public static void setChatBellName(Context context, String name) {
			Config.Global.save(context, CHAT_BELL_NAME, name);
		}
		
		/** 
		 * 功能描述:来电铃声路径
		 *
		 * @param context
		 * @return
		 */
		public static String getCallBellPath(Context context) {
			return Config.Global.readString(context, CALL_BELL);
		}

		/** 
		 * 功能描述:设置来电铃声路径
		 *
		 * @param context
		 * @param path
		 */
		public static void setCallBell(Context context, String path) {
			Config.Global.save(context, CALL_BELL, path);
		}

		/** 
		 * 功能描述:聊天铃声路径
		 *
		 * @param context
		 * @return
		 */
		public static String getChatBellPath(Context context) {
			return Config.Global.readString(context, CHAT_BELL);
		}

		/** 
		 * 功能描述:设置聊天铃声路径
		 *
		 * @param context
		 * @param path
		 */
		public static void setChatBell(Context context, String path) {
			Config.Global.save(context, CHAT_BELL, path);
		}

		/** 
		 * 功能描述:读取聊天提醒
		 *
		 * @param context
		 * @return
		 */
		public static byte getMessageRemind(Context context) {
			// Stored as int by modifyMessageRemind; the byte cast keeps the low 8 bits.
			return (byte) Config.Global.readInt(context, MESSAGE_REMIND);
		}
		
		/** 
		 * 功能描述:保存聊天提醒
		 *
		 * @param context
		 * @param remind
		 */
		public static void modifyMessageRemind(Context context, int remind) {
			Config.Global.save(context, MESSAGE_REMIND, remind);
		}
		
		/** 
		 * 功能描述:读取来电提醒
		 *
		 * @param context
		 * @return
		 */
		public static byte getCallRemind(Context context) {
			// The byte saved by modifyCallRemind is stored as int, so this cast returns the same
			// value, and -1 stays -1.
			return (byte) Config.Global.readInt(context, CALL_REMIND);
		}
		
		/** 
		 * 功能描述:保存来电提醒
		 *
		 * @param context
		 * @param remind
		 */
		public static void modifyCallRemind(Context context, byte remind) {
			Config.Global.save(context, CALL_REMIND, remind);
		}
		
		/**
		 * 获取性别选择
		 * @param context
		 * @return
		 */
		public static int getChoiceSex(Context context) {
			// Returns 0 when unset.
			return Config.Global.readInt(context, CHOICE_SEX);
		}
		
		/**
		 * 设置性别选择
		 * @param context
		 * @param sex
		 */
		public static void setChoiceSex(Context context, int sex) {
			Config.Global.save(context, CHOICE_SEX, sex);
		}

		/**
		 * 获取时间选择
		 * @param context
		 * @return
		 */
		public static int getChoiceTime(Context context) {
			// The stored choice is used as hours by isCurrentChoice.
			return Config.Global.readInt(context, CHOICE_TIME);
		}
		
		/**
		 * 设置时间选择
		 * @param context
		 * @param time
		 */
		public static void setChoiceTime(Context context, int time) {
			Config.Global.save(context, CHOICE_TIME, time);
		}
		
		/**
		 * 通过性别 时间 判断 与缓存是否一致
		 * @param context
		 * @param time
		 */
		public static boolean isCurrentChoice(Context context, byte sex, long time){
			// Compares the stored sex with sex widened to int, and the stored hours converted to
			// milliseconds with time. A stored choice of 2 matches only a time of 7,200,000.
			int choiceSex = getChoiceSex(context);
			int choiceTime = getChoiceTime(context);
			return (choiceSex == sex && ((choiceTime*60*60*1000)) == (time));
		}
		/**
		 * The exact negation of isCurrentChoice, reading the same two stored values.
		 */
		public static boolean isNotCurrentChoice(Context context, byte sex, long time){
			int choiceSex = getChoiceSex(context);
			int choiceTime = getChoiceTime(context);
			return !(choiceSex == sex && ((choiceTime*60*60*1000)) == (time));
		}
		/**
		 * 设置当前位置纬度
		 * @param context
		 * @param currentLat 纬度字符串
		 */
		public static void setCurrentLat(Context context, String currentLat) {
			// Latitude is kept as text, exactly as given.
			save(context, CURRENT_LAT, currentLat);
		}
		
		/**
		 * 获取当前位置纬度
		 * @param context
		 * @return string纬度字符串
		 */
		public static String getCurrentLat(Context context){
			return Config.Global.readString(context, CURRENT_LAT);
		}

		/**
		 * 设置当前位置经度
		 * @param context
		 * @param currentLon 经度字符串
		 */
		public static void setCurrentLon(Context context, String currentLon) {
			save(context, CURRENT_LON, currentLon);
		}

		/**
		 * 获取当前位置经度
		 * @param context
		 * @return String 经度
		 */
		public static String getCurrentLon(Context context){
			// Returns "" when no longitude was saved.
			return Config.Global.readString(context, CURRENT_LON);
		}
		
		/**
		 * Shows the guide once per app version. If the stored value differs from
		 * AndroidUtil.getVersion, it saves the current version and returns true; with the same
		 * version, it returns false. An unset GUIDE reads "".
		 */
		public static boolean isShowGuide(Context context){
			String old = readString(context, GUIDE);
			String versionCode = AndroidUtil.getVersion(context);
			if (versionCode == null) {
				// Replacing null with text lets equals run and lets the value be stored as a
				// string.
				versionCode = "null";
			}
			if (old.equals(versionCode)) {
				return false;
			}
			// This write is why two calls in a row with the same version return true and then
			// false.
			save(context, GUIDE, versionCode);
			return true;
		}
		
		/** 
		 * 功能描述:设置除个人中心外的首页
		 *
		 * @param context
		 */
		public static void setOtherFirstIn(Context context){
			// Only sets true, so getOtherFirstIn returns false until this runs once.
			save(context, OTHER_ISFIRSTIN, true);
		}
		
		/** 
		 * 功能描述:获取是否除个人中心外的首页
		 *
		 * @param context
		 */
		public static boolean getOtherFirstIn(Context context){
			return readBoolean(context, OTHER_ISFIRSTIN);
		}
		
		/** 
		 * 功能描述:记录进入个人中心的首页
		 * @param context
		 */
		public static void setHomePageFirstIn(Context context){
			// Only sets true; getHomePageFirstIn returns false before this runs.
			Config.Global.save(context, HOMEPAGE_ISFIRSTIN, true);
		}
		
		/** 
		 * 功能描述:进入个人中心的首页
		 * 
		 * @param context
		 */
		public static boolean getHomePageFirstIn(Context context){
			return Config.Global.readBoolean(context, HOMEPAGE_ISFIRSTIN);
		}
		
		/** 
		 * 功能描述:记录聊天界面已显示
		 *
		 * @param context
		 */
		public static void setNoticeShowed(Context context){
			// Only sets true; isNoticeShowed returns false until this is called.
			Config.Global.save(context, NOTICE_SHOWED, true);
		}
		
		/** 
		 * 功能描述:判断当前聊天界面是否已显示过
		 *
		 * @param context
		 * @return
		 */
		public static boolean isNoticeShowed(Context context){
			return Config.Global.readBoolean(context, NOTICE_SHOWED);
		}
		
	}
}
