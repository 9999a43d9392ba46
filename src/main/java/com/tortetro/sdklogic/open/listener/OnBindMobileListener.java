/*
 * Callback for binding a mobile number: onSuccess reports success, and the int constants name
 * result codes, several sharing values with sibling listeners, e.g. CODE_SERVER_BUSY = 10.
 */
package com.tortetro.sdklogic.open.listener;

/**
 * 绑定手机的回调接口
 */
public interface OnBindMobileListener extends OnBindGeneralListener {
	public final int ERROR = 8;
	public final int SUCCESS = 4;
	
	public final int CODE_SERVER_BUSY = 10;
	public final int CODE_RETRY_LATER = 18;
	public final int CODE_ACCOUNT_EXISTS = 19;
	public final int CODE_NOT_ALLOWED = 14;
	public final int CODE_EXPIRED = 20;
	public final int CODE_INVALID_MOBILE = 16;
	public final int CODE_CODE_MISMATCH = 17;
	
	public void onSuccess();
}
