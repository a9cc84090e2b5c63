/*
 * One row of the browse history table: row id, URL, page title and browse time, copied through
 * setters with no checks. Unset strings stay null and numbers stay 0.
 */
package com.cytelor.abm.pojo;

/**
 * 浏览记录(urlhistory表)。
 */
public class UrlHistory {

	private int id;
	private String url;
	private String urlTitle;
	private long browseTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrlTitle() {
		return urlTitle;
	}

	public void setUrlTitle(String urlTitle) {
		this.urlTitle = urlTitle;
	}

	public long getBrowseTime() {
		return browseTime;
	}

	public void setBrowseTime(long browseTime) {
		this.browseTime = browseTime;
	}
}
