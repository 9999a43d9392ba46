/*
 * Sends order-creation and real-name (EPS) queries through one HttpApp and reports outcomes to the
 * BillingCallback held in DataCache importParams. Every reply arrives in onHttpResult, which picks
 * the action from the session type: EPSQuerySession maps to the bind action, and any other session
 * to the order action. A verified EPS query reports code 1; otherwise the identity page opens for
 * the remembered account, and no callback is made.
 */
package com.talrenix;

import android.content.Context;
import android.os.Bundle;

import com.snailbilling.net.http.HttpApp;
import com.snailbilling.net.http.HttpResult;
import com.snailbilling.net.http.HttpSession;
import com.snailbilling.net.http.OnHttpResultListener;
import com.snailbilling.utils.ResUtil;
import com.talrenix.data.DataCache;
import com.talrenix.page.EpsPage;
import com.talrenix.page.PageActivity;
import com.talrenix.session.CreateOrderSession;
import com.talrenix.session.CreateThirdOrderSession;
import com.talrenix.session.EPSQuerySession;
import com.talrenix.session.response.BaseJsonResponse;

/**
 * 支付流程：获取订单号、查询实名认证，结果交给DataCache中的billingCallback
 */
public class BillingLogic implements OnHttpResultListener {
	private static final String ACTION_CREATE_ORDER = "action.create.order";
	private static final String ACTION_BIND_EPS = "action.bind.eps";

	private final Context context;
	private final HttpApp httpApp;
	private String account;

	public BillingLogic(Context context) {
		this.context = context;
		httpApp = new HttpApp(context);
		httpApp.setOnHttpResultListener(this);
	}

	public void createThirdOrderNo(String accountId, String partnerId, String serverId) {
		httpApp.request(new CreateThirdOrderSession(accountId, partnerId, serverId, DataCache.getInstance().importParams.extra));
	}

	public void createOrderNo() {
		httpApp.request(new CreateOrderSession(DataCache.getInstance().importParams.extra));
	}

	/** Reports 1 when the account is verified already, else opens the identity form. */
	public void queryEPS(String account) {
		// Saved for onHttpResult, which passes it to the identity page; a second query made before
		// the first reply overwrites it.
		this.account = account;
		httpApp.request(new EPSQuerySession(account));
	}

	@Override
	public void onHttpResult(HttpResult result) {
		HttpSession session = result.getHttpSession();
		// Both order sessions share one action name, so a callback cannot tell a third-party order
		// from a plain one.
		String action = session instanceof EPSQuerySession ? ACTION_BIND_EPS : ACTION_CREATE_ORDER;
		BillingCallback callback = DataCache.getInstance().importParams.billingCallback;
		if (!result.isSuccess()) {
			// A failed request reports code 0 with a message read from resources.
			callback.onCallback(0, action, new String[] {ResUtil.getString("error_http_connect_unknown")});
			return;
		}
		String data = (String) session.getResponseData();
		BaseJsonResponse response = new BaseJsonResponse(data);
		if (session instanceof EPSQuerySession) {
			// Code 1 reports success. Any other code opens EpsPage with the account and sends no
			// callback for this action.
			if (response.getCode() == 1) {
				callback.onCallback(1, action, null);
			} else {
				Bundle args = new Bundle();
				args.putString("username", account);
				PageActivity.start(context, EpsPage.class, args);
			}
		} else if (response.getCode() == 1) {
			// The order number is parsed from the raw reply text by CreateOrderSession.getOrderNo.
			callback.onCallback(1, action, new String[] {CreateOrderSession.getOrderNo(data)});
		} else {
			callback.onCallback(0, action, new String[] {response.getMessage()});
		}
	}
}
