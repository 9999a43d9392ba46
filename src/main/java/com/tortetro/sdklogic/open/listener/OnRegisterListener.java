package com.tortetro.sdklogic.open.listener;

/**
 * 注册回调接口
 */
public interface OnRegisterListener extends SnailGeneralListener {

}
