/*
 * Reacts to the captcha check started by a pay tap. With a captcha, it stores the card details and
 * opens a CaptchaDialog whose entered text is set on cardPay before submitting. Without one, it
 * submits directly; on error, it only reports the error. Each path first dismisses the fragment's
 * loading dialog.
 */
package com.tortetro.mobilesdk.cardpay;

import android.graphics.Bitmap;

import com.tortetro.sdkcore.util.DeviceUtils;

final class PayCaptchaListener implements GetTorteTroCardCaptchaListener {
	private String cardNo;
	private String cardPassword;
	final PayClickListener clickListener;

	PayCaptchaListener(PayClickListener clickListener, String cardNo,
			String cardPassword) {
		this.clickListener = clickListener;
		this.cardNo = cardNo;
		this.cardPassword = cardPassword;
	}

	@Override
	public final void hasCaptcha(Bitmap captchaImage) {
		this.clickListener.fragment.loadingDialog.dismiss();
		this.clickListener.fragment.cardPay.setCardNo(this.cardNo);
		this.clickListener.fragment.cardPay.setCardPassword(this.cardPassword);
		// The dialog requests and shows its own captcha image when constructed.
		CaptchaDialog dialog = new CaptchaDialog(
				this.clickListener.fragment.mainActivity,
				this.clickListener.fragment.cardPay,
				new SnailCaptchaDialogCallback() {
					private PayCaptchaListener self = PayCaptchaListener.this;

					@Override
					public final void callback(String captcha) {
						self.clickListener.fragment.cardPay.setCaptcha(captcha);
						self.clickListener.fragment.submitPayment();
					}

					@Override
					public final void cancle() {

					}
				});
		dialog.show();
	}

	@Override
	public final void notCaptcha() {
		this.clickListener.fragment.loadingDialog.dismiss();
		this.clickListener.fragment.submitPayment();
	}

	@Override
	public final void getCaptchaError() {
		this.clickListener.fragment.loadingDialog.dismiss();
		DeviceUtils.showToast("网络连接异常");
	}
}
