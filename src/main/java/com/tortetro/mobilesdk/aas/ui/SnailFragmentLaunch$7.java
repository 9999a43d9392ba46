package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentLaunch$7 implements View.OnClickListener {
	private SnailFragmentLaunch outerLaunch;

	SnailFragmentLaunch$7(SnailFragmentLaunch launch) {
		outerLaunch = launch;
	}

	public final void onClick(View view) {
		// Opens password retrieval. No terms check is needed here.
		outerLaunch.mainActivity.showFragment(SnailRetrievePwdFragment.class);
	}
}
