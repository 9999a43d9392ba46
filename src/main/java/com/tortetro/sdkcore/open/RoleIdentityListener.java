package com.tortetro.sdkcore.open;

/** Result of a role check: code 0 with {nUserId, cSessionId, sNickname, cPhoto}, or an error code and null. */
public interface RoleIdentityListener {
	void result(int code, String[] roleInfo);
}
