/*
 * Provides the login flow's SMS sender on top of SendSms and turns the system's sent-status
 * broadcast into a listener result. getInstance lazily creates one sender. regSmsReceiver
 * registers a receiver for the same action that getIntent puts into the sent PendingIntent, so the
 * broadcast fired after sending reaches SmsResultReceiver. That receiver cancels the pending
 * timeout and reports 0 on success or -4 otherwise. unRegSmsReceiver unregisters and clears the
 * singleton, so the next getInstance builds a fresh sender.
 */
package com.tortetro.sdkcore.sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tortetro.sdkcore.util.Logger;

/**
 * 针对登录流程的发短信类. 单例实现
 * 
 */
final class LoginSmsSender extends SendSms {
    /**
     * Action shared by the outgoing result intent and the receiver's filter; both must match or no
     * result arrives.
     */
    private static final String SEND_REG_SMS = "com.snail.mobile.SEND_REG_SMS";
    private static LoginSmsSender instance;
    // 短信接收器
    private SmsResultReceiver resultReceiver;
    // 信息体
    private String messageBody;
    private String TAG = "LoginSendSms";
    private String phoneNumber;

    /**
     * 获取单例
     * 
     * @return
     */
    protected static synchronized LoginSmsSender getInstance() {
        if (null == instance) {
            instance = new LoginSmsSender();
        }
        return instance;
    }

    /**
     * 是否尚未初始化
     * 
     * @return
     */
    protected static boolean isInstanceAbsent() {
        // Lets callers check for a sender without creating one as a side effect.
        return null == instance;
    }

    private LoginSmsSender() {
    }

    public final void regSmsReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SEND_REG_SMS);
        resultReceiver = new SmsResultReceiver();

        context.registerReceiver(resultReceiver, intentFilter);
    }

    protected final void unRegSmsReceiver() {
        Logger.d(TAG, "call unRegSMSReceiver receiver is " + resultReceiver + ", context is "
                + context);
        try {
            if (null != resultReceiver && null != context) {
                context.unregisterReceiver(resultReceiver);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.getMessage(), e);
        } finally {
            // Cleared in finally, so even a failed unregister drops the singleton.
            instance = null;
        }
    }

    protected final Intent getIntent() {
        Intent intent = new Intent(SEND_REG_SMS);
        return intent;
    }

    final class SmsResultReceiver extends BroadcastReceiver {
        private LoginSmsSender sender;

        SmsResultReceiver() {
            super();
            sender = LoginSmsSender.this;
        }

        public final void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            if (SEND_REG_SMS.equals(act)) {
                Logger.d(TAG, "send sms callback");
                Logger.d(TAG, "result code is " + getResultCode());
                // Cancelled first so the 20-second timeout cannot report a second result after
                // this one.
                sender.cancelTimeout();
                // -1 即 Activity.RESULT_OK, 表示发送成功
                if (getResultCode() == -1) {
                    sender.listener.finish(0);
                } else {
                    sender.listener.finish(-4);
                }
            }
        }
    }
}
