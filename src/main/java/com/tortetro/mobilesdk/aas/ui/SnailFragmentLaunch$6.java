package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentLaunch$6 implements View.OnClickListener {
	private SnailFragmentLaunch outerLaunch;

	SnailFragmentLaunch$6(SnailFragmentLaunch launch) {
		outerLaunch = launch;
	}

	public final void onClick(View view) {
		// The back button hands off to the activity's own back handling.
		outerLaunch.mainActivity.onBackPressed();
	}
}
