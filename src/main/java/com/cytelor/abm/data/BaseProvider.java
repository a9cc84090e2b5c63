/*
 * Shared column readers for Android cursors. Each one looks the column up by name and never
 * throws. A missing column, or a read that fails, gives a fallback value: an empty string for text
 * and -1 for numbers.
 */
package com.cytelor.abm.data;

import android.database.Cursor;

public abstract class BaseProvider {

	/** 获取游标中的String */
	protected String getString(Cursor c, String columnName) {
		int index = c.getColumnIndex(columnName);
		// getColumnIndex returns -1 for an unknown column name. A missing column therefore looks
		// the same to callers as a stored null.
		if (index == -1) {
			return "";
		}
		try {
			String value = c.getString(index);
			return value == null ? "" : value;
		} catch (Exception ex) {

		}

		return "";
	}

	/** 获取游标中的short */
	protected short getShort(Cursor c, String columnName) {
		int index = c.getColumnIndex(columnName);
		if (index == -1) {
			// A stored -1 and a missing or unreadable column both come back as -1, so callers
			// cannot tell them apart.
			return -1;
		}
		try {
			return c.getShort(index);
		} catch (Exception ex) {

		}
		return -1;
	}

	/** 获取游标中的byte */
	protected byte getByte(Cursor c, String columnName) {
		int index = c.getColumnIndex(columnName);
		if (index == -1) {
			return -1;
		}
		try {
			// The value is read as an int and then narrowed, so only the low 8 bits survive. For
			// example, a stored 300 comes back as 44.
			return (byte) c.getInt(index);
		} catch (Exception ex) {

		}
		return -1;
	}

	/** 获取游标中的int */
	protected int getInt(Cursor c, String columnName) {
		int index = c.getColumnIndex(columnName);
		if (index == -1) {
			return -1;
		}
		try {
			return c.getInt(index);
		} catch (Exception ex) {

		}
		return -1;
	}

	/** 获取游标中的long */
	protected long getLong(Cursor c, String columnName) {
		int index = c.getColumnIndex(columnName);
		if (index == -1) {
			return -1L;
		}
		try {
			return c.getLong(index);
		} catch (Exception ex) {

		}
		return -1L;
	}

}
