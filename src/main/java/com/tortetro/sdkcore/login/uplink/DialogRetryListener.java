/*
 * Click handler for the positive button of the one-key SMS dialog built in showOneKeyDialog. A
 * click calls sendRegisterSms on the owning request with the activity and listener captured when
 * the dialog was built.
 */
package com.tortetro.sdkcore.login.uplink;

import android.app.Activity;
import android.content.DialogInterface;

import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;

final class DialogRetryListener implements DialogInterface.OnClickListener{
    private UplinkLoginRequest owner;
    private Activity activity;
    private LoginCallbackListener listener;

    DialogRetryListener(UplinkLoginRequest owner, Activity activity, LoginCallbackListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        owner.sendRegisterSms(activity, listener);
    }
}
