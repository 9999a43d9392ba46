/*
 * Sends accountId, partnerId and serverId as billing pairs to the createThirdOrder path on the
 * imprest host, then appends each Bundle entry through CreateOrderSession.addExtra before
 * buildParamPair.
 */
package com.talrenix.session;

import android.os.Bundle;

import com.talrenix.data.DataCache;
import com.talrenix.net.BuzHttpSession;

/**
 * 第三方参数获取订单号
 */
public class CreateThirdOrderSession extends BuzHttpSession {
	public CreateThirdOrderSession(String accountId, String partnerId, String serverId, Bundle extra) {
		setAddress("http://" + DataCache.getInstance().hostParams.hostImprest + "/billing/createThirdOrder");
		addBillingPair("accountId", accountId);
		addBillingPair("partnerId", partnerId);
		addBillingPair("serverId", serverId);
		CreateOrderSession.addExtra(this, extra);
		buildParamPair();
	}
}
