package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;

/**
 * Outcome of a captcha request: an image to show, no captcha needed, or a failed request.
 */
interface GetTorteTroCardCaptchaListener {
	void hasCaptcha(Bitmap captcha);

	void notCaptcha();

	void getCaptchaError();
}
