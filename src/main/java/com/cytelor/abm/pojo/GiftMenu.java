/*
 * Holds a gift category as an int category id, a name, a URL and a long latestime, all plain
 * fields behind getters and setters with no checks.
 */
package com.cytelor.abm.pojo;

/**
 * 礼物分类
 */
public class GiftMenu {
	private int categoryId;
	private String name;
	private String url;
	private long latestime;

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getLatestime() {
		return latestime;
	}

	public void setLatestime(long latestime) {
		this.latestime = latestime;
	}
}
