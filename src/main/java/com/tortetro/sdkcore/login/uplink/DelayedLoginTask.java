/*
 * Runnable that scheduleLogin posts on the main looper 1500 ms after the registration SMS is sent.
 * It starts the first pre-login poll on its owner with the stored activity and listener.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;

final class DelayedLoginTask implements Runnable {
    private UplinkLoginRequest owner;
    private Activity activity;
    private LoginCallbackListener listener;

    DelayedLoginTask(UplinkLoginRequest owner, Activity activity, LoginCallbackListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void run() {
        owner.pollOneKeyPreLogin(activity, listener);
    }
}
