/*
 * Pay button handler for the SMS code dialog: refuses an empty code with a toast, otherwise closes
 * the dialog and submits the purchase with the voucher manager's selected ids and code.
 */
package com.tortetro.mobilesdk.purchase;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.mobilesdk.util.GameSDKServerUtil;
import com.tortetro.sdkcore.util.DeviceUtils;

final class PayClickListener implements View.OnClickListener {
	private SmsCodeDialog dialog;

	PayClickListener(SmsCodeDialog smsCodeDialog) {
		dialog = smsCodeDialog;
	}

	@Override
	public final void onClick(View v) {

		String code = dialog.editText.getEditableText().toString();
		if (TextUtils.isEmpty(code)) {
			DeviceUtils.showToast("验证码不能为空！");
			return;
		}

		dialog.dismiss();
		// Spaces are removed only after the empty check, so a code typed as "12 34" is sent as
		// "1234".
		code = code.replace(" ", "");
		GameSDKServerUtil.buyProduct(
				dialog.activity,
				dialog.isRecharge,
				dialog.md, dialog.voucherManager.getIds(), 
				code,
				dialog.voucherManager.getCode());
	}
}
