package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

import com.tortetro.mobilesdk.login.SnailProtocolFragment;

final class SnailFragmentLaunch$3 implements View.OnClickListener {
	private SnailFragmentLaunch outerLaunch;

	SnailFragmentLaunch$3(SnailFragmentLaunch launch) {
		outerLaunch = launch;
	}

	public final void onClick(View view) {
		// Opens SnailProtocolFragment when the underlined terms text is tapped.
		outerLaunch.mainActivity.showFragment(SnailProtocolFragment.class);
	}
}
