/*
 * Back button handler for the SMS code dialog: closes it, then reopens a CouponDialog with the
 * same activity, order and recharge flag.
 */
package com.tortetro.mobilesdk.purchase;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private SmsCodeDialog dialog;

	BackClickListener(SmsCodeDialog smsCodeDialog) {
		dialog = smsCodeDialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		new CouponDialog(dialog.activity, dialog.md, dialog.isRecharge).show();
	}
}
