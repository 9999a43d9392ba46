/*
 * SSO calls for client code. Each method first requires initContext to accept the context, then
 * reports an empty required argument as a -10001 error through the callback, and otherwise builds
 * the matching session and sends it through the inherited http(). Login and ST requests pass
 * action codes so the ticket comes back in extra; logout and verification pass 0, so their
 * responses only refresh the cached account.
 */
package com.albedex;

import android.content.Context;

import com.snailbilling.net.http.HttpSession;
import com.snailbilling.utils.ResUtil;
import com.albedex.data.DataCache;
import com.albedex.session.snail.SSOGetSTSession;
import com.albedex.session.snail.SSOLoginTGTSession;
import com.albedex.session.snail.SSOLogoutTGTSession;
import com.albedex.session.snail.SSOVerifyAuthSession;
import com.albedex.utils.CommonUtil;

public class SnailSSOManager extends SnailSDK {

	/*
	 * 详细说明：SSO登录
	 * @Title:登录 
	 */
	public static void SSOLogin(Context context, String names,
			String psw, SnailSDK.Callback callback) {
		// A null context returns quietly without calling the callback.
		if (initContext(context)) {
			if (CommonUtil.isStringNull(names)) {
				if (callback != null) {
					// Arguments are checked in order, so only the first empty one is reported; the
					// message is a field label followed by the error_10001 resource text.
					callback.onCallback(false, null, null, getHttpError(
							"-10001", "账号" + ResUtil.getString("error_10001")));
				}
			} else if (CommonUtil.isStringNull(psw)) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError(
							"-10001", "密码" + ResUtil.getString("error_10001")));
				}
			} else {
				HttpSession httpSession = new SSOLoginTGTSession(names, psw);
				// On success, extra[0] is the TGT parsed from the response.
				http(context, callback, httpSession, ACTION_LOGIN_SSO);
			}
		}
	}

	/*
	 * 详细说明：SSO登出
	 * @Title:注销
	 */
	public static void SSOLogout(Context context, String TGT,
			SnailSDK.Callback callback) {
		if (initContext(context)) {
			if (CommonUtil.isStringNull(TGT)) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError(
							"-10001", "tgt" + ResUtil.getString("error_10001")));
				}
			} else {
				HttpSession httpSession = new SSOLogoutTGTSession(TGT);
				// Action 0 has no reprocessing branch, so extra is null on success.
				http(context, callback, httpSession, 0);
			}
		}
	}

	/*
	 * 详细说明：SSO获取ST
	 * @Title:请求票据 
	 */
	public static void requestST(Context context, String TGT, String service,
			SnailSDK.Callback callback) {
		if (initContext(context)) {
			if (CommonUtil.isStringNull(TGT)) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError(
							"-10001", "tgt" + ResUtil.getString("error_10001")));
				}
			} else if (CommonUtil.isStringNull(service)) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError(
							"-10001",
							"serviceUrl" + ResUtil.getString("error_10001")));
				}
			} else {
				HttpSession httpSession = new SSOGetSTSession(TGT, service);
				// On success, extra[0] holds the ST.
				http(context, callback, httpSession, ACTION_GET_ST);
			}
		}
	}

	/*
	 * 详细说明：SSO认证验证
	 * @Title:验证票据 
	 */
	public static void verifySSOAuthentication(Context context, String ST,
			String service, SnailSDK.Callback callback) {
		if (initContext(context)) {
			if (CommonUtil.isStringNull(ST)) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError(
							"-10001", "st" + ResUtil.getString("error_10001")));
				}
			} else if (CommonUtil.isStringNull(service)) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError(
							"-10001",
							"serviceUrl" + ResUtil.getString("error_10001")));
				}
			} else {
				// The ST is stored on the cached Account before the request is sent, so it stays
				// set even if verification fails; this relies on the Account created by InitParams
				// or initData.
				DataCache.getInstance().account.st = ST;
				HttpSession httpSession = new SSOVerifyAuthSession(ST, service);
				http(context, callback, httpSession, 0);
			}
		}
	}
}
