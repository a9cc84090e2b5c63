/*
 * Static helpers used across the app: checks for ids, names, phone numbers and email, masking of
 * phone and email for display, time and duration formatting in local time, age from a birthday
 * string, display-name fallbacks, account-type detection, page counting and expansion of "{n}"
 * domain prefixes in URLs. The methods keep no shared state. Each call builds its own Pattern,
 * Calendar or SimpleDateFormat, so results depend on the device clock, time zone and locale at the
 * moment of the call. The isNot* methods simply negate the matching is* checks.
 */
package com.cytelor.abm.util;

import android.annotation.SuppressLint;

import com.cytelor.abm.enumeration.AccountTypes;
import com.cytelor.abm.pojo.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class CommonUtil {

	public static boolean isNotCallId(final long callId) {

		return !isCallId(callId);
	}

	public static boolean isNotGroupId(final int groupId) {

		return !isGroupId(groupId);
	}

	public static boolean isNotMessageId(final int msgId) {

		return !isMessageId(msgId);
	}

	public static boolean isNotRoomId(final int roomId) {

		return !CommonUtil.isRoomId(roomId);
	}

	public static boolean isNotUserId(final int userId) {

		return !isUserId(userId);
	}
	
	// Accepts a name only when it is non-empty, not blank, and StringUtils.strLen reports a length
	// from 3 to 14. isBindName (3 to 99) and isShareVideoname (3 to 512) follow the same shape
	// with wider bounds.
	public static boolean isNickname(final String nickname) {
		if(StringUtils.isEmpty(nickname) || StringUtils.isBlank(nickname)){
			return false;
		}
		int nameLength=StringUtils.strLen(nickname);
		return nameLength < 15 && nameLength > 2;
	}
	
	public static boolean isBindName(final String bindName) {
		if(StringUtils.isEmpty(bindName) || StringUtils.isBlank(bindName)){
			return false;
		}
		int nameLength=StringUtils.strLen(bindName);
		return nameLength < 100 && nameLength > 2;
	}

	public static boolean isNotNickname(final String nickname) {
		return !isNickname(nickname);
	}
	
	public static boolean isShareVideoname(final String shareVideoname) {
		if(StringUtils.isEmpty(shareVideoname) || StringUtils.isBlank(shareVideoname)){
			return false;
		}
		int nameLength=StringUtils.strLen(shareVideoname);
		return nameLength < 513 && nameLength > 2;
	}

	public static boolean isNotShareVideoname(final String shareVideoname) {
		return !isShareVideoname(shareVideoname);
	}
		
	

	public static boolean isMobile(final String mobile) {

		if (mobile == null)
			return false;
		// The length check runs first, so the pattern only sees 11-character input; the pattern
		// then needs a leading 1, a second digit from 3 to 9 and nine more digits.
		if (mobile.length() != 11) {
			return false;
		}
		final Pattern p = Pattern.compile("^1([3-9])\\d{9}$");
		final Matcher m = p.matcher(mobile);
		return m.matches();
	}

	public static String maskMobile(final String mobile) {

		if (!CommonUtil.isMobile(mobile)) {
			return mobile;
		}
		// Keeps the first three and the last four digits, e.g. 13912345678 becomes 139****5678;
		// anything failing isMobile, null included, comes back unchanged.
		return mobile.substring(0, 3) + "****" + mobile.substring(7);
	}

	public static boolean isEmail(final String email) {

		if (StringUtils.isEmpty(email)) {
			return false;
		} else {
			final Pattern emailPatter = Pattern
					.compile("^\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*$");
			final Matcher m = emailPatter.matcher(email);
			return m.matches();
		}
	}

	public static String maskEmail(final String email) {

		if (!CommonUtil.isEmail(email)) {
			return email;
		}
		final int atIndex = email.indexOf("@");
		return email.substring(0, atIndex < 2 ? atIndex : 2) + "***"
				+ email.substring(atIndex);
	}

	public static boolean isUserId(final int userId) {

		// A user id must have at least five digits, the same lower bound judgeAccountType uses to
		// classify an all-digit account as an id.
		return userId > 9999;
	}

	public static boolean isGroupId(final int groupId) {

		return groupId > 0;
	}

	public static boolean isMessageId(final int msgId) {

		return msgId != 0;
	}

	public static boolean isRoomId(final int roomId) {

		return roomId != 0;
	}

	public static boolean isCallId(final long callId) {

		return callId != 0;
	}

	public static long genSecondId() {

		// Returns epoch milliseconds, so two calls within the same millisecond yield the same id.
		return System.currentTimeMillis();
	}
	
	/**
	 * 获取格式：
	 * <li>7:32
	 * <li>12/28 5:28 ,
	 */
	public static String getTimeFormat(long thisTime){
		
		Date nowTime=new Date();
		Date dateTime=new Date(thisTime);
		
		// Local midnight of today, built with the deprecated year, month and date constructor. A
		// time before it gets a month/day prefix, and anything from midnight on, including future
		// times, is shown as HH:mm only.
		Date today=new Date(nowTime.getYear(),nowTime.getMonth(),nowTime.getDate());		
		
		SimpleDateFormat sfd=null;
		if(dateTime.before(today)){
			sfd=new SimpleDateFormat("MM/dd HH:mm");
		}else{
			sfd=new SimpleDateFormat("HH:mm");
		}
		return sfd.format(dateTime);
	}
	
	/**
	 * 时:分:秒
	 * @param ms 毫秒
	 */
	public static String getPartTimeFormat(long ms){
		
		SimpleDateFormat sfd=new SimpleDateFormat("MM/dd HH:mm");

		long d1 = 1000*60*60*24;//一天的毫秒数
		long day = ms/d1;//根据毫秒数计算天数
		
		long h2 = 1000*60*60;//一小时的毫秒数
		long h1 = ms/h2;
		// Each unit comes from the total minus the larger units already counted, e.g. 3725000 ms
		// gives hour 1, minute 2, second 5 and the result "01:02:05". A span of a full day or more
		// returns only the day count followed by 天.
		long hour = h1-(day*24);// 求出剩余的小时数
		
		long m2 = 1000*60;//一分钟的毫秒数
		long m1 = ms/m2;
		long minute = m1-(day*24*60)-(hour*60);//计算剩余的分钟数
		
		long s2 = 1000;//一秒的毫秒数
		long s1 = ms/s2;
		long scnd = s1-(day*24*60*60)-(hour*60*60)-(minute*60);//计算剩余的秒数
		
		StringBuffer temp = new StringBuffer();
		if (day > 0) {
			temp.append(day).append("天");
			return temp.toString();
		}
		temp.append(String.format("%02d", hour)).append(":");
		temp.append(String.format("%02d", minute)).append(":");
		temp.append(String.format("%02d", scnd));
		return temp.toString();
	}
	
	public static String getTimeFormatContainToday(long thisTime) {

		Date dateTime = new Date(thisTime);
		return new SimpleDateFormat("MM/dd HH:mm").format(dateTime);
	}

	public static String calculateDuration(long startTime, long endTime) {
		
		// The units are derived as in getPartTimeFormat, but only the largest non-zero one is
		// reported, e.g. a 5400000 ms gap gives hour 1 and "1小时前". A zero or negative gap leaves
		// every unit at or below zero and falls through to 现在.
		long diff = endTime - startTime;
		
		long d1=86400000;
		long day=diff/d1;//根据毫秒数计算天数
		
		long h2 = 3600000;//一小时的毫秒数
		long h1 = diff/h2;
		long hour = h1-(day*24);// 求出前的小时数
		
		long m2 = 60000;//一分钟的毫秒数
		long m1 = diff/m2;
		long minute = m1-(day*24*60)-(hour*60);//计算前分钟数
		
		long s2 = 1000;//一秒的毫秒数
		long s1 = diff/s2;
		long scnd = s1-(day*24*60*60)-(hour*60*60)-(minute*60);//计算前秒数
		
		StringBuffer temp = new StringBuffer();
		if (day > 0) {
			temp.append(day).append("天前");
			return temp.toString();
		}
		if (hour > 0) {
			temp.append(hour).append("小时前");
			return temp.toString();
		}
		if (minute > 0) {
			temp.append(minute).append("分前");
			return temp.toString();
		}
		if (scnd > 0) {
			temp.append(scnd).append("秒前");
			return temp.toString();
		}
		
		temp.append("现在");
		return temp.toString();
	}

	/**
	 * 毫秒时间转为今天，昨天，其它日期
	 * 
	 * @param time
	 * @return
	 */
	public static String formatTimeToDay(long time) {

		Calendar calen=Calendar.getInstance();
		calen.set(calen.get(Calendar.YEAR), calen.get(Calendar.MONTH), calen.get(Calendar.DATE), 0, 0,0);
		// The six-field set leaves the current milliseconds in place, so they are cleared
		// separately to land exactly on midnight.
		calen.set(Calendar.MILLISECOND, 0);
		long zeroAM=calen.getTimeInMillis();
		long yesterdayZeroAM=zeroAM-86400000L;
		long now=time;
		// The ranges are half-open, so exactly midnight counts as today. Anything before
		// yesterday's midnight, or from tomorrow's midnight on, falls to the day-and-month format.
		if(now>= zeroAM && now < (86400000L+zeroAM)){
			return "今天";
		}else{
			if(now>=yesterdayZeroAM && now < zeroAM){
				return "昨天";
			}else{
				SimpleDateFormat sfd=new SimpleDateFormat("dd M月");
				return sfd.format(new Date(now));
			}
		}
	}

	/**
	 * return 当天12AM
	 * 
	 * @param now
	 * @return
	 */
	public static long getZeroAM(long now) {
		
		Calendar calen=Calendar.getInstance();
		calen.setTime(new Date(now));
		// Keeps the calendar date of the given time in the default time zone and zeroes the hour,
		// minute and second; the next line clears the milliseconds.
		calen.set(calen.get(Calendar.YEAR), calen.get(Calendar.MONTH), calen.get(Calendar.DATE), 0, 0,0);
		calen.set(Calendar.MILLISECOND, 0);
		return calen.getTimeInMillis();
	}

	public static String getAge(String birthday) {

		if (StringUtils.isEmpty(birthday)) {
			return "";
		}
		// The birthday must be three dash-separated numeric parts with the year first; a part that
		// is not a number makes Integer.valueOf throw NumberFormatException.
		final String[] date = birthday.split("-");
		if (date.length != 3) {
			return "";
		}
		final Calendar c = Calendar.getInstance();
		final int curYear = c.get(Calendar.YEAR);
		final int curMonth = c.get(Calendar.MONTH) + 1;
		final int curDay = c.get(Calendar.DATE);

		final int year = Integer.valueOf(date[0]);
		final int month = Integer.valueOf(date[1]);
		final int day = Integer.valueOf(date[2]);

		// Starts from the difference in years and subtracts one if this year's birthday is still
		// ahead. For example, born on month 6 day 15 and checked on month 6 day 10 of a year 24
		// later, the age drops from 24 to 23. A birth year in the future returns "0".
		int age = curYear - year;
		if (age < 0) {
			return "0";
		}
		if (month > curMonth) {
			if (age > 0) {
				age--;
			}
		} else {
			if (month == curMonth) {
				if (day > curDay) {
					if (age > 0) {
						age--;
					}
				}
			}
		}
		return String.valueOf(age);
	}

	public static String displayName(UserInfo ui) {
		String remark = ui.getRemark();
		String name = ui.getName();
		int userId = ui.getUserId();

		// A non-empty remark wins over the name, and the numeric user id is the last fallback, so
		// the result is never empty.
		if (remark != null && remark.length() > 0) {
			return remark;
		} else if (name != null && name.length() > 0) {
			return name;
		} else {
			return String.valueOf(userId);
		}
	}

	public static String displayName(String name, int uid) {
		if (name != null && name.length() > 0) {
			return name;
		}
		return String.valueOf(uid);
	}

	public static String displayName(String name, String nickname) {
		// Here the nickname takes precedence over the name, and an empty string comes back when
		// both are null or empty.
		if (nickname != null && nickname.length() > 0) {
			return nickname;
		} else if (name != null && name.length() > 0) {
			return name;
		} else {
			return "";
		}
	}

	public static String displayGiftUnitName(String unit){
		if (unit != null && unit.length() > 0) {
			return unit;
		} else {
			return "件";
		}
	}

	public static AccountTypes judgeAccountType(String account) {
		// Order matters: anything containing @ is Email, then 11 digits starting with 1 is Mobile
		// before the check for five or more digits, which those strings would also match; a null
		// account throws NullPointerException.
		if (account.contains("@")) {
			return AccountTypes.Email;
		} else if (Pattern.compile("^1[0-9]{10}$").matcher(account)
				.matches()) {
			return AccountTypes.Mobile;
		} else if (Pattern.compile("^[0-9]{5,}$").matcher(account).matches()) {
			return AccountTypes.Id;
		} else {
			return AccountTypes.Unknown;
		}
	}

	public static int getDataPages(int recordCount, int pageSize) {
		if(recordCount>pageSize){
			// Rounds up, e.g. 25 records at 10 per page give 3 pages and 20 give 2; any count not
			// above pageSize, zero included, gives 1.
			return recordCount%pageSize==0?recordCount/pageSize:(recordCount/pageSize+1);
		}
		return 1;		
	}
	
	public static String domainJoin(JSONArray domains, String url) {
		if(url == null || domains == null || domains.length() == 0){
			return url;
		}
		if(!url.startsWith("{")){
			return url;
		}
		int idx = url.indexOf("}");
		// The index must sit between a leading { and the first }, so "{}" and a url without } are
		// left as they are.
		if(idx == -1 || idx < 2){
			return url;
		}
		try {
			int domainIdx = Integer.parseInt(url.substring(1, idx));
			if(domainIdx < 0 || domainIdx >= domains.length()){
				return url;
			}
			// Replaces the "{n}" prefix with the n-th domain, e.g. "{1}/a.png" with domains
			// ["p","q"] becomes "q/a.png". An out-of-range index or any parse or JSON failure
			// returns the url unchanged.
			return domains.getString(domainIdx) + url.substring(idx + 1);
		} catch (Exception e) {
			return url;
		}
	}
}
