/*
 * Gives the two spellings stored for a user. getFullSpell passes straight to PinYin.getPinYin.
 * getFullFirstSpell builds initials from the tokens of HanziToPinyin.
 */
package com.cytelor.abm.spell;

import java.util.ArrayList;

/**
 * userinfo 表的 spell(全拼)与 fspell(各字拼音首字母)列的取值。
 */
public class Spell {

	/**
	 * 全拼: "张三" -> "zhangsan", 非汉字原样保留(小写)。
	 */
	public static String getFullSpell(String chinese) {
		return PinYin.getPinYin(chinese);
	}

	/**
	 * 各汉字拼音的首字母: "张三" -> "zs", 非汉字原样保留(小写)。
	 */
	public static String getFullFirstSpell(String chinese) {
		// Null or empty input yields no tokens, so the result is an empty string.
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(chinese);
		StringBuilder sb = new StringBuilder();
		for (HanziToPinyin.Token token : tokens) {
			if (HanziToPinyin.Token.PINYIN == token.type) {
				// toPinyin rejects empty readings, so a PINYIN target always has a char at index
				// 0.
				sb.append(token.target.charAt(0));
			} else {
				sb.append(token.source);
			}
		}
		// Lower-casing turns both the uppercase initials and any Latin text to lowercase: "张San"
		// gives "zsan".
		return sb.toString().toLowerCase();
	}
}
