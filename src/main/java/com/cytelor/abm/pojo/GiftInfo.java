/*
 * Holds one gift entry: ids for the gift, its category and a user, price and rebate figures, a
 * count and total amount, type, rebate and status bytes, two long times and strings for name, two
 * URLs and unit. All fields are plain get/set storage, and nothing here derives one value from
 * another.
 */
package com.cytelor.abm.pojo;

/**
 * 礼物信息
 */
public class GiftInfo {
	private int giftId;
	private int categoryId;
	/**
	 * price, rebateCondition and rebatePirce are three separate ints that this class never
	 * combines; the accessors keep the spelling rebatePirce.
	 */
	private int price;
	private int rebateCondition;
	private int rebatePirce;
	private int giftNum;
	private int userId;
	/**
	 * totalAmount is stored as given, not computed from price and giftNum, so a caller that needs
	 * them consistent must set both.
	 */
	private int totalAmount;
	private byte giftType;
	/**
	 * isRebated is a byte rather than a boolean, so it can hold any value from -128 to 127.
	 */
	private byte isRebated;
	private byte status;
	private long time;
	private long giftLoadTime;
	private String name;
	private String url;
	private String thumbUrl;
	private String unit;

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getRebateCondition() {
		return rebateCondition;
	}

	public void setRebateCondition(int rebateCondition) {
		this.rebateCondition = rebateCondition;
	}

	public int getRebatePirce() {
		return rebatePirce;
	}

	public void setRebatePirce(int rebatePirce) {
		this.rebatePirce = rebatePirce;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(int totalAmount) {
		this.totalAmount = totalAmount;
	}

	public byte getGiftType() {
		return giftType;
	}

	public void setGiftType(byte giftType) {
		this.giftType = giftType;
	}

	public byte getIsRebated() {
		return isRebated;
	}

	public void setIsRebated(byte isRebated) {
		this.isRebated = isRebated;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getGiftLoadTime() {
		return giftLoadTime;
	}

	public void setGiftLoadTime(long giftLoadTime) {
		this.giftLoadTime = giftLoadTime;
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

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}
}
