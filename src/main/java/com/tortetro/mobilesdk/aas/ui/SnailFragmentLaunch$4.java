package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

import com.tortetro.sdkcore.util.DeviceUtils;

final class SnailFragmentLaunch$4 implements View.OnClickListener {
	private SnailFragmentLaunch outerLaunch;

	SnailFragmentLaunch$4(SnailFragmentLaunch launch) {
		outerLaunch = launch;
	}

	public final void onClick(View view) {
		// One-key login starts only when the terms box is checked. Otherwise a toast asks the user
		// to agree first.
		if (outerLaunch.termsCheckBox.isChecked()) {
			new LoginProgressDialog(outerLaunch.mainActivity).login(outerLaunch);
		} else {
			DeviceUtils.showToast("请先阅读并同意用户协议");
		}
	}
}
