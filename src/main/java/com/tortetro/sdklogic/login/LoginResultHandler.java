/*
 * Adapts core login callbacks to an OnLoginListener and unregisters the SMS receiver on either
 * outcome.
 */
package com.tortetro.sdklogic.login;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;
import com.tortetro.sdkcore.aas.logic.SnailLog;
import com.tortetro.sdkcore.entry.SdkEntry;
import com.tortetro.sdkcore.login.LoginSession;
import com.tortetro.sdkcore.sms.SmsFacade;
import com.tortetro.sdklogic.open.listener.OnLoginListener;

final class LoginResultHandler implements LoginCallbackListener {

    private OnLoginListener listener;

    public LoginResultHandler(OnLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void end(int i, int errorCode) {

        SmsFacade.unregisterSmsReceiver();
        // Login duration is reported only when a start time was recorded, and the start time is
        // then reset to 0 so the same attempt is not reported twice. For example, a start of 5000
        // and a current time of 8000 reports 3000 ms.
        if (SnailLog.loginStartTime != 0L) {
            long ts = System.currentTimeMillis() - SnailLog.loginStartTime;
            SnailLog.collectLogin(SdkEntry.getInstance().getContext(), ts, 0);
            SnailLog.loginStartTime = 0L;
        }
        LoginSession.getInstance();
        LoginSession.clearData();
        listener.onFailure(errorCode, "");
    }

    @Override
    public void forwardTo() {
        SmsFacade.unregisterSmsReceiver();
        listener.onSuccess();
    }
}
