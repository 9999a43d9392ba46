/*
 * Handles messages on the given looper. A message whose what is 1 carries share parameters in its
 * Bundle; they are passed as a six-element array to MobileShareSDKWrapper with the WECHAT channel
 * constant, and the result is logged. Any other code is ignored.
 */
package com.pelverel.libapplicationkit;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.snail.mobilesharesdk.MobileShareSDKWrapper;

/**
 * Runs the SDK work that SnailAnySDKKit posts to the UI thread: what==1 is a WeChat share.
 */
public class SnailAnySDKHandler extends Handler {
    private final ApplicationActivity activity;

    public SnailAnySDKHandler(Looper looper, ApplicationActivity activity) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            Bundle bundle = msg.getData();
            // The array order is path, url, title, drawableName, nShareType, bToFriend. Missing
            // int or boolean keys read as 0 and false.
            Object[] params = {bundle.getString("path"), bundle.getString("url"), bundle.getString("title"),
                    bundle.getString("drawableName"), bundle.getInt("nShareType"), bundle.getBoolean("bToFriend")};
            int result = MobileShareSDKWrapper.getInstance().shareFunction(activity, SnailAnySDKKit.WECHAT, params);
            Log.d("TAG", "===========WeChatShare result " + result);
        }
    }
}
