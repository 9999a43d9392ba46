package com.tortetro.sdklogic.open.listener;

/**
 * 登陆回调接口
 */
public interface OnLoginListener2 extends SnailGeneralListener {
	
}
