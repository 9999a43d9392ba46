package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

import com.tortetro.sdkcore.util.DeviceUtils;

final class SnailFragmentLaunch$2 implements View.OnClickListener {
	private SnailFragmentLaunch outerLaunch;

	SnailFragmentLaunch$2(SnailFragmentLaunch launch) {
		outerLaunch = launch;
	}

	public final void onClick(View view) {
		// The count lives on the fragment. Every fourth tap shows the fixed toast text and
		// restarts the count.
		outerLaunch.clickCount++;
		if (outerLaunch.clickCount == 4) {
			DeviceUtils.showToast("2.0.1");
			outerLaunch.clickCount = 0;
		}
	}
}
