/*
 * Sends the account as a billing pair to the epsQuery path on the business host, not the imprest
 * host.
 */
package com.talrenix.session;

import com.talrenix.data.DataCache;
import com.talrenix.net.BuzHttpSession;

/**
 * 查询是否已实名认证
 */
public class EPSQuerySession extends BuzHttpSession {
	public EPSQuerySession(String account) {
		setAddress("http://" + DataCache.getInstance().hostParams.hostBusiness + "/billing/epsQuery");
		addBillingPair("account", account);
		buildParamPair();
	}
}
