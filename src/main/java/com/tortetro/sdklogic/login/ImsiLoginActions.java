/*
 * Starts a SIM-based login through ImsiLoginRequest after clearing the stored ad id, so an ad id
 * saved earlier does not remain once this login begins.
 */
package com.tortetro.sdklogic.login;

import android.app.Activity;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.localdata.sharedprefs.SharedWriter;
import com.tortetro.sdkcore.login.imsi.ImsiLoginRequest;
import com.tortetro.sdkcore.sms.SmsFacade;
import com.tortetro.sdkcore.util.PhoneUtil;
import com.tortetro.sdklogic.open.listener.OnLoginListener;

public final class ImsiLoginActions {

    private static void loginWithImsi(Activity context, final OnLoginListener listener) {
        new SharedWriter().clearAdId();
        ImsiLoginRequest imsiLoginRequest = new ImsiLoginRequest();
        PhoneUtil.getSimUuid(context);
        imsiLoginRequest.loginByImsi(context, new LoginCallbackListener() {
            // Both outcomes unregister the SMS receiver before notifying the listener, so the
            // receiver is released whether login fails or succeeds. Failures carry a null message.
            @Override
            public void end(int code, int errorCode) {
                SmsFacade.unregisterSmsReceiver();
                listener.onFailure(errorCode, null);
            }

            @Override
            public void forwardTo() {
                SmsFacade.unregisterSmsReceiver();
                listener.onSuccess();
            }
        });
    }
}
