package com.tortetro.sdklogic.open.listener;

/**
 * 切换用户登陆回调接口
 */
public interface OnSwitchAccountListener extends SnailGeneralListener {

}
