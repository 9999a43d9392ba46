/*
 * Sends an order-check request for the current order when the copy button is tapped and shows the
 * server's answer in a toast. The button is disabled while the request runs, and the callback
 * decides whether it comes back: only result 0 leaves it disabled. The request body comes from
 * CouponDialog.buildOrderJson, whose JSONException is caught here.
 */
package com.tortetro.mobilesdk.purchase;

import android.view.View;

import com.tortetro.sdkcore.aas.logic.CoolPlayServerUtil;
import com.tortetro.sdkcore.util.DeviceUtils;
import com.tortetro.sdkcore.util.Logger;

import org.json.JSONException;

final class CopyOrderClickListener implements View.OnClickListener {
    final CouponDialog dialog;

    CopyOrderClickListener(CouponDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        CouponDialog cd = this.dialog;
        // Disabling before the request blocks repeat taps while a check is in flight.
        cd.copyOrderButton.setEnabled(false);
        CoolPlayServerUtil util = CoolPlayServerUtil.getInstance();

        try {
            CopyOrderClickListener listener = this;
            util.sendOrderCheck((int) dialog.order.getProductPrice(), dialog.order.getSerial(), dialog.buildOrderJson(), new CoolPlayServerUtil.CopyOrderListener() {
                @Override
                public final void result(int code) {
                    switch (code) {
                        case -3:
                            listener.dialog.copyOrderButton.setEnabled(true);
                            DeviceUtils.showToast("没有优惠！");
                            return;
                        case -2:
                            listener.dialog.copyOrderButton.setEnabled(true);
                            DeviceUtils.showToast("无法连接服务器");
                            return;
                        case -1:
                            listener.dialog.copyOrderButton.setEnabled(true);
                            DeviceUtils.showToast("当前订单不在活动范围内！");
                            return;
                        case 0:
                            // Success keeps the button off, so the same order is not sent again
                            // from this dialog.
                            listener.dialog.copyOrderButton.setEnabled(false);
                            DeviceUtils.showToast("您的订单已复制！");
                            return;
                    }
                    // Any unlisted code, e.g. 5, re-enables the button and shows the raw code.
                    listener.dialog.copyOrderButton.setEnabled(true);
                    DeviceUtils.showToast("Server ErrorCode：" + code);
                }
            });
        } catch (JSONException e) {
            Logger.error("TAG", e.getMessage(), e);
            DeviceUtils.showToast("没有优惠！");
        }
    }
}
