package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentLogin$3 implements android.view.View.OnClickListener {
	private SnailFragmentLogin outerLogin;

	SnailFragmentLogin$3(SnailFragmentLogin login) {
		outerLogin = login;
	}

	public final void onClick(View view) {
		// Opens registration, the same target as goToRegister.
		outerLogin.mainActivity.showFragment(SnailFragmentRegister.class);
	}
}
