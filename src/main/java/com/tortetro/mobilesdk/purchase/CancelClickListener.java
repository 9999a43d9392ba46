/*
 * Closes the coupon dialog and ends the pay process, passing -2002 as the result code.
 */
package com.tortetro.mobilesdk.purchase;

import android.view.View;

import com.tortetro.sdkcore.open.ProcessCallbacks;

final class CancelClickListener implements View.OnClickListener {
    private CouponDialog dialog;

    CancelClickListener(CouponDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The dialog is dismissed before the pay process is told it finished.
        dialog.dismiss();
        ProcessCallbacks.finishPayProcess(-2002);
    }
}
