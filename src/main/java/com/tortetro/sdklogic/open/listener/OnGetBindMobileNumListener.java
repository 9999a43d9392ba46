/*
 * Callback for looking up the bound mobile number: onBind receives it, and the constants name
 * result codes, e.g. CODE_NO_NUMBER = 11.
 */
package com.tortetro.sdklogic.open.listener;

/**
 * 获取绑定手机</br>绑定手机的回调接口
 */
public interface OnGetBindMobileNumListener extends OnBindGeneralListener {
	public final int ERROR = 8;
	
	public final int CODE_RATE_LIMITED = 3;
	public final int CODE_SERVER_BUSY = 10;
	public final int CODE_INVALID_MOBILE = 16;
	public final int CODE_NO_NUMBER = 11;
	
	public void onBind(String phoneNum);
}
