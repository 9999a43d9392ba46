/*
 * Lets a tap on the captcha image fetch a fresh one through the dialog's loadCaptcha, showing the
 * loader meanwhile.
 */
package com.tortetro.mobilesdk.cardpay;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	private CaptchaDialog dialog;

	RefreshClickListener(CaptchaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.loadCaptcha();
	}
}
