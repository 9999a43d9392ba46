// Stand-in for the maker's closed pay SDK interface com.snail.pay.sdk.listener.PaymentCenterListener.
package com.snail.pay.sdk.listener;

import android.content.Context;

/** Callbacks of the charge centre. */
public interface PaymentCenterListener {
    /** finishPayProcess: 1 paid, 2 not paid. */
    interface OnFinishListener {
        void finishPayProcess(int resultCode);

        void loginProcess(Context context, LoginListener listener);
    }
}
