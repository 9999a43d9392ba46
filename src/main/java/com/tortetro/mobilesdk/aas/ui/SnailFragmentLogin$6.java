package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentLogin$6 implements android.view.View.OnClickListener {
	private SnailFragmentLogin outerLogin;

	SnailFragmentLogin$6(SnailFragmentLogin login) {
		outerLogin = login;
	}

	public final void onClick(View view) {
		// Opens password retrieval, although initViews hides this button.
		outerLogin.mainActivity.showFragment(SnailRetrievePwdFragment.class);
	}
}
