package com.tortetro.sdkcore.entry;

/**
 * SDK settings read by the purchase dialogs.
 */
public final class SdkConfig {
	private static SdkConfig instance;

	public static synchronized SdkConfig getInstance() {
		if (instance == null) {
			instance = new SdkConfig();
		}
		return instance;
	}

	/** The SMS code countdown in seconds, the same value as SdkEntry's. */
	public int getCountdownTime() {
		return SdkEntry.getInstance().getCountdownSeconds();
	}
}
