package com.cytelor.abm.spell;

/**
 * 搜索用的拼音: 与 Spell 同一套取值。
 */
public class PinYinUtil {

	/** 全拼, 如 "张三" -> "zhangsan" */
	public static String getPingYin(String inputString) {
		return Spell.getFullSpell(inputString);
	}

	/** 全拼, 如 "张三" -> "zhangsan" */
	public static String getFullSpell(String chinese) {
		return Spell.getFullSpell(chinese);
	}

	/** 各字拼音首字母, 如 "张三" -> "zs" */
	public static String getFirstSpell(String chinese) {
		return Spell.getFullFirstSpell(chinese);
	}
}
