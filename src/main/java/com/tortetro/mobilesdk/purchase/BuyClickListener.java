/*
 * Handles the buy button. When recharge is on and a top-up is needed for the truncated product
 * price, it closes the dialog and opens the order page; otherwise it goes to
 * CouponDialog.onBuyClicked.
 */
package com.tortetro.mobilesdk.purchase;

import android.view.View;

import com.tortetro.mobilesdk.util.GameSDKServerUtil;

final class BuyClickListener implements View.OnClickListener {
    private CouponDialog dialog;

    BuyClickListener(CouponDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.recharge) {
            if (dialog.couponManager.needsTopUp((int) dialog.order.getProductPrice())) {
                dialog.dismiss();
                GameSDKServerUtil.openOrderPage(dialog.activity, "", 0);
            } else {
                dialog.onBuyClicked();
            }
        } else {
            dialog.onBuyClicked();
        }
    }
}
