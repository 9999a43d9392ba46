/*
 * Callback for requesting an SMS verification code: onSuccess reports the send; codes 10, 14, 16
 * and 17 match OnBindMobileListener's same-named constants.
 */
package com.tortetro.sdklogic.open.listener;

/**
 * 获取短信验证码回调接口
 */
public interface OnGetMobileCodeListener extends OnBindGeneralListener {
	public final int ERROR = 8;
	
	public final int CODE_SIM_ABSENT = 13;
	public final int CODE_SERVER_BUSY = 10;
	public final int CODE_NOT_ALLOWED = 14;
	public final int CODE_INVALID_MOBILE = 16;
	public final int CODE_CODE_MISMATCH = 17;
	public final int CODE_TOO_MANY_ATTEMPTS = 15;
	
	public void onSuccess();
}
