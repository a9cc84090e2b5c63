package com.cytelor.abm.activity.adapter;

/**
 * One live-room chat message, parsed with Gson from one item of a reply's Detail array; the
 * field names are the JSON keys.
 */
public class ChatMesageList {

	private String ID;
	private String NickName;
	private String HeadImgDomain;
	private String HeadImg;
	private String Remark;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String NickName) {
		this.NickName = NickName;
	}

	public String getHeadImgDomain() {
		return HeadImgDomain;
	}

	public void setHeadImgDomain(String HeadImgDomain) {
		this.HeadImgDomain = HeadImgDomain;
	}

	public String getHeadImg() {
		return HeadImg;
	}

	public void setHeadImg(String HeadImg) {
		this.HeadImg = HeadImg;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String Remark) {
		this.Remark = Remark;
	}
}
