/*
 * SDK callback for the direct one-key login started by oneKeyLoginDirect. A successful reply goes
 * to the owner's onOneKeyLoginSuccess, which parses it the same way as oneKeyLogin does. A failure
 * shows the server's error text and, if a listener is set, ends it with (0, -11).
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.albedex.SnailSDK;

final class OneKeyLoginCallback implements SnailSDK.Callback {
    private UplinkLoginRequest owner;
    private Activity activity;
    private LoginCallbackListener listener;

    OneKeyLoginCallback(UplinkLoginRequest owner, Activity activity, LoginCallbackListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onCallback(boolean isSuccess, String msg, String[] extendParams, String errmsg) {
        if (isSuccess) {
            owner.onOneKeyLoginSuccess(activity, msg, listener);
        } else {
            DeviceUtils.showToast(errmsg);
            if (listener != null) {
                listener.end(0, -11);
            }
        }
    }
}
