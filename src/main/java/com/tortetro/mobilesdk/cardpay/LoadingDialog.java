/*
 * Provides a cancelable progress dialog with a fixed requesting message, used around captcha and
 * payment requests.
 */
package com.tortetro.mobilesdk.cardpay;

import android.app.Activity;
import android.app.ProgressDialog;

public final class LoadingDialog extends ProgressDialog {
	private LoadingDialog canShow;

	public LoadingDialog(Activity activity) {
		super(activity);
		this.setCancelable(true);
		this.setMessage("正在请求...");
		this.canShow = this;
	}

	@Override
	public final void show() {
		// show and dismiss go through only while canShow is non-null; the constructor points it at
		// this instance.
		if (canShow != null) {
			super.show();
		}
	}

	@Override
	public final void dismiss() {
		if (canShow != null) {
			super.dismiss();
		}
	}
}
