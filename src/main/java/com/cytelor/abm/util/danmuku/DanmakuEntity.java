/*
 * Holds one danmaku comment: its type, the sender's name and avatar, plain text, and a list of
 * rich message segments, read and written through accessors.
 */
package com.cytelor.abm.util.danmuku;

import java.util.ArrayList;

/**
 * 一条弹幕
 * 
 * <pre>
 * type 1: 文本弹幕(name, avatar, text); 其它: 图文混排弹幕(richText)
 * </pre>
 */
public class DanmakuEntity {
	private int type;
	private String name;
	private String avatar;
	private String text;
	/**
	 * No setter exists, so code in this class never assigns this list, and a new instance returns
	 * null.
	 */
	private ArrayList<RichMessage> richText;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public ArrayList<RichMessage> getRichText() {
		return richText;
	}
}
