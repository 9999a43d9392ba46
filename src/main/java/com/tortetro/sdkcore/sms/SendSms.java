/*
 * Base for SMS senders. It sends a text with a broadcast PendingIntent built from the subclass's
 * getIntent, then arms a 20-second main-thread timeout that reports -15 unless cancelTimeout runs
 * first. Subclasses register a receiver for that intent in regSmsReceiver and report through the
 * shared listener. Any exception while sending reports -4.
 */
package com.tortetro.sdkcore.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.tortetro.sdkcore.entry.SdkEntry;

/**
 * 发短信的抽象类
 * 
 */
public abstract class SendSms {

    protected Context context;
    protected SmsListener listener;
    // 超时任务
    private Runnable timeoutTask;
    // 主线程Handler, 用于超时回调
    private Handler handler;

    protected SendSms() {
        // Context and the main-looper Handler are fixed at construction, so timeout callbacks
        // always run on the main thread.
        context = SdkEntry.getInstance().getContext();
        // 初始化Handler
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 取消超时
     */
    protected final void cancelTimeout() {
        // The null checks cover a call made before any send has armed a timeout.
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * 发送短信
     * 
     * @param destinationAddress
     * @param text
     * @throws Exception
     */
    private void sendSms(String destinationAddress, String text, Bundle bundle) throws Exception {
        try {
            PendingIntent mPI;
            Intent intent = getIntent();
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Bundle extras ride on the intent, so the sent-status broadcast carries them back to
            // the receiver.
            mPI = PendingIntent.getBroadcast(context, 0, intent, 0);
            SmsManager.getDefault().sendTextMessage(destinationAddress, null, text, mPI, null);
            // 设置20秒超时
            handler.postDelayed(timeoutTask = new Runnable() {
                public final void run() {
                    listener.finish(-15);
                }
            }, 20000L);
        } catch (Exception e) {
            listener.finish(-4);
        }
    }

    protected abstract void unRegSmsReceiver();

    /**
     * 注册短信接收器
     */
    public abstract void regSmsReceiver();

    /**
     * 短信发送结果广播使用的Intent
     * 
     * @return
     */
    protected abstract Intent getIntent();

    public interface SmsListener {
        void finish(int resultCode);
    }

    /**
     * @param listener
     */
    private void setListener(SmsListener listener) {
        this.listener = listener;
    }
}
