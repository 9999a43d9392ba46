/*
 * Base class for the preference reader and writer. It holds the context taken from SdkEntry at
 * construction, which subclasses pass to PrefsStore. The private key constants carry the same
 * short strings that SharedReader and SharedWriter spell out as literals. These fields are not
 * visible to the subclasses, so renaming a key means changing each literal where it is used.
 */
package com.tortetro.sdkcore.localdata.sharedprefs;

import android.content.Context;

import com.tortetro.sdkcore.entry.SdkEntry;

public class SharedPrefsBase {
	private static String ACCOUNT = "p_n";
	private static String PASSWORD = "n_n_u";
	private static String AD_ID = "a_i";
	private static String OK_FLAG = "o_k";
	private static String CACHED_UUID = "ca_u";
	private static String FIRST_RUN_RECORDED = "i_f_r_r";
	private static String ALIAS_KEY = "alias";
	private static String DEVICE_UID = "de_u";
	private static String LOGOUT_PENDING = "m_h";
	private static String ACCOUNT_ARRAY = "p_n_array";
	private static String SSO_KEY = "sso";
	private static String RECORDED_OS_SESSION = "r_o_s";
	private static String RETRY_LIMIT_SECONDS = "r_l_s";
	private static String CERT_NAME = "c_c_n";
	private static String CERT_PASSWORD = "c_c_p";
	private static String CERT_PASSWORD_HINT = "c_c_p_n";
	private static String IS_INPUT_ID_LOGIN = "i_i_l";
	private static String FAST_LOGIN = "i_f_l";
	private static String INPUT_PHONE_NUMBER = "i_p_n";
	private static String HARDWARE_SECURE_FLAG = "h_s_f_p";
	private static String LAST_GAME_DATA_ACCOUNT = "l_g_d_a";
	private static String UID_KEY = "u_d";
	private static String SESSION_ID_KEY = "s_i";
	private static String SSO_SESSION_ID = "sso_s_i";
	private static String IS_EMULATOR = "i_em";
	private static String IS_INIT = "i_s";
	private static String CACHED_PASSWORD = "c_p";
	private static String CACHE_FILE_LOCATION = "c_f_l";
	private static String IS_ACC_LOGIN = "is_acc_login";
	private static String OLD_DEVICE_MAC = "o_d_m";
	private static String RECORDED_AUTH_USER = "r_a_u";
	private static String NICK_NAME_KEY = "n_n";
	private static String TOKEN_KEY = "t_k";
	private static String SNAILLOG_DEVICE_UUID = "snailsdk_u_d_s";
	private static String CIMEI = "e_c_e";
	private static String CHANNELID = "c_channelid";
	private static String AUTH_OPEN_ID = "a_o";
	private static String AUTH_REFRESH_TOKEN = "a_r";
	private static String AUTH_TOKEN = "a_t";

	/**
	 * Read once per instance, so an object created before SdkEntry has a context keeps that value
	 * for its lifetime.
	 */
	protected Context context = SdkEntry.getInstance().getContext();

	/**
	 * Protected, so instances come only through subclasses such as SharedReader and SharedWriter.
	 */
	protected SharedPrefsBase() {}
}
