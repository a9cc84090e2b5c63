/*
 * Converts text to lowercase pinyin. Tokens of type 2 from HanziToPinyin contribute their target
 * spelling, and all other tokens their source text unchanged; a null or empty token list gives an
 * empty string.
 */
package com.cytelor.abm.spell;

import java.util.ArrayList;

public class PinYin {

	public static String getPinYin(String input) {
		ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin
				.getInstance().get(input);
		StringBuilder sb = new StringBuilder();// 保存结果
		if (tokens != null && tokens.size() > 0) {
			for (HanziToPinyin.Token token : tokens) {
				if (2 == token.type) {//是不是中文
					sb.append(token.target);
				} else {// 英文+数字原样加入
					sb.append(token.source);
				}

			}
		}
		return sb.toString().toLowerCase();// 转成全小写
	}
}
