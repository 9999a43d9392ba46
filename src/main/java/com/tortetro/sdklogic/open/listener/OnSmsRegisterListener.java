package com.tortetro.sdklogic.open.listener;

import com.tortetro.sdkcore.register.DownlinkSmsListener;

/**
 * 下行短信验证码
 */
public interface OnSmsRegisterListener extends DownlinkSmsListener{

}
