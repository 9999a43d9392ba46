package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentLaunch$1 implements View.OnClickListener {
	private SnailFragmentLaunch outerLaunch;

	SnailFragmentLaunch$1(SnailFragmentLaunch launch) {
		outerLaunch = launch;
	}

	/**
	 * Flips the terms checkbox, and does nothing if it is null.
	 */
	public final void onClick(View view) {
		if (outerLaunch.termsCheckBox != null) {
			if (outerLaunch.termsCheckBox.isChecked()) {
				outerLaunch.termsCheckBox.setChecked(false);
			} else {
				outerLaunch.termsCheckBox.setChecked(true);
			}
		}
	}
}
