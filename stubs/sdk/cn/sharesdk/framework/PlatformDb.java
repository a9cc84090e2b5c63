/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), the closed SDK's store of a
 * platform's authorized user. Only the getters this project calls. Nothing is ever authorized
 * here (no platform client), so every value stays null.
 */
package cn.sharesdk.framework;

public class PlatformDb {
	private String userId;
	private String userName;
	private String userIcon;
	private String userGender;
	private String token;

	PlatformDb() {
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public String getUserGender() {
		return userGender;
	}

	public String getToken() {
		return token;
	}

	void clear() {
		userId = null;
		userName = null;
		userIcon = null;
		userGender = null;
		token = null;
	}
}
