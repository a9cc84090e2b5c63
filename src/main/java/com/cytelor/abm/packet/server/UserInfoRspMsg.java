/*
 * Holds a user's profile as returned under command 519, from identity, counts and location to
 * personal details and an attached room. Values arrive through setters; a few getters substitute
 * fallbacks for empty strings. toString builds a single-line dump from the getters, so those
 * fallbacks also shape the text it prints.
 */
package com.cytelor.abm.packet.server;

import com.cytelor.abm.packet.ResponseMessage;
import com.cytelor.abm.util.StringUtils;

public class UserInfoRspMsg extends ResponseMessage {
	/**
	 * Also serves as the nickname fallback: getNickname returns this id as text when no nickname
	 * is stored.
	 */
	private int destUserId; // 目标userId
	private String mobile;
	private String nickname;
	private String avatar;
	private short version;
	private byte sex;
	/**
	 * Field and accessors keep the spelling brithday, and toString prints it under that label.
	 */
	private String brithday;
	private int rank;
	private int coin;
	private int attentionNum;
	private int fansNum;
	private byte relation;
	private byte userType;
	private long lastupTime; // 时间
	/**
	 * Longitude and latitude are kept as strings and passed through unchanged, with no parsing or
	 * range check.
	 */
	private String lon;
	private String lat;
	private String signature;
	private int categoryId;
	/**
	 * Profile state is a String and is separate from the byte status field below.
	 */
	private String state;
	private String school;
	private String fond;
	private String career;
	private String haunt;
	/**
	 * getPhoto returns this field unchanged, and toString reads the field directly, with the same
	 * result.
	 */
	private String photo;
	/**
	 * Room fields are plain values; roomId stays 0 until set, and the string room fields stay
	 * null.
	 */
	private int roomId;
	private String roomName;
	private String roomAvatar;
	private String roomDescription;
	/**
	 * Reply status byte, printed first by toString.
	 */
	private byte status;
	private int exp;
	private String intro;
	private byte bump; // 撞一撞
	private String remark; // 备注

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * The constructor tags every instance with command 519 so the reply type travels with the
	 * object.
	 */
	public UserInfoRspMsg() {
		setCommand(519);
	}

	public byte getStatus() {
		return status;
	}

	public void setStatus(byte status) {
		this.status = status;
	}

	public int getDestUserId() {
		return destUserId;
	}

	public void setDestUserId(int destUserId) {
		this.destUserId = destUserId;
	}

	/**
	 * Unlike getMobile in MobileVerifyResultRspMsg, this returns the stored value with no
	 * fallback.
	 */
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getNickname() {
		// If StringUtils.isEmpty reports the nickname empty, the destination user id is returned
		// as text; for example destUserId 42 with no nickname gives "42".
		if (StringUtils.isEmpty(nickname)) {
			return String.valueOf(getDestUserId());
		}
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		// Returns "" whenever StringUtils.isEmpty reports the avatar empty; otherwise the stored
		// string.
		if (StringUtils.isEmpty(avatar)) {
			return "";
		}
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public String getBrithday() {
		// Same fallback as getAvatar: an empty birthday is returned as "".
		if (StringUtils.isEmpty(brithday)) {
			return "";
		}
		return brithday;
	}

	public void setBrithday(String brithday) {
		this.brithday = brithday;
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

	public byte getRelation() {
		return relation;
	}

	public void setRelation(byte relation) {
		this.relation = relation;
	}

	public byte getUserType() {
		return userType;
	}

	public void setUserType(byte userType) {
		this.userType = userType;
	}

	public long getLastupTime() {
		return lastupTime;
	}

	public void setLastupTime(long lastupTime) {
		this.lastupTime = lastupTime;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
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

	public byte getBump() {
		return bump;
	}

	public void setBump(byte bump) {
		this.bump = bump;
	}

	@Override
	public String toString() {
		// Concatenates label:value pairs with no separator between entries, so status 1 and
		// destUserId 42 begin the text as "status:1destUserId:42".
		StringBuffer sb = new StringBuffer();
		// Most values go through getters, so nickname, avatar and birthday show their fallbacks;
		// categoryId and photo are read straight from the fields. remark is not included in the
		// output.
		sb.append("status:" + getStatus()).append("destUserId:" + getDestUserId()).append("mobile:" + getMobile()).append("nickname:" + getNickname()).append("avatar:" + getAvatar()).append("version:" + getVersion())
				.append("brithday:" + getBrithday()).append("sex:" + getSex()).append("rank:" + getRank()).append("coin:" + getCoin()).append("attentionNum:" + getAttentionNum()).append("fansNum:" + getFansNum())
				.append("relation:" + getRelation()).append("userType:" + getUserType()).append("lastupTime:" + getLastupTime()).append("lon:" + getLon()).append("lat:" + getLat()).append("signature:" + getSignature())
				.append("categoryId:" + categoryId).append("state:" + getState()).append("school:" + getSchool()).append("fond:" + getFond()).append("career:" + getCareer()).append("haunt:" + getHaunt())
				.append("photo:" + photo).append("roomId:" + getRoomId()).append("roomName:" + getRoomName()).append("roomAvatar:" + getRoomAvatar()).append("roomDescription:" + getRoomDescription()).append("exp:" + getExp())
				.append("intro:" + getIntro()).append("bump:" + getBump());
		return sb.toString();
	}
}
