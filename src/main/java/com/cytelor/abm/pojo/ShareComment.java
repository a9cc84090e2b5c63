/*
 * Carries one comment on a share and can cross Android component boundaries as a Parcelable.
 * writeToParcel writes three ints, three strings, two bytes, then a long. The protected Parcel
 * constructor reads them back in exactly that order. CREATOR rebuilds instances through that
 * constructor.
 */
package com.cytelor.abm.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享评论
 */
public class ShareComment implements Parcelable {
	private int commentId;
	private int shareId;
	private int userId;
	private String commentContent;
	private String userName;
	private String avatar;
	private byte sex;
	private byte isReply;
	private long commentTime;

	/**
	 * No-argument constructor for building a comment through setters; every field starts at 0 or
	 * null.
	 */
	public ShareComment() {
	}

	/**
	 * Each read must mirror writeToParcel field for field. Adding or reordering a field on only
	 * one side shifts every later read and yields a corrupted comment. readString returns null
	 * where null was written, so null strings survive the round trip.
	 */
	protected ShareComment(Parcel in) {
		commentId = in.readInt();
		shareId = in.readInt();
		userId = in.readInt();
		commentContent = in.readString();
		userName = in.readString();
		avatar = in.readString();
		sex = in.readByte();
		isReply = in.readByte();
		commentTime = in.readLong();
	}

	/**
	 * The order written here defines the layout the Parcel constructor reads back.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(commentId);
		dest.writeInt(shareId);
		dest.writeInt(userId);
		dest.writeString(commentContent);
		dest.writeString(userName);
		dest.writeString(avatar);
		dest.writeByte(sex);
		dest.writeByte(isReply);
		dest.writeLong(commentTime);
	}

	/**
	 * Returns 0 because the object writes no file descriptors into the parcel.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Android finds this static field by name when it unparcels a ShareComment. newArray backs
	 * typed array creation.
	 */
	public static final Creator<ShareComment> CREATOR = new Creator<ShareComment>() {
		@Override
		public ShareComment createFromParcel(Parcel in) {
			return new ShareComment(in);
		}

		@Override
		public ShareComment[] newArray(int size) {
			return new ShareComment[size];
		}
	};

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public byte getIsReply() {
		return isReply;
	}

	public void setIsReply(byte isReply) {
		this.isReply = isReply;
	}

	public long getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(long commentTime) {
		this.commentTime = commentTime;
	}
}
