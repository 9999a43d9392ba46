package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

import com.tortetro.sdkcore.util.DeviceUtils;

final class SnailFragmentLaunch$5 implements View.OnClickListener {
	private SnailFragmentLaunch outerLaunch;

	SnailFragmentLaunch$5(SnailFragmentLaunch launch) {
		outerLaunch = launch;
	}

	public final void onClick(View view) {
		// Same terms check as one-key login, then switches to the account and password screen.
		if (outerLaunch.termsCheckBox.isChecked()) {
			outerLaunch.goToLogin();
		} else {
			DeviceUtils.showToast("请先阅读并同意用户协议");
		}
	}
}
