package com.tortetro.mobilesdk.aas.ui;

import com.tortetro.mobilesdk.SnailMiscCallbackListener;
import com.tortetro.sdkcore.aas.logic.LoginCallbackListener;

/**
 * Handles the role-data fetch. forwardTo continues with the cached rows, while end reports
 * errorCode and closes the activity.
 */
final class SnailFragmentChooseRole$1 implements LoginCallbackListener {
	private SnailFragmentChooseRole role;

	SnailFragmentChooseRole$1(SnailFragmentChooseRole role) {
		this.role = role;
	}

	public final void forwardTo() {
		role.handleRoles();
	}

	public final void end(int team, int errorCode) {
		role.progressDialog.dismiss();
		SnailMiscCallbackListener.finishLoginProcess(role.mainActivity, errorCode);
		role.mainActivity.finish();
	}
}
