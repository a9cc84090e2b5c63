/*
 * Static string helpers: emptiness checks, measuring and truncating by display width, date and
 * number parsing, substring counting, and converting id lists to and from separated text. They
 * share no state. Most treat null or empty input as an ordinary case and return null, 0 or an
 * empty result.
 */
package com.cytelor.abm.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 空或只有空白字符
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 显示长度：中文等非ASCII字符算2，其余算1
	 */
	public static int strLen(String str) {
		if (str == null) {
			return 0;
		}
		int len = 0;
		for (int i = 0; i < str.length(); i++) {
			// Anything at or above 0x80 counts as width 2, so "ab中" measures 4. This covers
			// accented Latin letters too, not only CJK.
			len += str.charAt(i) < 0x80 ? 1 : 2;
		}
		return len;
	}

	/**
	 * 按显示长度截取，超出 maxLen 时截断并加上 suffix
	 */
	public static String substring(String str, int maxLen, String suffix) {
		// A string that already fits is returned unchanged, without the suffix.
		if (str == null || strLen(str) <= maxLen) {
			return str;
		}
		int len = 0;
		int end = 0;
		while (end < str.length()) {
			int c = str.charAt(end) < 0x80 ? 1 : 2;
			// Stops before a character that would pass maxLen, so with maxLen 3, "a中文" keeps "a中"
			// (width 3). The suffix is added on top, so the result can be wider than maxLen.
			if (len + c > maxLen) {
				break;
			}
			len += c;
			end++;
		}
		return str.substring(0, end) + suffix;
	}

	public static String substring(String str, int maxLen) {
		return substring(str, maxLen, "");
	}

	/**
	 * "yyyy-MM-dd" 转日期，格式不对返回 null
	 */
	public static Date stringToDate(String str) {
		if (isEmpty(str)) {
			return null;
		}
		try {
			// parse reads from the start and ignores trailing text, so a valid date followed by
			// extra characters still parses.
			return new SimpleDateFormat("yyyy-MM-dd").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * "chatroom@42" 或 "42" 转为 42，不是数字返回 0
	 */
	public static int chatroomToId(String chatroom) {
		if (isEmpty(chatroom)) {
			return 0;
		}
		try {
			// With no '@', indexOf gives -1 and the whole string is parsed. For "chatroom@42",
			// parsing starts right after the '@'.
			return Integer.parseInt(chatroom.substring(chatroom.indexOf('@') + 1).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * sub 在 src 中出现的次数
	 */
	public static int appearNumber(String src, String sub) {
		if (isEmpty(src) || isEmpty(sub)) {
			return 0;
		}
		int count = 0;
		int index = src.indexOf(sub);
		while (index != -1) {
			count++;
			// The search resumes after the end of each match, so overlapping matches are not
			// counted: "aaa" contains "aa" once.
			index = src.indexOf(sub, index + sub.length());
		}
		return count;
	}

	public static String listToString(List<Integer> list, String separator) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (i > 0) {
					sb.append(separator);
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	/**
	 * "1,2,3" 转为 id 列表，跳过非数字项
	 */
	public static List<Integer> stringToList(String str) {
		List<Integer> list = new ArrayList<Integer>();
		if (isEmpty(str)) {
			return list;
		}
		// split drops trailing empty items. Blank or non-numeric items are skipped, so "1,,x,3"
		// gives [1, 3].
		for (String item : str.split(",")) {
			try {
				list.add(Integer.valueOf(item.trim()));
			} catch (NumberFormatException e) {
				// 跳过非数字项
			}
		}
		return list;
	}
}
