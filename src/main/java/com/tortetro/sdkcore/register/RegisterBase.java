/*
 * Base for the register classes: gives each one a log tag and the SdkEntry context captured when
 * the subclass is constructed.
 */
package com.tortetro.sdkcore.register;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tortetro.sdkcore.entry.SdkEntry;

public abstract class RegisterBase {

    protected String TAG = "SnailRegister";
    protected Context context;
    private Handler mainHandler;

    protected RegisterBase() {
        // The context is read once here, so an instance keeps whatever getContext returned at
        // construction time.
        context = SdkEntry.getInstance().getContext();
        new Handler(Looper.getMainLooper());
    }
}
