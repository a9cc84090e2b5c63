/*
 * Holds an app notice as an int id, title, detail, an int sort, a time string, a color string and
 * an int read flag, all through plain accessors.
 */
package com.cytelor.abm.pojo;

/**
 * 应用消息(noticemessage表)。time 对应 createtime 列(文本)。readed: 0 未读, 1 已读。
 */
public class NoticeMessage {

	private int noticeId;
	private String title;
	private String detail;
	/**
	 * sort is a plain int, and this class does not order anything by it.
	 */
	private int sort;
	/**
	 * time is a String, so comparing two notices by it with compareTo is lexicographic, not
	 * numeric.
	 */
	private String time;
	private String color;
	private int readed;

	public int getNoticeId() {
		return noticeId;
	}

	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getReaded() {
		return readed;
	}

	public void setReaded(int readed) {
		this.readed = readed;
	}
}
