/*
 * Closes the captcha dialog through cancelAndDismiss, so the callback's cancle runs before the
 * dialog disappears.
 */
package com.tortetro.mobilesdk.cardpay;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
	private CaptchaDialog dialog;

	CloseClickListener(CaptchaDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.cancelAndDismiss();
	}
}
