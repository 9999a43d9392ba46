package com.tortetro.mobilesdk.aas.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.tortetro.sdkcore.localdata.sharedprefs.SharedReader;
import com.tortetro.sdkcore.util.ApiConstants;

final class SnailFragmentLogin$1 implements TextWatcher {
	private SnailFragmentLogin outerLogin;

	SnailFragmentLogin$1(SnailFragmentLogin login) {
		outerLogin = login;
	}

	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	/**
	 * Looks up a stored value for the trimmed account text and puts it in the password field,
	 * clearing the field when nothing is stored. This runs on every edit, including setText from
	 * code.
	 */
	public final void afterTextChanged(Editable s) {
		String password = new SharedReader().getAccountHash(s.toString().trim());
		if (!TextUtils.isEmpty(password)) {
			if (password.length() > ApiConstants.RETRY_COUNT) {
				password = password.substring(0, ApiConstants.RETRY_COUNT);
			} else {
				ApiConstants.RETRY_COUNT = password.length();
			}
			outerLogin.passwordInput.setText(password);
		} else {
			outerLogin.passwordInput.setText("");
		}
	}
}
