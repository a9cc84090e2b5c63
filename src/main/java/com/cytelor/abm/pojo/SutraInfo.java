/*
 * Plain holder for one sutra entry: an id, num, text fields for name, master, lection and
 * description, and URLs for a big image, a small image and audio. All of them are set and read
 * through setters and getters with no checks, and they stay null or 0 until set.
 */
package com.cytelor.abm.pojo;

/**
 * 经文信息
 */
public class SutraInfo {
	private int sutraId;
	private int num;
	private String name;
	private String master;
	private String lection;
	private String description;
	/**
	 * The two image URLs are kept side by side. Choosing one for a given view is left to callers,
	 * and either may be null.
	 */
	private String bigImgUrl;
	private String smallImgUrl;
	private String audioUrl;

	public int getSutraId() {
		return sutraId;
	}

	public void setSutraId(int sutraId) {
		this.sutraId = sutraId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMaster() {
		return master;
	}

	public void setMaster(String master) {
		this.master = master;
	}

	public String getLection() {
		return lection;
	}

	public void setLection(String lection) {
		this.lection = lection;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBigImgUrl() {
		return bigImgUrl;
	}

	public void setBigImgUrl(String bigImgUrl) {
		this.bigImgUrl = bigImgUrl;
	}

	public String getSmallImgUrl() {
		return smallImgUrl;
	}

	public void setSmallImgUrl(String smallImgUrl) {
		this.smallImgUrl = smallImgUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}
}
