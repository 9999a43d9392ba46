/*
 * Holds the current login's token, user id, type, status and logged-in flag in one lazily created,
 * process-wide instance. getInstance is synchronized, but the getters and setters are not.
 */
package com.tortetro.sdkcore.login;

/**
 * General Information about Login,such as AccessToken,UserId,login type
 */
public final class LoginSession {
	
	private String accessToken;
	private String userId;

	private int loginType;
	private int loginStatus;
	private boolean loggedIn = false;
	
	private static LoginSession loginSession =null;
	private LoginSession() {
	}
	public static synchronized LoginSession getInstance() {
		if(loginSession ==null){
			loginSession =new LoginSession();
		}
		return loginSession;
	}

	/**
	 * Drops the shared instance so the next getInstance builds a fresh one with default values.
	 * Callers still holding the old reference keep seeing the old object.
	 */
	public static void clearData() {
		loginSession=null;
	}

	
	public final String getAccessToken() {
		return accessToken;
	}
	public final void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	private int getLoginType() {
		return loginType;
	}
	public final void setLoginType(int loginType) {
		this.loginType = loginType;
	}
	public final int getLoginStatus() {
		return loginStatus;
	}
	public final void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}

	private String getUserId() {
		return userId;
	}

	public final void setUserId(String userId) {
		this.userId = userId;
	}
	public final void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}
	public final boolean isLoggedIn() {
		return loggedIn;
	}
}
