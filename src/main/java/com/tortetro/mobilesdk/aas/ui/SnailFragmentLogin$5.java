package com.tortetro.mobilesdk.aas.ui;

import android.view.View;

final class SnailFragmentLogin$5 implements View.OnClickListener {
	private SnailFragmentLogin outerLogin;

	SnailFragmentLogin$5(SnailFragmentLogin login) {
		outerLogin = login;
	}

	public final void onClick(View view) {
		// Toggles the account popup: closes it if showing, otherwise opens it.
		if (outerLogin.isPopwinShow()) {
			outerLogin.mPopWin.dismiss();
		} else {
			outerLogin.showAccountPopup();
		}
	}
}
