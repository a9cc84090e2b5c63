/*
 * Lazily created singleton that maps a birthday string to a constellation drawable through
 * CNSTLLTIN_IMG. An empty or unparsable birthday falls back to the entry at DEFAULT_CNSTLLTIN_IMG.
 */
package com.cytelor.abm.util;

import java.util.Calendar;
import java.util.Date;

/**
 * description:根据用户出生日期获得对应的星座
 * 
 */
public class GetConstellation {

	private final static int DEFAULT_CNSTLLTIN_IMG = 11;

	/**
	 * For each month, January first, the day on which that month's constellation begins.
	 */
	private final static int[] constellationEdgeDay = { 20, 19, 21, 21, 21, 22,

	23, 23, 23, 23, 22, 22 };

	private final static int[] CNSTLLTIN_IMG = {

	};

	public static GetConstellation getConstellation = null;

	private GetConstellation() {

	}

	public static GetConstellation getInstance() {

		if (getConstellation == null) {

			getConstellation = new GetConstellation();
		}
		return getConstellation;
	}

	/*
	 * get the drawable idx of the constellation, according to birthday
	 */
	public int getConstellationDrawableId(String birthday) {

		if (StringUtils.isEmpty(birthday)) {
			return CNSTLLTIN_IMG[DEFAULT_CNSTLLTIN_IMG];
		}
		Date birthdayDate = StringUtils.stringToDate(birthday);
		if (birthdayDate == null) {
			return CNSTLLTIN_IMG[DEFAULT_CNSTLLTIN_IMG];
		}
		Calendar gc = Calendar.getInstance();
		gc.setTime(birthdayDate);

		int month = gc.get(Calendar.MONTH);

		int date = gc.get(Calendar.DATE);

		// A date before the month's edge day belongs to the previous constellation, e.g. month
		// index 1 day 10 is before 19, so month becomes 0; January before the 20th becomes -1 and
		// takes the default.
		if (date < constellationEdgeDay[month]) {
			month = month - 1;
		}
		return month >= 0 ? CNSTLLTIN_IMG[month]
				: CNSTLLTIN_IMG[DEFAULT_CNSTLLTIN_IMG];
	}

}
