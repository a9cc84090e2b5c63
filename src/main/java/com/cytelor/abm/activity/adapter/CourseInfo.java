/*
 * Holds one live course exactly as Gson fills it from a reply item, each field named after its
 * JSON key, with plain getters and setters and no checks or conversion. IsShow and LiveStates are
 * ints, so an item that lacks either key leaves it at 0, which reads as waiting and not started.
 */
package com.cytelor.abm.activity.adapter;

/**
 * A live course row, parsed with Gson from one item of a reply's Detail array; the field names
 * are the JSON keys. IsShow: 0 waiting, >0 shown, -5 rejected. LiveStates: 0 not started,
 * 1 live, 2 ended.
 */
public class CourseInfo {

	/**
	 * The id is text, so compare course ids with equals rather than by reference.
	 */
	private String ID;
	private String Title;
	private String ImageDomain;
	private String ImageFile;
	/**
	 * Unlike Status and OnPlay below, these two are numbers and carry the codes listed in the
	 * class comment.
	 */
	private int IsShow;
	private int LiveStates;
	/**
	 * StartTime and EndTime are kept as the strings received; nothing in this class parses or
	 * checks them.
	 */
	private String StartTime;
	private String EndTime;
	private String Address;
	private String ForeignLink;
	/**
	 * Status and OnPlay are strings, so any test on them is a text comparison, not a numeric one.
	 */
	private String Status;
	private String OnPlay;
	private String FeedBackMsg;
	/**
	 * PushURL and PushDomain are stored apart and never combined here; whoever uses them decides
	 * how they fit together.
	 */
	private String PushURL;
	private String PushDomain;

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String Title) {
		this.Title = Title;
	}

	public String getImageDomain() {
		return ImageDomain;
	}

	public void setImageDomain(String ImageDomain) {
		this.ImageDomain = ImageDomain;
	}

	public String getImageFile() {
		return ImageFile;
	}

	public void setImageFile(String ImageFile) {
		this.ImageFile = ImageFile;
	}

	public int getIsShow() {
		return IsShow;
	}

	public void setIsShow(int IsShow) {
		this.IsShow = IsShow;
	}

	public int getLiveStates() {
		return LiveStates;
	}

	public void setLiveStates(int LiveStates) {
		this.LiveStates = LiveStates;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String StartTime) {
		this.StartTime = StartTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String EndTime) {
		this.EndTime = EndTime;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String Address) {
		this.Address = Address;
	}

	public String getForeignLink() {
		return ForeignLink;
	}

	public void setForeignLink(String ForeignLink) {
		this.ForeignLink = ForeignLink;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String Status) {
		this.Status = Status;
	}

	public String getOnPlay() {
		return OnPlay;
	}

	public void setOnPlay(String OnPlay) {
		this.OnPlay = OnPlay;
	}

	public String getFeedBackMsg() {
		return FeedBackMsg;
	}

	public void setFeedBackMsg(String FeedBackMsg) {
		this.FeedBackMsg = FeedBackMsg;
	}

	public String getPushURL() {
		return PushURL;
	}

	public void setPushURL(String PushURL) {
		this.PushURL = PushURL;
	}

	public String getPushDomain() {
		return PushDomain;
	}

	public void setPushDomain(String PushDomain) {
		this.PushDomain = PushDomain;
	}
}
