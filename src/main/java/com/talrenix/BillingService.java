/*
 * Entry points that check the caller's input, bind the Context to the engine and fill the shared
 * DataCache singleton before handing work to a new BillingLogic. Every public entry point calls
 * initContext first, and initContext rebuilds the host set from the sandbox flag at that moment.
 * setSandBox must therefore run before an entry point for its host choice to apply. Each call
 * stores a fresh ImportParams holding the callback, which later pages read back from the cache.
 */
package com.talrenix;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talrenix.data.DataCache;
import com.talrenix.data.HostParams;
import com.talrenix.data.ImportParams;
import com.snailbilling.os.MyEngine;
import com.snailbilling.utils.AlertUtil;
import com.snailbilling.utils.LogUtil;

public class BillingService {
	public static final String	VERSION			= "version: 1.0.4";
	private static final String	TAG				= "@SnailBilling." + BillingService.class.getSimpleName();
	
	/**
	 * Returns false only for a null context, and then logs and changes nothing. Otherwise it sets
	 * the engine's context and replaces the cached hosts, so each entry point re-reads the current
	 * sandbox flag.
	 */
	public static Boolean initContext(Context context) {
		Boolean result = false;
		if (context == null) {
			LogUtil.d(TAG, "initContext--context is null");
		} else {
			MyEngine.getEngine().setContext(context);
			initHostParams();
			result = true;
		}
		return result;
	}

	/**
	 * Always builds a new HostParams and overwrites the cached one; nothing is merged. In the
	 * sandbox set, hostBusiness and hostRegister share one host, while the production set uses
	 * five distinct hosts.
	 */
	protected static void initHostParams() {
		HostParams hostParams = new HostParams();
		if (DataCache.getInstance().isSandbox) {
			hostParams.hostPlatform = "www3.sandbox.billing.example";
			hostParams.hostImprest = "payment.api.sandbox.billing.example";
			hostParams.hostBusiness = "business.api.sandbox.billing.example";
			hostParams.hostSecurity = "security.sandbox.billing.example";
			hostParams.hostRegister = "business.api.sandbox.billing.example";
		} else {
			hostParams.hostPlatform = "www3.billing.example";
			hostParams.hostImprest = "imprest.api.billing.example";
			hostParams.hostBusiness = "passport.api.billing.example";
			hostParams.hostSecurity = "security.billing.example";
			hostParams.hostRegister = "register.api.billing.example";
		}
		
		DataCache.getInstance().hostParams = hostParams;
	}
	
	/**
	 * 设置是否使用测试环境
	 * @param isUse 设置为true时表明使用测试环境
	 * */
	public static void setSandBox(boolean isUse) {
		Log.d(TAG, "BillingService.setSandBox(" + isUse + ");");
		// Only stores the flag; hosts change at the next initContext, and BuzHttpSession reads the
		// same flag for each request to pick its credentials.
		DataCache.getInstance().isSandbox = isUse;
	}
	
	/**
	 * 第三方提供参数获取订单号
	 * @param context 指向当前Activity的Context对象
	 * @param accountId 用户账号
	 * @param partnerId 游戏ID，不足3位时前面补0
	 * @param serverId 用户充值的服务区ID
	 * @param extra 游戏自定时需要传递的值
	 * @param billingCallback 一个账号支付流程处理类的实例对象，用于回调支付流程结果
	 */
	public static void createThirdOrder(Context context, String accountId, String partnerId, String serverId,
			Bundle extra, BillingCallback billingCallback) {
		
		// This string is built only for the debug log below; null arguments print as "null".
		String params = "context=" + context;
		params += ",accountId=" + accountId;
		params += ",partnerId=" + partnerId;
		params += ",serverId=" + serverId;
		params += ",extra=" + extra;
		params += ",billingCallback=" + billingCallback;

		Log.d(TAG, "BillingService.createThirdOrder(" + params + ");");

		// The context check comes before the alerts below, so AlertUtil never receives a null
		// context.
		if (!initContext(context)) {
			return;
		}
		
		// Checks run in the order account, partner, server; the first empty one shows an alert and
		// returns without invoking any callback.
		if (TextUtils.isEmpty(accountId)) {
			AlertUtil.show(context, "accountId param is null");
			return;
		}
		
		if (TextUtils.isEmpty(partnerId)) {
			AlertUtil.show(context, "partnerId param is null");
			return;
		}

		if (TextUtils.isEmpty(serverId)) {
			AlertUtil.show(context, "serverId param is null");
			return;
		}

		// Left-pads to three digits, e.g. "7" becomes "007" and "12" becomes "012"; ids of three
		// or more characters stay unchanged. Empty ids were already rejected above.
		while(partnerId.length() < 3) {
			partnerId = "0" + partnerId;
		}

		// A default callback lets later code, such as EpsPage, call onCallback without a null
		// check.
		if (billingCallback == null) {
			billingCallback = new BillingCallback();
		}

		// Replaces any previous ImportParams in the singleton, so a second call before the first
		// flow ends takes over the callback.
		ImportParams importParams = new ImportParams();
		importParams.extra = extra;
		importParams.billingCallback = billingCallback;
		DataCache.getInstance().importParams = importParams;

		// The cache is filled before BillingLogic is created.
		BillingLogic logic = new BillingLogic(context);
		logic.createThirdOrderNo(accountId, partnerId, serverId);
	}

	/**
	 * 第三方传入相关参数获取订单号
	 * @param context 指向当前Activity的Context对象
	 * @param extra 游戏自定时需要传递的值
	 * @param billingCallback 一个账号支付流程处理类的实例对象，用于回调支付流程结果
	 */
	public static void createOrder(Context context, Bundle extra, BillingCallback billingCallback) {

		String params = "context=" + context;
		params += ",extra=" + extra;
		params += ",billingCallback=" + billingCallback;
		
		Log.d(TAG, "BillingService.createOrder(" + params + ");");

		if (!initContext(context)) {
			return;
		}

		// Unlike createThirdOrder, no ids are checked here; only the context must be non-null.
		if (billingCallback == null) {
			billingCallback = new BillingCallback();
		}

		ImportParams importParams = new ImportParams();
		importParams.extra = extra;
		importParams.billingCallback = billingCallback;
		DataCache.getInstance().importParams = importParams;

		BillingLogic logic = new BillingLogic(context);
		logic.createOrderNo();
	}
	
	/**
	 * 查询是否实名认证通过
	 */
	public static void queryEPS(Context context, String account, BillingCallback billingCallback) {
		String params = "context=" + context;
		params += ",account=" + account;
		params += ",billingCallback=" + billingCallback;
		
		Log.d(TAG, "BillingService.queryEPS(" + params + ");");

		if (!initContext(context)) {
			return;
		}
		
		if (TextUtils.isEmpty(account)) {
			AlertUtil.show(context, "account param is null");
			return;
		}
		
		if (billingCallback == null) {
			billingCallback = new BillingCallback();
		}
		
		// No extra is passed here, so the extra field is left unset.
		ImportParams importParams = new ImportParams();
		importParams.billingCallback = billingCallback;
		DataCache.getInstance().importParams = importParams;
		
		BillingLogic logic = new BillingLogic(context);
		logic.queryEPS(account);
	}

}
