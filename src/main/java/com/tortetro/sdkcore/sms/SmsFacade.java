/*
 * Static entry that unregisters the login SMS receiver, checking isInstanceAbsent first so
 * unregistering never creates a new sender.
 */
package com.tortetro.sdkcore.sms;

/**
 * 短信Facade类
 * 
 */
public final class SmsFacade {

    /**
     * 获取发短信接口
     * 
     * @return
     */
    private static SendSms getSender() {
        return LoginSmsSender.getInstance();
    }

    /**
     * 取消接收器
     */
    public static void unregisterSmsReceiver() {
        if (!LoginSmsSender.isInstanceAbsent()) {
            LoginSmsSender.getInstance().unRegSmsReceiver();
        }
    }

}
