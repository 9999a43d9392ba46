/*
 * Checks the typed captcha. Empty input gets a toast and keeps the dialog open; otherwise the text
 * goes to the shared callback and the dialog closes.
 */
package com.tortetro.mobilesdk.cardpay;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.util.DeviceUtils;

final class ValidateClickListener implements View.OnClickListener {
	private CaptchaDialog dialog;

	ValidateClickListener(CaptchaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		String captcha = this.dialog.captchaInput.getText().toString();

		if (TextUtils.isEmpty(captcha)) {
			DeviceUtils.showToast("验证码不能为空！");
		} else {
			this.dialog.callback.callback(captcha);
			// This is a plain dismiss, so the callback's cancle is not called here.
			this.dialog.dismiss();
		}
	}
}
