/*
 * Holds a user's profile, counters, flags and room fields, filled through setters. Identity rests
 * on userId alone: equals and hashCode ignore every other field. Two copies of one user with
 * different names or counts are therefore equal, and a HashSet or a HashMap key keeps just one of
 * them.
 */
package com.cytelor.abm.pojo;

/**
 * 用户信息
 */
public class UserInfo {
	/**
	 * The only key for equals and hashCode. Changing it while the object is in a HashSet or used
	 * as a HashMap key leaves it in the wrong bucket, so lookups and removals miss it.
	 */
	private int userId;
	private int rank;
	/**
	 * coin, attentionNum and fansNum are plain ints; their setters accept any value, negatives
	 * included.
	 */
	private int coin;
	private int attentionNum;
	private int fansNum;
	private int categoryId;
	/**
	 * An int, whereas AndroidUtil.getDistanceLocation returns a double. A value from there must be
	 * cast or rounded before it is stored here, and the fraction is lost.
	 */
	private int distance;
	private int roomId;
	private int exp;
	private int inviterId;
	private byte sex;
	private byte userType;
	private byte relation;
	private byte mobileVerified;
	private byte emailVerified;
	private byte flag;
	private byte bump;
	private byte recomendFlag;
	private short version;
	private long lastLoginTime;
	private long lastSyncTime;
	private String name;
	/**
	 * Nothing here recomputes spell when name changes. For the userinfo table's spell column,
	 * Spell.getFullSpell gives the value, for example "zhangsan" for "张三".
	 */
	private String spell;
	private String birthday;
	private String avatar;
	private String signature;
	private String status;
	private String mobile;
	private String school;
	private String favorite;
	private String job;
	private String haunt;
	private String photo;
	private String roomName;
	private String roomAvatar;
	private String roomDescription;
	private String intro;
	private String email;
	private String weibo;
	private String remark;
	private String recomendContent;
	private String photo_id;
	/**
	 * A per-object selection mark that is not part of equality. Adding a second copy with the same
	 * userId to a HashSet is refused, so the set shows the isSelect value of whichever copy got in
	 * first.
	 */
	private boolean isSelect;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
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

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getInviterId() {
		return inviterId;
	}

	public void setInviterId(int inviterId) {
		this.inviterId = inviterId;
	}

	public byte getSex() {
		return sex;
	}

	public void setSex(byte sex) {
		this.sex = sex;
	}

	public byte getUserType() {
		return userType;
	}

	public void setUserType(byte userType) {
		this.userType = userType;
	}

	public byte getRelation() {
		return relation;
	}

	public void setRelation(byte relation) {
		this.relation = relation;
	}

	public byte getMobileVerified() {
		return mobileVerified;
	}

	public void setMobileVerified(byte mobileVerified) {
		this.mobileVerified = mobileVerified;
	}

	public byte getEmailVerified() {
		return emailVerified;
	}

	public void setEmailVerified(byte emailVerified) {
		this.emailVerified = emailVerified;
	}

	public byte getFlag() {
		return flag;
	}

	public void setFlag(byte flag) {
		this.flag = flag;
	}

	public byte getBump() {
		return bump;
	}

	public void setBump(byte bump) {
		this.bump = bump;
	}

	public byte getRecomendFlag() {
		return recomendFlag;
	}

	public void setRecomendFlag(byte recomendFlag) {
		this.recomendFlag = recomendFlag;
	}

	public short getVersion() {
		return version;
	}

	public void setVersion(short version) {
		this.version = version;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public long getLastSyncTime() {
		return lastSyncTime;
	}

	public void setLastSyncTime(long lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSpell() {
		return spell;
	}

	public void setSpell(String spell) {
		this.spell = spell;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getFavorite() {
		return favorite;
	}

	public void setFavorite(String favorite) {
		this.favorite = favorite;
	}

	public String getJob() {
		return job;
	}

	public void setJob(String job) {
		this.job = job;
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

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getWeibo() {
		return weibo;
	}

	public void setWeibo(String weibo) {
		this.weibo = weibo;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRecomendContent() {
		return recomendContent;
	}

	public void setRecomendContent(String recomendContent) {
		this.recomendContent = recomendContent;
	}

	public String getPhoto_id() {
		return photo_id;
	}

	public void setPhoto_id(String photo_id) {
		this.photo_id = photo_id;
	}

	public boolean getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	/**
	 * 同一个用户id即同一个用户
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// instanceof is false for null, so equals(null) returns false. It also accepts subclasses,
		// compared on userId alone.
		if (!(o instanceof UserInfo)) {
			return false;
		}
		// Example: two objects that both have userId 42 but different names are equal.
		return userId == ((UserInfo) o).userId;
	}

	@Override
	public int hashCode() {
		// Returns userId itself, which keeps it consistent with equals: equal ids give equal
		// hashes, for example 42 for userId 42.
		return userId;
	}
}
