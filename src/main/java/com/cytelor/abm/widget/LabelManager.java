package com.cytelor.abm.widget;

/**
 * The label sets a share can be tagged with, by type. Type 1 is the share labels.
 */
public class LabelManager {

	private static final String[] SHARE_LABELS = { "随拍", "心情", "吃货", "游戏", "电影", "推销",
			"体育", "新闻" };

	private static LabelManager instance;

	private LabelManager() {
	}

	public static synchronized LabelManager getInstance() {
		if (instance == null) {
			instance = new LabelManager();
		}
		return instance;
	}

	/**
	 * Labels of the type, or null for a type that has none.
	 */
	public String[] getLabel(int type) {
		if (type == 1) {
			return SHARE_LABELS;
		}
		return null;
	}
}
