/*
 * Click handler for the negative button of the one-key SMS dialog. It abandons the flow by ending
 * the listener with (0, -2), and does nothing when the listener is null.
 */
package com.tortetro.sdkcore.login.uplink;

import android.content.DialogInterface;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;

final class DialogCancelListener implements DialogInterface.OnClickListener{
    private UplinkLoginRequest owner;

    private LoginCallbackListener listener;

    DialogCancelListener(UplinkLoginRequest owner, LoginCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.end(0, -2);
        }
    }
}
