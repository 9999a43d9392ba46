/*
 * Writes login-related values to shared preferences through PrefsStore.save, using the context
 * inherited from SharedPrefsBase. Most string values are AES-encrypted to hex by
 * CryptoUtils.aesEncryptHex before saving. Flags and a handful of strings (device uuid, env
 * channel, SDK user data, channel id, cache flag, SSO token) are stored as given. Some keys join a
 * fixed suffix or prefix with the ad id read from a fresh SharedReader. Setting a phone number
 * also stores three encrypted pieces of it, and setting an avatar URL starts a background download
 * that saves the image separately.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.text.TextUtils;

import com.tortetro.mobilesdk.AccountManager2;
import com.tortetro.sdkcore.util.CryptoUtils;
import com.albedex.SnailSDK;

public final class LoginDataStore extends SharedPrefsBase {

	public final void setInitStatus(boolean status){
		PrefsStore.save(context, "i_s", status);
	}
	
	public final void setDeviceMark(String phoneNumber){
		String phoneNumberEncrypted = CryptoUtils.aesEncryptHex(phoneNumber, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "o_d_m", phoneNumberEncrypted);
	}
	
	public final void setAlias(String aliasStr){
		String aliasStrEncrypted = CryptoUtils.aesEncryptHex(aliasStr,
				"YOUR_AES_KEY_16B");
		PrefsStore.save(context, "alias", aliasStrEncrypted);
	}
	
	/**
	 * The three saveMasked helpers share one pattern: encrypt a piece and store it under its own
	 * key ("a_o" head, "a_r" middle, "a_t" tail). Because the pieces partition the input, head +
	 * middle + tail equals the original string.
	 */
	private void saveMaskedHead(String s){
		String phoneNumberEncrypted1 = CryptoUtils.aesEncryptHex(
				s, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "a_o",
				phoneNumberEncrypted1);
	}

	private void saveMaskedMiddle(String s){
		String phoneNumberEncrypted2 = CryptoUtils.aesEncryptHex(
				s, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "a_r",
				phoneNumberEncrypted2);
	}
	
	private void saveMaskedTail(String s){
		String phoneNumberEncrypted3 = CryptoUtils.aesEncryptHex(
				s, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "a_t",
				phoneNumberEncrypted3);
	}

	// Replaces the middle of the account with asterisks and stores the three parts
	private String maskAccount(String account){
		String header = null;
		String middle = null;
		String tail = null;

		// Splits by the same length rules as setPhoneNumber. Inputs shorter than 3 characters
		// leave all parts null, so nothing is saved and the account comes back unchanged. A null
		// account throws at length().
		int length  = account.length();
		if (length == 3) {
			header = account.substring(0, 1);
			middle = account.substring(1, 2);
			tail = account.substring(2, 3);
			account = header + "*" + tail;
		}else if(length> 3 && (length%2)==1){
			header = account.substring(0, (length - 3) / 2);
			middle = account.substring((length-3) / 2, (length+3) / 2);
			tail = account.substring((length+3) / 2, length);
			account = header + "***" + tail;

		}else if(length> 3 && (length%2)==0){
			header = account.substring(0, (length-2) / 2);
			middle = account.substring((length-2) / 2, (length+2) / 2);
			tail = account.substring((length+2) / 2, length);
			account = header + "***" + tail;
		}
		if(!TextUtils.isEmpty(header)&&!TextUtils.isEmpty(middle)&&!TextUtils.isEmpty(tail)){
			saveMaskedHead(header);
			saveMaskedMiddle(middle);
			saveMaskedTail(tail);
		}
		return account;
	}
	
	/**
	 * Saves the three unmasked pieces through the saveMasked helpers, then stores the masked
	 * number encrypted under "p_n". A null argument throws NullPointerException at length().
	 */
	public final void setPhoneNumber(String phonenumber) {
		String header1 = null;
		String header2 = null;
		String header3 = null;

		int length  = phonenumber.length();

		// Length 3: "abc" splits into "a", "b" and "c", and becomes "a*c".
		if (length == 3) {
			header1 = phonenumber.substring(0, 1);
			header2 = phonenumber.substring(1, 2);
			header3 = phonenumber.substring(2, 3);
			phonenumber = header1 + "*" + header3;
		}else if(length> 3 && (length%2)==1){
			header1 = phonenumber.substring(0, (length - 3) / 2);
			header2 = phonenumber.substring((length-3) / 2, (length+3) / 2);
			header3 = phonenumber.substring((length+3) / 2, length);
			phonenumber = header1 + "***" + header3;

		}else if(length> 3 && (length%2)==0){
			header1 = phonenumber.substring(0, (length-2) / 2);
			header2 = phonenumber.substring((length-2) / 2, (length+2) / 2);
			header3 = phonenumber.substring((length+2) / 2, length);
			phonenumber = header1 + "***" + header3;
		}
		// Fails only for lengths below 3, where no branch ran. In that case no pieces are saved
		// and the number is stored without asterisks.
		if(!TextUtils.isEmpty(header1)&&!TextUtils.isEmpty(header2)&&!TextUtils.isEmpty(header3)){
			saveMaskedHead(header1);
			saveMaskedMiddle(header2);
			saveMaskedTail(header3);
		}
		String phoneNumberEncrypted = CryptoUtils.aesEncryptHex(phonenumber, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "p_n", phoneNumberEncrypted);
	}

	public final void setLoginAccount(String account, String xjokeKamac,
			boolean isSavePassword) {
		// Null or empty accounts are skipped. Others are lowercased before AccountManager2 saves
		// them together with xjokeKamac and isSavePassword.
		if (!TextUtils.isEmpty(account)) {
			account = account.toLowerCase();
			AccountManager2.getInstance(context).saveAccount(context, account,
					xjokeKamac, isSavePassword);
		}
	}

	public final void setAccountId(String accountId) {
		String accountIdEncrypted = CryptoUtils.aesEncryptHex(accountId, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "a_i", accountIdEncrypted);
	}

	
	public final void setNormalizedName(String nmobilePwd) {
		// Uppercases before encrypting, so "abc1" and "ABC1" store the same value. A null argument
		// throws at toUpperCase().
		String nmobilePwdEncrypted = CryptoUtils.aesEncryptHex(nmobilePwd.toUpperCase(), "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "n_n_u", nmobilePwdEncrypted);
	}

	public final void setAccountLogin(boolean isSavePassword) {
		PrefsStore.save(context, "is_acc_login", isSavePassword);
	}
	
	public final void setFirstRunRecorded(boolean isfirstrun) {
		PrefsStore.save(context, "i_f_r_r", isfirstrun);
	}
	
	/**
	 * Stores the given flag under "o_k"; LoginResultParser passes its own isUninstall here.
	 */
	public final void setOneKeyEnabled(boolean isUninstall) {
		PrefsStore.save(context, "o_k", isUninstall);
	}
	
	public final void setEmailLogin(boolean isEmaillogin) {
		PrefsStore.save(context, "i_em", isEmaillogin);
	}
	
    public final void setLoginUuid(String xuuid) {
		String xuuidEncrypted = CryptoUtils.aesEncryptHex(xuuid, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "ca_u", xuuidEncrypted);
	}
	
    public final void setImmediateLogin(boolean isImmediateLogin) {
		PrefsStore.save(context, "i_i_l", isImmediateLogin);
	}

	private void saveFirstLogin(String mainAccount) {
		String mainAccountEncrypted = CryptoUtils.aesEncryptHex(mainAccount, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "i_f_l", mainAccountEncrypted);
	}

	public final void setIdentityPhone(String idCardNum) {
		String xdeviceidEncrypted = CryptoUtils.aesEncryptHex(idCardNum, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "i_p_n", xdeviceidEncrypted);
	}
	
	/**
	 * Writes only when SharedReader reports an ad id. The state is turned into a string (for
	 * example 2 becomes "2"), encrypted, and keyed as the ad id followed by "r_l_s".
	 */
	public final void setRecentLoginState(int state) {
		SharedReader s = new SharedReader();
		if (s.hasAdId()) {
			String stateStr = String.valueOf(state);
			String stateEncrypted = CryptoUtils.aesEncryptHex(stateStr, "YOUR_AES_KEY_16B");
			PrefsStore.save(context, s.getAdId() + "r_l_s", stateEncrypted);
		}
	}

	/**
	 * All three values are skipped when there is no ad id. Otherwise each is encrypted and stored
	 * under the ad id followed by its own suffix.
	 */
	public final void setCertificationInfo(String certName, String certGameId,
			String certPhoneNum) {
		SharedReader s = new SharedReader();
		if (s.hasAdId()) {
			certName = CryptoUtils.aesEncryptHex(certName, "YOUR_AES_KEY_16B");
			PrefsStore.save(context, s.getAdId() + "c_c_n", certName);
			certGameId = CryptoUtils.aesEncryptHex(certGameId, "YOUR_AES_KEY_16B");
			PrefsStore.save(context, s.getAdId() + "c_c_p", certGameId);
			certPhoneNum = CryptoUtils.aesEncryptHex(certPhoneNum, "YOUR_AES_KEY_16B");
			PrefsStore.save(context, s.getAdId() + "c_c_p_n", certPhoneNum);
		}
	}

	public final void setSessionId(String sessionId) {
		// Hands the raw id to SnailSDK before persisting the encrypted copy under "sso_s_i".
		SnailSDK.setSessionID(sessionId);
		String sessionIdEncrypted = CryptoUtils.aesEncryptHex(sessionId, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "sso_s_i", sessionIdEncrypted);
	}

	private void downloadAvatar(String photoPath) {
		new Thread(new AvatarDownloadTask(this, photoPath)).start();
	}
	
	public final void setAvatarUrl(String avatarUrlStr) {
		// The download thread runs alongside the rest of this method, so returning does not mean
		// the image is saved. The image goes under "c_headIcon" plus the ad id, while the
		// encrypted URL goes under "c_p" plus the ad id.
		new Thread(new AvatarDownloadTask(this, avatarUrlStr)).start();
		String avatarUrlStrEncrypted = CryptoUtils.aesEncryptHex(avatarUrlStr, "YOUR_AES_KEY_16B");
		String adId = new SharedReader().getAdId();
		PrefsStore.save(context,
				"c_p" + adId, avatarUrlStrEncrypted);
	}

	public final void setMainHidden(boolean isMainHidden) {
		PrefsStore.save(context, "m_h", isMainHidden);
	}
	
	public final void setSecretId(String sid) {
		String sidEncrypted = CryptoUtils.aesEncryptHex(sid, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "s_i", sidEncrypted);
	}

	public final void setRoleOnServer(String roleStr) {
		String roleStrEncrypted = CryptoUtils.aesEncryptHex(roleStr, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "r_o_s", roleStrEncrypted);
	}
	
	public final void setRealAuthUser(String realAuthUserStr) {
		String realAuthUserStrEncrypted = CryptoUtils.aesEncryptHex(realAuthUserStr, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "r_a_u", realAuthUserStrEncrypted);
	}
	
    public final void setUserData(String userDataStr) {
		String userDataStrEncrypted = CryptoUtils.aesEncryptHex(userDataStr, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "u_d", userDataStrEncrypted);
	}

	public final void setNickName(String nicknameStr) {
		String nicknameStrEncrypted = CryptoUtils.aesEncryptHex(nicknameStr, "YOUR_AES_KEY_16B");
		PrefsStore.save(context, "n_n", nicknameStrEncrypted);
	}
	
	/**
	 * Stored as given, without encryption, like the five string setters that follow.
	 */
	public final void setDeviceUuid(String ndeviceuuid) {
		PrefsStore.save(context, "de_u", ndeviceuuid);
	}

	public final void setEnvChannel(String nchannelfromenv) {
		PrefsStore.save(context, "e_c_e", nchannelfromenv);
	}

	

	public final void setSdkUserData(String sdkuserDatastr) {
		PrefsStore.save(context,  "snailsdk_u_d_s", sdkuserDatastr);
	}
	
   public final void setChannelId(String channelidstr) {
		PrefsStore.save(context,  "c_channelid", channelidstr);
	}
	
    public final void setCacheFlag(String cachestr) {
		PrefsStore.save(context,  "c_f_l", cachestr);
	}
   
    private void setSsoToken(String sso_ssotokenstr) {
		PrefsStore.save(context,  "sso" , sso_ssotokenstr);
	}
	
   /**
    * Always writes true to "h_s_f_p".
    */
   public final void markFloatPromptShown() {
		PrefsStore.save(context,  "h_s_f_p" , true);
	}

	public final void setLastGameData(String channelidstr) {
		String channelidstrEncrypted = CryptoUtils.aesEncryptHex(channelidstr, "YOUR_AES_KEY_16B");
		PrefsStore.save(context,  "l_g_d_a", channelidstrEncrypted);
	}

}
