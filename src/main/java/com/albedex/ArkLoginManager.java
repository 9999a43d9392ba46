/*
 * Checks that the login or service-ticket arguments are present and, if they are, passes a request
 * session to the inherited http helper. Both methods do anything only when initContext(context)
 * returns true; otherwise they return without calling the callback. A blank required argument ends
 * the method early. If a callback is given, it then reports failure with code "-10001" and a
 * message made of the argument's name followed by the error_10001 string resource.
 */
package com.albedex;

import android.content.Context;

import com.snailbilling.net.http.HttpSession;
import com.snailbilling.utils.ResUtil;
import com.albedex.session.ark.ArkLoginSession;
import com.albedex.session.ark.ArkRequestSTSession;
import com.albedex.utils.CommonUtil;

public class ArkLoginManager extends SnailSDK {

	/**
	 * 用户登录
	 *
	 * @param context
	 *            上下文
	 * @param account
	 *            用户名
	 * @param password
	 *            密码
	 * @param callback
	 *            回调
	 */
	public static void arkLogin(Context context, String account, String password, Callback callback) {
		// SDK初始化
		if (initContext(context)) {
			// Arguments are checked in parameter order. With both fields blank, only the account
			// error is reported and no session is built.
			if (CommonUtil.isStringNull(account) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "account" + ResUtil.getString("error_10001")));
				}
				return;
			}
			if (CommonUtil.isStringNull(password) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "password" + ResUtil.getString("error_10001")));
				}
				return;
			}
			HttpSession httpSession = new ArkLoginSession(account, password);
			// 添加请求
			http(context, callback, httpSession, 0);
		}
	}

	/**
	 * Requests a service ticket for a signed-in user. All four strings must be non-blank before an
	 * ArkRequestSTSession is built from them and passed to http with the same trailing 0 as
	 * arkLogin.
	 */
	public static void arkRequestST(Context context, String accessToken, String uid,String appID,String areaID, Callback callback) {
		// SDK初始化
		if (initContext(context)) {
			if (CommonUtil.isStringNull(accessToken) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "accessToken" + ResUtil.getString("error_10001")));
				}
				return;
			}
			if (CommonUtil.isStringNull(uid) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "uid" + ResUtil.getString("error_10001")));
				}
				return;
			}
			if (CommonUtil.isStringNull(appID) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "appID" + ResUtil.getString("error_10001")));
				}
				return;
			}
			if (CommonUtil.isStringNull(areaID) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "areaID" + ResUtil.getString("error_10001")));
				}
				return;
			}
			HttpSession httpSession = new ArkRequestSTSession(accessToken, uid, appID, areaID);
			// 添加请求
			http(context, callback, httpSession, 0);
		}
	}
}
