/*
 * Plain data holder for one share item: counters, small byte codes, a timestamp and display
 * strings, reached only through getters and setters that check nothing. There is no constructor,
 * equals or hashCode of its own. Two instances with the same shareId are therefore different
 * objects to any collection, and duplicates must be removed by the caller.
 */
package com.cytelor.abm.pojo;

/**
 * 分享（动态）信息
 */
public class ShareInfo {
	private int shareId;
	private int shareUserId;
	/**
	 * width and height are plain ints that default to 0. Any aspect ratio a caller derives from
	 * them must guard against a height of 0.
	 */
	private int width;
	private int height;
	private int playTime;
	/**
	 * score and scoreTimes are stored separately and nothing here combines them. A caller that
	 * divides one by the other must handle a scoreTimes of 0. With int division it should also
	 * mind truncation: 9 / 2 gives 4.
	 */
	private int score;
	private int scoreTimes;
	private int viewCount;
	private int commentCount;
	/**
	 * isShow is an int, unlike the byte-sized type, myScore, flag and pushIndustry beside it.
	 */
	private int isShow;
	private byte type;
	/**
	 * As a byte, myScore can only hold -128 to 127, while score above is an int.
	 */
	private byte myScore;
	private byte flag;
	private byte pushIndustry;
	private long time;
	private String name;
	private String avatar;
	private String tag;
	private String shareDescription;
	private String coverUrl;
	private String content;
	private String unreason;

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public int getShareUserId() {
		return shareUserId;
	}

	public void setShareUserId(int shareUserId) {
		this.shareUserId = shareUserId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getScoreTimes() {
		return scoreTimes;
	}

	public void setScoreTimes(int scoreTimes) {
		this.scoreTimes = scoreTimes;
	}

	public int getViewCount() {
		return viewCount;
	}

	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getIsShow() {
		return isShow;
	}

	public void setIsShow(int isShow) {
		this.isShow = isShow;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public byte getMyScore() {
		return myScore;
	}

	public void setMyScore(byte myScore) {
		this.myScore = myScore;
	}

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public byte getPushIndustry() {
		return pushIndustry;
	}

	public void setPushIndustry(byte pushIndustry) {
		this.pushIndustry = pushIndustry;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getName() {
		return name;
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

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getShareDescription() {
		return shareDescription;
	}

	public void setShareDescription(String shareDescription) {
		this.shareDescription = shareDescription;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUnreason() {
		return unreason;
	}

	public void setUnreason(String unreason) {
		this.unreason = unreason;
	}
}
