/*
 * Sends the account (taken from userName), realName and identity as billing pairs to the epsUpdate
 * path on the business host, then builds the parameters.
 */
package com.talrenix.session;

import com.talrenix.data.DataCache;
import com.talrenix.net.BuzHttpSession;

/**
 * 提交实名认证信息
 */
public class EPSUpdateSession extends BuzHttpSession {
	public EPSUpdateSession(String userName, String realName, String identity) {
		setAddress("http://" + DataCache.getInstance().hostParams.hostBusiness + "/billing/epsUpdate");
		addBillingPair("account", userName);
		addBillingPair("realName", realName);
		addBillingPair("identity", identity);
		buildParamPair();
	}
}
