package com.tortetro.sdkcore.open;

/** Password reset steps: 0 ok, -1 failed. */
public interface ResetPwdListener {
	void result(int code);
}
