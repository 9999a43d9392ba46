/*
 * Builds payment-order requests and passes them to the inherited http helper, but only after
 * initContext(context) returns true. createOrder sends a session built with no arguments.
 * createThirdOrder first requires non-blank account, partner and server IDs, checked in that
 * order. A missing ID ends the call early and, if a callback exists, reports failure with code
 * "-10001" and the ID's name placed before the error_10001 string.
 */
package com.albedex;

import android.content.Context;
import android.os.Bundle;

import com.snailbilling.net.http.HttpSession;
import com.snailbilling.utils.ResUtil;
import com.albedex.session.pay.CreateImprestOrderSession;
import com.albedex.session.pay.CreateOrderSession;
import com.albedex.utils.CommonUtil;

public class SnailPayManager extends SnailSDK {

	/**
	 * 创建支付订单
	 * 
	 * @param context
	 *            上下文
	 * @param extra
	 *            附加参数
	 * @param callback
	 *            创建订单回调
	 */
	public static void createOrder(Context context, Bundle extra, Callback callback) {
		// SDK 初始化
		if (initContext(context)) {
			// Unlike createThirdOrder, no argument is checked here before the request is built.
			HttpSession httpSession = new CreateOrderSession();
			// 添加请求
			http(context, callback, httpSession, 0);
		}
	}

	/**
	 * 创建游戏充值订单
	 * 
	 * @param context
	 *            上下文
	 * @param accountId
	 *            账号ID
	 * @param partnerId
	 *            合作方ID
	 * @param serverId
	 *            服务器ID
	 * @param extra
	 *            附加参数
	 * @param callback
	 *            回调
	 */
	public static void createThirdOrder(Context context, String accountId, String partnerId, String serverId, Bundle extra,
			Callback callback) {
		// SDK 初始化
		if (initContext(context)) {
			if (CommonUtil.isStringNull(accountId) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "accountId" + ResUtil.getString("error_10001")));
				}
				return;
			}
			if (CommonUtil.isStringNull(partnerId) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "partnerId" + ResUtil.getString("error_10001")));
				}
				return;
			}
			if (CommonUtil.isStringNull(serverId) == true) {
				if (callback != null) {
					callback.onCallback(false, null, null, getHttpError("-10001", "serverId" + ResUtil.getString("error_10001")));
				}
				return;
			}
			// The extra bundle is not checked and is passed to the session as given, so a null
			// bundle reaches CreateImprestOrderSession as null.
			HttpSession httpSession = new CreateImprestOrderSession(accountId, partnerId, serverId, extra);
			// 添加请求
			http(context, callback, httpSession, 0);
		}
	}
}
