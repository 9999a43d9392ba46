package com.tortetro.sdklogic.open.listener;

/**
 * 账户回调接口
 */
public interface OnAccountListener extends SnailGeneralListener {

}
