package com.cytelor.abm.util.danmuku;

/**
 * 图文混排弹幕的一段
 * 
 * <pre>
 * type "text": 文字 content, 颜色 color(不带 # 的十六进制, 空为白色); 其它: 表情名 content
 * </pre>
 */
public class RichMessage {
	private String type;
	private String content;
	private String color;

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getColor() {
		return color;
	}
}
