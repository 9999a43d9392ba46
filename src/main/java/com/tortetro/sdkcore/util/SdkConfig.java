package com.tortetro.sdkcore.util;

import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * Access values of the signed (securityInfo) requests: this app's id and key given at init.
 */
public final class SdkConfig {
	private static final int KEY_LENGTH = 16;

	/** accessId: the app id. */
	public static int getSdkVersion() {
		return SdkEntry.getInstance().getAppId();
	}

	/** accessType. */
	public static int getKeyLength() {
		return KEY_LENGTH;
	}

	/** accessPasswd: the app key. */
	public static String getSecretKey() {
		return SdkEntry.getInstance().getAppKey();
	}

	public static String getSignKey() {
		return SdkEntry.getInstance().getAppKey();
	}
}
