package com.tortetro.mobilesdk.cardpay;

/**
 * Result of the captcha dialog: the typed code, or cancle() when it is closed without one.
 */
public interface SnailCaptchaDialogCallback {
	void callback(String captcha);

	void cancle();
}
