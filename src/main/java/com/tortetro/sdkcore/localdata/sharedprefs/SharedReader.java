/*
 * Reads the SDK's stored login, device and auth values from PrefsStore. Most strings are kept as
 * hex AES ciphertext under PREFS_AES_KEY. They are decrypted only when the stored string is
 * non-empty, so a missing entry yields "" without touching the cipher. Some entries are keyed per
 * ad id, with the stored ad id joined to a suffix, so they read nothing until an ad id is stored.
 * Each call reads storage again, and nothing is cached in the object.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tortetro.mobilesdk.AccountManager2;
import com.tortetro.sdkcore.util.CryptoUtils;
import com.tortetro.sdkcore.util.ImageUtils;
import com.tortetro.sdkcore.util.Logger;
import com.albedex.SnailSDK;
import com.albedex.utils.CommonUtil;

public final class SharedReader extends SharedPrefsBase {
	/**
	 * Decryption succeeds only for values that were encrypted with this same key.
	 */
	private static final String PREFS_AES_KEY = "YOUR_AES_KEY_16B";
	private String TAG = "SharedReader";


	public final boolean isInitialized() {
		return PrefsStore.read(this.context, "i_s", false);
	}


	public final boolean isOk(boolean initialCheck) {
		// initialCheck is returned only when "o_k" has never been written.
		return PrefsStore.read(this.context, "o_k", initialCheck);
	}


	public final String getPhoneNumber() {

		String phoneNumber = PrefsStore.read(this.context, "i_p_n", "");
		if (!TextUtils.isEmpty(phoneNumber)) {
			phoneNumber = CryptoUtils.aesDecryptHex(phoneNumber, PREFS_AES_KEY);
		}
		return phoneNumber;
	}


	public final boolean hasPhoneNumber() {
		return !TextUtils.isEmpty(getPhoneNumber());
	}


	public final boolean isInputIdLogin() {
		return PrefsStore.read(this.context, "i_i_l", false);
	}


	private String getFastLogin() {

		String fastLogin = PrefsStore.read(this.context, "i_f_l", "");
		if (!TextUtils.isEmpty(fastLogin)) {
			fastLogin = CryptoUtils.aesDecryptHex(fastLogin, PREFS_AES_KEY);
		}
		return fastLogin;
	}


	/**
	 * The login library's UUID wins. An exception or an empty value falls back to the cached
	 * decrypted UUID, which is "" when nothing is cached.
	 */
	public final String getUuid() {
		String uuid = "";
		try {
			uuid = SnailSDK.getLoginUUID();
		} catch (Exception e) {
			Logger.error(this.TAG, "get billing uuid error");
			Logger.warn(this.TAG, e);
			return getCachedUuid();
		}

		if (TextUtils.isEmpty(uuid)) {
			uuid = getCachedUuid();
		}

		return uuid;
	}


	private String getCachedUuid() {

		String uuid = PrefsStore.read(this.context, "ca_u", "");
		if (!TextUtils.isEmpty(uuid)) {
			uuid = CryptoUtils.aesDecryptHex(uuid, PREFS_AES_KEY);
		}
		return uuid;
	}


	public final boolean hasCachedUuid() {
		return !TextUtils.isEmpty(getCachedUuid());
	}


	private boolean hasFastLogin() {
		String fastLogin = PrefsStore.read(this.context, "i_f_l", "");
		if (!TextUtils.isEmpty(fastLogin)) {
			fastLogin = CryptoUtils.aesDecryptHex(fastLogin, PREFS_AES_KEY);
		}
		return !TextUtils.isEmpty(fastLogin);
	}


	private String getOldDeviceMac() {
		String mac = PrefsStore.read(this.context, "o_d_m", "");
		if (!TextUtils.isEmpty(mac)) {
			mac = CryptoUtils.aesDecryptHex(mac, PREFS_AES_KEY);
		}
		return mac;
	}


	public final String getAdId() {
		String adId = PrefsStore.read(this.context, "a_i", "");
		if (!TextUtils.isEmpty(adId)) {
			adId = CryptoUtils.aesDecryptHex(adId, PREFS_AES_KEY);
		}
		return adId;
	}


	public final boolean hasAdId() {
		return !TextUtils.isEmpty(getAdId());
	}


	private String getAuthOpenId() {
		String authOpenId = PrefsStore.read(this.context, "a_o", "");
		if (!TextUtils.isEmpty(authOpenId)) {
			authOpenId = CryptoUtils.aesDecryptHex(authOpenId, PREFS_AES_KEY);
		}
		return authOpenId;
	}


	private String getAuthRefreshToken() {
		String refreshToken = PrefsStore.read(this.context, "a_r", "");
		if (!TextUtils.isEmpty(refreshToken)) {
			refreshToken = CryptoUtils.aesDecryptHex(refreshToken, PREFS_AES_KEY);
		}
		return refreshToken;
	}


	private String getAuthToken() {
		String token = PrefsStore.read(this.context, "a_t", "");
		if (!TextUtils.isEmpty(token)) {
			token = CryptoUtils.aesDecryptHex(token, PREFS_AES_KEY);
		}
		return token;
	}


	// Concatenation of the three stored parts, or null when none is stored
	public final String getAuthCombined() {

		String authOpenId = PrefsStore.read(this.context, "a_o", "");
		if (!TextUtils.isEmpty(authOpenId)) {
			authOpenId = CryptoUtils.aesDecryptHex(authOpenId, PREFS_AES_KEY);
		}

		String authRefreshToken = PrefsStore.read(this.context, "a_r", "");
		if (!TextUtils.isEmpty(authRefreshToken)) {
			authRefreshToken = CryptoUtils.aesDecryptHex(authRefreshToken, PREFS_AES_KEY);
		}


		String authToken = PrefsStore.read(this.context, "a_t", "");
		if (!TextUtils.isEmpty(authToken)) {
			authToken = CryptoUtils.aesDecryptHex(authToken, PREFS_AES_KEY);
		}

		// For example, open id "a", refresh token "" and token "c" give "ac".
		String result = authOpenId + authRefreshToken + authToken;

		// All three empty gives null rather than "", so callers must handle null; hasAuth does
		// through isEmpty.
		if (TextUtils.isEmpty(authOpenId) && TextUtils.isEmpty(authRefreshToken) && TextUtils.isEmpty(authToken)) {
			result = null;
		}
		return result;
	}


	public final boolean hasAuth() {
		return !TextUtils.isEmpty(getAuthCombined());
	}


	public final String getPassword() {
		String password = PrefsStore.read(this.context, "n_n_u", "");
		if (!TextUtils.isEmpty(password)) {
			password = CryptoUtils.aesDecryptHex(password, PREFS_AES_KEY);
		}
		return password;
	}


	public final boolean hasPassword() {
		return !TextUtils.isEmpty(getPassword());
	}


	/**
	 * accountName must not be null. Lower-casing makes the lookup case-insensitive, so "User" and
	 * "user" hit the same AccountManager2 entry, and an empty name returns "" without a lookup.
	 */
	public final String getAccountHash(String accountName) {
		String account = accountName.toLowerCase();
		return !TextUtils.isEmpty(account)
				? AccountManager2.getInstance(this.context).getPassword(account)
				: "";
	}


	private String getAlias() {
		String alias = PrefsStore.read(this.context, "alias", "");
		if (!TextUtils.isEmpty(alias)) {
			alias = CryptoUtils.aesDecryptHex(alias, PREFS_AES_KEY);
		}
		return alias;
	}


	public final String getLoginAccount() {
		// "is_acc_login" defaults to true when unset. The alias is returned only when that flag is
		// false and the alias is non-empty; otherwise the result is getAuthCombined, which may be
		// null.
		if (PrefsStore.read(this.context, "is_acc_login", true)
				|| TextUtils.isEmpty(getAlias())) {
			return getAuthCombined();
		}
		return getAlias();
	}


	public final boolean isFirstRunRecorded() {
		return PrefsStore.read(this.context, "i_f_r_r", false);
	}


	public final int getRetryLimitSeconds() {
		// Defaults to 1 when there is no ad id or no stored entry. The key is the ad id followed
		// by "r_l_s", so ad id "42" reads "42r_l_s".
		int retryLimitSeconds = 1;

		if (hasAdId()) {
			String retryLimitSecondString = PrefsStore.read(this.context, getAdId() + "r_l_s", "");
			if (!TextUtils.isEmpty(retryLimitSecondString)) {
				retryLimitSecondString = CryptoUtils.aesDecryptHex(retryLimitSecondString, PREFS_AES_KEY);
				// Throws NumberFormatException if the decrypted text is not a whole number.
				retryLimitSeconds = Integer.parseInt(retryLimitSecondString);
			}
		}
		return retryLimitSeconds;

	}


	public final String getCertName() {
		// With no ad id the certificate getters return "" and read nothing; otherwise they use the
		// same ad-id-prefixed key scheme.
		String certName = "";

		if (hasAdId()) {
			certName = PrefsStore.read(this.context, getAdId() + "c_c_n", "");
			if (!TextUtils.isEmpty(certName)) {
				certName = CryptoUtils.aesDecryptHex(certName, PREFS_AES_KEY);
			}
		}
		return certName;

	}


	public final String getCertPassword() {
		String certPassword = "";

		if (hasAdId()) {
			certPassword = PrefsStore.read(this.context, getAdId() + "c_c_p", "");
			if (!TextUtils.isEmpty(certPassword)) {
				certPassword = CryptoUtils.aesDecryptHex(certPassword, PREFS_AES_KEY);
			}
		}
		return certPassword;

	}


	public final String getCertPasswordHint() {
		String certPasswordHint = "";

		if (hasAdId()) {
			certPasswordHint = PrefsStore.read(this.context, getAdId() + "c_c_p_n", "");
			if (!TextUtils.isEmpty(certPasswordHint)) {
				certPasswordHint = CryptoUtils.aesDecryptHex(certPasswordHint, PREFS_AES_KEY);
			}
		}
		return certPasswordHint;

	}


	// Falls back to the stored value when the login library has no session
	public final String getSsoSessionId() {
		String sessionId = "";
		try {
			sessionId = CommonUtil.getSessionID();
		} catch (Exception e) {
			Logger.error(this.TAG, "getSsoSessionId error");
			Logger.warn(this.TAG, e);
		}

		// The stored value is consulted only when the library gave no session id or threw.
		if (TextUtils.isEmpty(sessionId)) {
			sessionId = PrefsStore.read(this.context, "sso_s_i", "");
			if (!TextUtils.isEmpty(sessionId)) {
				sessionId = CryptoUtils.aesDecryptHex(sessionId, PREFS_AES_KEY);
			}
		}
		return sessionId;
	}


	private String getCachedPassword() {
		// Here the ad id comes after "c_p", the reverse of the certificate and retry keys.
		// SharedWriter.clearSession builds the same key.
		String cachedPassword = PrefsStore.read(this.context, "c_p" + getAdId(), "");
		if (!TextUtils.isEmpty(cachedPassword)) {
			cachedPassword = CryptoUtils.aesDecryptHex(cachedPassword, PREFS_AES_KEY);
		}
		return cachedPassword;
	}


	public final Bitmap getHeadIconBitmap() {
		// The icon is stored as plain base64 without encryption, and null is returned when none is
		// stored.
		String head = PrefsStore.read(this.context, "c_headIcon" + getAdId(), "");
		return TextUtils.isEmpty(head) ? null : ImageUtils.base64ToBitmap(head);
	}


	private boolean isLogoutPending() {
		return PrefsStore.read(this.context, "m_h", false);
	}


	public final void clearSessionIfLogoutPending() {
		boolean isLogoutPending = PrefsStore.read(this.context, "m_h", false);
		// When "m_h" is set, session entries are cleared first and then setMainHidden(false) is
		// called on LoginDataStore.
		if (isLogoutPending) {
			(new SharedWriter()).clearSession();
			(new LoginDataStore()).setMainHidden(false);
		}
	}


	public final String getSessionId() {
		String sessionId = PrefsStore.read(this.context, "s_i", "");
		if (!TextUtils.isEmpty(sessionId)) {
			sessionId = CryptoUtils.aesDecryptHex(sessionId, PREFS_AES_KEY);
		}
		return sessionId;
	}


	public final String getRecordedOsSession() {
		String os = PrefsStore.read(this.context, "r_o_s", "");
		if (!TextUtils.isEmpty(os)) {
			os = CryptoUtils.aesDecryptHex(os, PREFS_AES_KEY);
		}
		return os;
	}


	public final String getRecordedAuthUser() {
		String user = PrefsStore.read(this.context, "r_a_u", "");
		if (!TextUtils.isEmpty(user)) {
			user = CryptoUtils.aesDecryptHex(user, PREFS_AES_KEY);
		}
		return user;
	}


	public final String getUid() {
		String uid = PrefsStore.read(this.context, "u_d", "");
		if (!TextUtils.isEmpty(uid)) {
			uid = CryptoUtils.aesDecryptHex(uid, PREFS_AES_KEY);
		}
		return uid;
	}


	public final String getAccount() {
		String account = PrefsStore.read(this.context, "p_n", "");
		if (!TextUtils.isEmpty(account)) {
			// Unlike the other getters, a decryption failure is caught and the raw stored string
			// is returned instead.
			try {
				account = CryptoUtils.aesDecryptHex(account, PREFS_AES_KEY);
			} catch (Exception e) {
				Logger.error(this.TAG, e.getMessage(), e);
				return account;
			}
		}
		return account;
	}


	public final String getNickName() {
		String nickName = PrefsStore.read(this.context, "n_n", "");
		if (!TextUtils.isEmpty(nickName)) {
			nickName = CryptoUtils.aesDecryptHex(nickName, PREFS_AES_KEY);
		}
		return nickName;
	}

	
	public final boolean isLoggedIn() {
		// Logged in only when all five values are non-empty. Evaluation stops at the first empty
		// one, so later reads and decryptions are skipped.
		return !TextUtils.isEmpty(getSsoSessionId())
				&& !TextUtils.isEmpty(getAdId())
				&& !TextUtils.isEmpty(getAccount())
				&& !TextUtils.isEmpty(getSessionId())
				&& !TextUtils.isEmpty(getUid());
	}


	public final String getCacheFileLocation() {
		// This and the getters below read plain stored values with no decryption.
		return PrefsStore.read(this.context, "c_f_l", "");
	}


	public final String getDeviceUid() {
		return PrefsStore.read(this.context, "de_u", "");
	}


	public final String getCimei() {
		return PrefsStore.read(this.context, "e_c_e", "");
	}


	public final String getSnailDeviceUuid() {
		return PrefsStore.read(this.context, "snailsdk_u_d_s", "");
	}


	public final String getChannelId() {
		// Returns "0" when never stored, which ManifestReader uses as its last fallback for the
		// media id.
		return PrefsStore.read(this.context, "c_channelid", "0");
	}


	private String getSsoToken() {
		return PrefsStore.read(this.context, "sso", "");
	}


	private boolean isEmulator() {
		return PrefsStore.read(this.context, "i_em", false);
	}


	public final boolean hasSecureFlagPref() {
		return PrefsStore.read(this.context, "h_s_f_p", false);
	}


	public final String getLastGameDataAccount() {
		String lastGameDataAccount = PrefsStore.read(this.context, "l_g_d_a", "");
		if (!TextUtils.isEmpty(lastGameDataAccount)) {
			lastGameDataAccount = CryptoUtils.aesDecryptHex(lastGameDataAccount, PREFS_AES_KEY);
		}
		return lastGameDataAccount;
	}
}
