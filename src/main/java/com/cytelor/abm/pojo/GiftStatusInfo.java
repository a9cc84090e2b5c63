/*
 * Holds one gift record: gift and user ids, an int count, giftTotalprice and giftInprice ints,
 * name, unit and two URL strings, type and source bytes, a long time and a status byte. Each field
 * is plain storage with no checks.
 */
package com.cytelor.abm.pojo;

/**
 * 赠送礼物记录(giftstatus表)。
 */
public class GiftStatusInfo {

	private int giftId;
	private int userId;
	/**
	 * giftTotalprice is stored on its own and not derived from giftNum and giftInprice here, so a
	 * caller wanting them consistent must set all three.
	 */
	private int giftNum;
	private int giftTotalprice;
	private int giftInprice;
	private String giftName;
	private String giftUnit;
	private String giftThumbUrl;
	private String giftUrl;
	private byte giftType;
	/**
	 * giftSrc and giftType are separate bytes, and this class stores any byte value without
	 * checking it.
	 */
	private byte giftSrc;
	/**
	 * time is a single long, whereas GiftInfo splits its timing into time and giftLoadTime.
	 */
	private long time;
	private byte status;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getGiftTotalprice() {
		return giftTotalprice;
	}

	public void setGiftTotalprice(int giftTotalprice) {
		this.giftTotalprice = giftTotalprice;
	}

	public int getGiftInprice() {
		return giftInprice;
	}

	public void setGiftInprice(int giftInprice) {
		this.giftInprice = giftInprice;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftUnit() {
		return giftUnit;
	}

	public void setGiftUnit(String giftUnit) {
		this.giftUnit = giftUnit;
	}

	public String getGiftThumbUrl() {
		return giftThumbUrl;
	}

	public void setGiftThumbUrl(String giftThumbUrl) {
		this.giftThumbUrl = giftThumbUrl;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public byte getGiftType() {
		return giftType;
	}

	public void setGiftType(byte giftType) {
		this.giftType = giftType;
	}

	public byte getGiftSrc() {
		return giftSrc;
	}

	public void setGiftSrc(byte giftSrc) {
		this.giftSrc = giftSrc;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}
}
