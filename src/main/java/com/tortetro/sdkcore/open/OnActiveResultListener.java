package com.tortetro.sdkcore.open;

/** Whether the account must be activated before play. */
public interface OnActiveResultListener {
	void needActive();

	void unwantedActive();
}
