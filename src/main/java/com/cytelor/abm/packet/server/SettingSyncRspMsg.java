/*
 * Carries a large set of user and room fields under command code 506, set by the constructor:
 * counters such as rank, coin, exp, attentionNum and fansNum; profile strings such as nickname,
 * brithday, email, mobile, avatar, signature and intro; two verified flags held as bytes; photo
 * fields; an inviter id; a room id, name, avatar and description; and a boolean signal. Each
 * getter returns only what its setter stored, so unset numbers read 0, the boolean false and
 * strings null. Names mix camelCase and snake_case, and the accessors keep each as written, for
 * example getMobile_verified and getPhoto_id.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;

/**
 * 设置同步服务器回复
 */
public class SettingSyncRspMsg extends ResponseMessage {
	private int rank;
	private int coin;
	private int attentionNum;
	private int fansNum;
	private byte userType;
	private byte sex;
	private int categoryId;
	/**
	 * Held as a byte rather than a boolean, so any of 256 values can be stored; this class does
	 * not restrict it to 0 and 1.
	 */
	private byte mobile_verified;
	private byte email_verified;
	private String nickname;
	/**
	 * Held as a String with no format check; the accessors keep the name brithday exactly.
	 */
	private String brithday;
	private String email;
	private String mobile;
	private String avatar;
	private String signature;
	private String state;
	private String school;
	private String fond;
	private String career;
	private String haunt;
	/**
	 * photo_id is a String here, while PhotoSetRspMsg and PhotoDeleteRspMsg keep photoId as an
	 * int, so values pass between them only through conversion.
	 */
	private String photo_id;
	private String photo;
	/**
	 * An int that reads 0 until setInviter_id runs; this class gives 0 no special meaning.
	 */
	private int inviter_id;
	/**
	 * Room fields sit in this message beside the user fields; roomId reads 0 and the three room
	 * strings null until set.
	 */
	private int roomId;
	private String roomName;
	private String roomAvatar;
	private String roomDescription;
	private int exp;
	private String intro;
	private String remark;
	/**
	 * A boolean, so it reads false until setSignal is called; its accessor is isSignal, not
	 * getSignal.
	 */
	private boolean signal;

	public SettingSyncRspMsg() {
		setCommand(506);
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public int getCoin() {
		return coin;
	}

	public void setCoin(int coin) {
		this.coin = coin;
	}

	public int getAttentionNum() {
		return attentionNum;
	}

	public void setAttentionNum(int attentionNum) {
		this.attentionNum = attentionNum;
	}

	public int getFansNum() {
		return fansNum;
	}

	public void setFansNum(int fansNum) {
		this.fansNum = fansNum;
	}

	public byte getUserType() {
		return userType;
	}

	public void setUserType(byte userType) {
		this.userType = userType;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public byte getMobile_verified() {
		return mobile_verified;
	}

	public void setMobile_verified(byte mobile_verified) {
		this.mobile_verified = mobile_verified;
	}

	public byte getEmail_verified() {
		return email_verified;
	}

	public void setEmail_verified(byte email_verified) {
		this.email_verified = email_verified;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBrithday() {
		return brithday;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getFond() {
		return fond;
	}

	public void setFond(String fond) {
		this.fond = fond;
	}

	public String getCareer() {
		return career;
	}

	public void setCareer(String career) {
		this.career = career;
	}

	public String getHaunt() {
		return haunt;
	}

	public void setHaunt(String haunt) {
		this.haunt = haunt;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public int getInviter_id() {
		return inviter_id;
	}

	public void setInviter_id(int inviter_id) {
		this.inviter_id = inviter_id;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomAvatar() {
		return roomAvatar;
	}

	public void setRoomAvatar(String roomAvatar) {
		this.roomAvatar = roomAvatar;
	}

	public String getRoomDescription() {
		return roomDescription;
	}

	public void setRoomDescription(String roomDescription) {
		this.roomDescription = roomDescription;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public boolean isSignal() {
		return signal;
	}

	public void setSignal(boolean signal) {
		this.signal = signal;
	}
}
