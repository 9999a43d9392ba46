package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentLogin$4 implements android.view.View.OnClickListener {
	private SnailFragmentLogin outerLogin;

	SnailFragmentLogin$4(SnailFragmentLogin login) {
		outerLogin = login;
	}

	public final void onClick(View view) {
		// The back button hands off to the activity's own back handling.
		outerLogin.mainActivity.onBackPressed();
	}
}
