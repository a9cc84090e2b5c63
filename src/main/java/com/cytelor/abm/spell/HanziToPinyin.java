/*
 * getInstance hands out one shared converter whose pinyin4j format is set once in the private
 * constructor. get walks the input one char at a time and asks toPinyin about each char. It uses
 * addOther to flush the buffered run of non-Chinese chars when a Chinese char arrives, when the
 * run switches between ASCII and non-ASCII, or when the input ends.
 */
package com.cytelor.abm.spell;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * 把字符串切成 Token: 每个汉字一个 PINYIN Token(target 为不带声调的大写拼音, 多音字取第一个读音),
 * 相连的其他字符合为一个 Token(ASCII 为 LATIN, 其余为 UNKNOWN, target 同 source)。拼音由 pinyin4j 给出。
 */
public class HanziToPinyin {

	private static HanziToPinyin sInstance;

	/**
	 * Set once in the constructor and only read afterwards, so every lookup on the shared instance
	 * reuses it.
	 */
	private final HanyuPinyinOutputFormat format;

	/**
	 * type holds one of the three constants below; for LATIN and UNKNOWN tokens, source and target
	 * are the same string.
	 */
	public static class Token {
		public static final int LATIN = 1;
		public static final int PINYIN = 2;
		public static final int UNKNOWN = 3;

		public int type;
		public String source;
		public String target;

		/**
		 * Leaves type at 0, which matches none of the three constants.
		 */
		public Token() {
		}

		public Token(int type, String source, String target) {
			this.type = type;
			this.source = source;
			this.target = target;
		}
	}

	private HanziToPinyin() {
		format = new HanyuPinyinOutputFormat();
		// Uppercase with no tone marks, and ü written as V.
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static synchronized HanziToPinyin getInstance() {
		if (sInstance == null) {
			sInstance = new HanziToPinyin();
		}
		return sInstance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		// Null or empty input gives an empty list, never null.
		if (input == null || input.length() == 0) {
			return tokens;
		}
		StringBuilder other = new StringBuilder();
		// The starting value matters only if nothing is buffered, because otherType is overwritten
		// before each append.
		int otherType = Token.LATIN;
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String pinyin = toPinyin(c);
			if (pinyin != null) {
				// Pending non-Chinese text is flushed first so that token order follows the input.
				addOther(tokens, other, otherType);
				tokens.add(new Token(Token.PINYIN, String.valueOf(c), pinyin));
				continue;
			}
			// Example: "ab张1" gives LATIN "ab", PINYIN 张 with target ZHANG, then LATIN "1". A
			// full-width comma is 128 or above and has no pinyin, so "a，b" splits into LATIN "a",
			// UNKNOWN "，" and LATIN "b".
			int type = c < 128 ? Token.LATIN : Token.UNKNOWN;
			if (other.length() > 0 && type != otherType) {
				addOther(tokens, other, otherType);
			}
			otherType = type;
			other.append(c);
		}
		// Final flush; without it any trailing non-Chinese text would be lost.
		addOther(tokens, other, otherType);
		return tokens;
	}

	private void addOther(ArrayList<Token> tokens, StringBuilder other, int type) {
		if (other.length() > 0) {
			String s = other.toString();
			tokens.add(new Token(type, s, s));
			// Reset so the builder starts the next run empty.
			other.setLength(0);
		}
	}

	/** 汉字返回第一个读音, 其他字符返回 null */
	private String toPinyin(char c) {
		// ASCII never has pinyin, so the library lookup is skipped.
		if (c < 128) {
			return null;
		}
		try {
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			// Only the first listed reading is used, so a char with several readings always maps
			// to that one, whatever the context.
			if (pinyins != null && pinyins.length > 0 && pinyins[0] != null && pinyins[0].length() > 0) {
				return pinyins[0];
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
		}
		// Reached for chars without a reading, for an empty first reading, and after the exception
		// above; such chars are treated as non-Chinese.
		return null;
	}
}
