/*
 * Send-code button handler: locks the button and starts the dialog's countdown, then asks the
 * server for an SMS code for the voucher manager's payload and reports the result in a toast.
 */
package com.tortetro.mobilesdk.purchase;

import android.view.View;

import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.entry.SdkConfig;
import com.tortetro.sdkcore.model.SnailOrdinaryListener;
import com.tortetro.sdkcore.util.DeviceUtils;

final class SendCodeClickListener implements View.OnClickListener {
	private SmsCodeDialog dialog;

	SendCodeClickListener(SmsCodeDialog smsCodeDialog) {
		dialog = smsCodeDialog;
	}

	@Override
	public final void onClick(View v) {

		// The button is disabled before the request so further taps cannot send again; it is
		// enabled again by a failure branch below or by the dialog's countdown-finished callback.
		dialog.getCodeBtn.setEnabled(false);
		dialog.timer.startTimer(SdkConfig.getInstance()
				.getCountdownTime());

		SnailOrdinaryListener listener = new SnailOrdinaryListener() {
			@Override
			public void result(int code) {
				switch (code) {
				case 0:
					DeviceUtils.showToast("验证码发送成功！");
					break;
					
				case -7:
					// Each failure branch clears the timer's isRun flag and enables the button
					// again so the user can retry at once; codes -7 and -16 only differ in the
					// number shown in brackets.
					dialog.timer.isRun = false;
					DeviceUtils.showToast("服务器返回数据异常"+DeviceUtils.wrapInBrackets(1121));
					dialog.getCodeBtn.setEnabled(true);
					break;
					
				case -16:
					dialog.timer.isRun = false;
					DeviceUtils.showToast("服务器返回数据异常"+DeviceUtils.wrapInBrackets(1122));
					dialog.getCodeBtn.setEnabled(true);
					break;
				
				default:
					dialog.timer.isRun = false;
					DeviceUtils.showToast("获取验证码失败！");
					dialog.getCodeBtn.setEnabled(true);
					break;
				}

			}
		};
		
		// The payload is the same value the dialog's hint shows in brackets after the phone label.
		GameSDKServerUtil.getSmsCode(dialog.voucherManager.getPayload(), listener);
	}
}
