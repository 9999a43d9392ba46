/*
 * Starts a card payment on tap. An empty card number or password is rejected with a toast.
 * Otherwise it shows the loader and asks the server whether a captcha is needed, continuing in
 * PayCaptchaListener.
 */
package com.tortetro.mobilesdk.cardpay;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.util.DeviceUtils;

final class PayClickListener implements View.OnClickListener {
	final TorteTroCardPayFragment fragment;

	PayClickListener(TorteTroCardPayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		String cardNo = fragment.cardNoInput.getText().toString();
		String cardPassword = fragment.passwordInput.getText().toString();

		if (TextUtils.isEmpty(cardNo) || TextUtils.isEmpty(cardPassword)) {
			DeviceUtils.showToast("卡号或密码不能为空");
		} else {
			fragment.loadingDialog.show();
			new CaptchaRequester()
					.requestCaptcha(new PayCaptchaListener(this, cardNo,
							cardPassword));
		}
	}
}
