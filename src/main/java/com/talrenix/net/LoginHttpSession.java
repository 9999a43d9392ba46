package com.talrenix.net;

import com.snailbilling.net.http.HttpPair;
import com.snailbilling.net.http.HttpSession;
import com.talrenix.data.DataCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the billing sessions: the business pairs a session adds, sent by buildParamPair with
 * the credentials of getSecurity.
 */
public abstract class LoginHttpSession extends HttpSession {
	private final List<HttpPair> billingPairList = new ArrayList<HttpPair>();

	public void addBillingPair(String name, String value) {
		billingPairList.add(new HttpPair(name, value));
	}

	public List<HttpPair> getBillingPairList() {
		return billingPairList;
	}

	public abstract void buildParamPair();

	public BillingSecurity getSecurity() {
		return DataCache.getInstance().isSandbox ? BillingSecurity.securitySandbox : BillingSecurity.security;
	}
}
