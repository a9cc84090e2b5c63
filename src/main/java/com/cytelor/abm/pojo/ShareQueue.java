/*
 * In-memory form of a pending share upload. It carries the content to send, media size and length,
 * upload progress and status, timestamps and classification codes. Every field is copied through
 * setters with no checks. Nothing here keeps progress within totalSize or ties status to
 * uploadStatus; any such rule belongs to the code that fills the object.
 */
package com.cytelor.abm.pojo;

/**
 * 待上传的分享(sharequeue表)。queueId 为 _id; content 为以 ; 分隔的文件; bindUid 对应 uid 列, concatProductId 对应 concat 列。
 */
public class ShareQueue {

	/**
	 * A long, matching a 64-bit row id; storing it in an int would cut off large ids.
	 */
	private long queueId;
	private String tag;
	private String description;
	private byte type;
	private String coverUrl;
	private String content;
	private int width;
	private int height;
	private int playTime;
	/**
	 * Nothing ties progress to totalSize here. A caller turning them into a percentage must guard
	 * a totalSize of 0 and multiply first: 512 * 100 / 2048 gives 25, while 512 / 2048 * 100 gives
	 * 0 in int arithmetic. progress * 100 overflows an int once progress passes about 21 million.
	 */
	private int progress;
	private int totalSize;
	/**
	 * uploadStatus and status are two separate byte codes, and this class never relates one to the
	 * other.
	 */
	private byte uploadStatus;
	private byte status;
	private long lastUploadTime;
	private long createTime;
	/**
	 * pushType and pushIndustry are independent byte codes, next to the int classification fields
	 * below.
	 */
	private byte pushType;
	private byte pushIndustry;
	private int shareClassify;
	private int industryClassify;
	private int bindUid;
	private String concatProductId;

	public long getQueueId() {
		return queueId;
	}

	public void setQueueId(long queueId) {
		this.queueId = queueId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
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

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(int totalSize) {
		this.totalSize = totalSize;
	}

	public byte getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(byte uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public long getLastUploadTime() {
		return lastUploadTime;
	}

	public void setLastUploadTime(long lastUploadTime) {
		this.lastUploadTime = lastUploadTime;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public byte getPushType() {
		return pushType;
	}

	public void setPushType(byte pushType) {
		this.pushType = pushType;
	}

	public byte getPushIndustry() {
		return pushIndustry;
	}

	public void setPushIndustry(byte pushIndustry) {
		this.pushIndustry = pushIndustry;
	}

	public int getShareClassify() {
		return shareClassify;
	}

	public void setShareClassify(int shareClassify) {
		this.shareClassify = shareClassify;
	}

	public int getIndustryClassify() {
		return industryClassify;
	}

	public void setIndustryClassify(int industryClassify) {
		this.industryClassify = industryClassify;
	}

	public int getBindUid() {
		return bindUid;
	}

	public void setBindUid(int bindUid) {
		this.bindUid = bindUid;
	}

	public String getConcatProductId() {
		return concatProductId;
	}

	public void setConcatProductId(String concatProductId) {
		this.concatProductId = concatProductId;
	}
}
