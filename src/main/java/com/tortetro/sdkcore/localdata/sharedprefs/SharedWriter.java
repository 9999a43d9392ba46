/*
 * Removes SDK preference entries through PrefsStore, one key per clear call, and removes accounts
 * from AccountManager2.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.text.TextUtils;

import com.tortetro.mobilesdk.AccountManager2;

public final class SharedWriter extends SharedPrefsBase {

	public final void clearAdId() {
		PrefsStore.clear(this.context, "a_i");
	}


	private void clearAlias() {
		PrefsStore.clear(this.context, "alias");
	}


	private void clearFastLogin() {
		PrefsStore.clear(this.context, "i_f_l");
	}


	public final void clearPhoneNumber() {
		PrefsStore.clear(this.context, "i_p_n");
	}


	public final void clearOldDeviceMac() {
		PrefsStore.clear(this.context, "o_d_m");
	}


	/**
	 * Removes the lower-cased account from AccountManager2; a null or empty key does nothing.
	 */
	public final void saveAccountKey(String accountKey) {
		if (!TextUtils.isEmpty(accountKey)) {
			accountKey = accountKey.toLowerCase();
			AccountManager2.getInstance(this.context).removeAccount(this.context, accountKey);
		}
	}


	/**
	 * Clears ten session-related entries and leaves the account, password and ad id in place. The
	 * cached-password key is built from the current ad id, so this must run before clearAdId;
	 * after that the key would be just "c_p" and the per-ad-id entry would remain.
	 */
	public final void clearSession() {
		PrefsStore.clear(this.context, "t_k");
		PrefsStore.clear(this.context, "s_i");
		PrefsStore.clear(this.context, "sso_s_i");
		PrefsStore.clear(this.context, "sso");
		PrefsStore.clear(this.context, "u_d");
		PrefsStore.clear(this.context, "r_a_u");
		PrefsStore.clear(this.context, "r_o_s");
		PrefsStore.clear(this.context, "i_em");
		PrefsStore.clear(this.context, "c_p" + new SharedReader().getAdId());
		PrefsStore.clear(this.context, "n_n");
	}
}
