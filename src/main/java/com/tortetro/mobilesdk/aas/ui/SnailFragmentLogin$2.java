package com.tortetro.mobilesdk.aas.ui;

import android.text.TextUtils;
import android.view.View;

import com.tortetro.sdkcore.util.DeviceUtils;

final class SnailFragmentLogin$2 implements android.view.View.OnClickListener {
	private SnailFragmentLogin outerLogin;

	SnailFragmentLogin$2(SnailFragmentLogin login) {
		outerLogin = login;
	}

	public final void onClick(View view) {
		String account = outerLogin.accountInput.getText().toString();
		String password = outerLogin.passwordInput.getText().toString();
		// Both fields must be non-empty. Nothing is trimmed, so whitespace-only text passes.
		// Otherwise a toast says both are required.
		if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
			new LoginProgressDialog(outerLogin.mainActivity).loginAccount(outerLogin, outerLogin.accountInput.getText().toString(), outerLogin.passwordInput.getText().toString());
		} else {
			DeviceUtils.showToast("用户名密码不能为空");
		}
	}
}
