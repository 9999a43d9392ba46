/*
 * Builds a request to the createOrder billing path on the cached imprest host, adding every Bundle
 * entry as a billing pair, and reads orderNo from the reply JSON; addExtra is shared with
 * CreateThirdOrderSession.
 */
package com.talrenix.session;

import android.os.Bundle;

import com.talrenix.data.DataCache;
import com.talrenix.net.BuzHttpSession;

/**
 * 按接入方自带参数获取订单号
 */
public class CreateOrderSession extends BuzHttpSession {
	public CreateOrderSession(Bundle extra) {
		setAddress("http://" + DataCache.getInstance().hostParams.hostImprest + "/billing/createOrder");
		addExtra(this, extra);
		buildParamPair();
	}

	static void addExtra(BuzHttpSession session, Bundle extra) {
		if (extra != null) {
			for (String key : extra.keySet()) {
				// String.valueOf turns a null value into the text "null" and an int 5 into "5".
				session.addBillingPair(key, String.valueOf(extra.get(key)));
			}
		}
	}

	/** The order number of the reply, or null. */
	public static String getOrderNo(String response) {
		try {
			return new org.json.JSONObject(response).optString("orderNo", null);
		} catch (org.json.JSONException e) {
			return null;
		}
	}
}
