/*
 * Builds request parameters: access credentials, then the subclass's billing pairs, then
 * returnType, then sVerifyStr. sVerifyStr is an MD5 over the same values in the same order plus
 * the seed. getSecurity picks sandbox or production credentials each time it is called, from
 * DataCache's flag.
 */
package com.talrenix.net;

import com.talrenix.data.DataCache;
import com.snailbilling.net.http.HttpPair;

import java.util.List;

public abstract class BuzHttpSession extends LoginHttpSession {
	
	@Override
	public void buildParamPair() {
		BillingSecurity security = getSecurity();
		this.addParam("accessId", security.accessId);
		this.addParam("accessPasswd", security.accessPasswd);
		this.addParam("accessType", security.accessType);
		
		// getBillingPairList is read twice, once here and once for the signature, so both passes
		// must see the same pairs in the same order.
		for (HttpPair httpPair : getBillingPairList()) {
			this.addParam(httpPair.getName(), httpPair.getValue());
		}
		this.addParam("returnType", "json");
		this.addParam("sVerifyStr", buildVerifyStr(security, getBillingPairList()));
	}
	
	private String buildVerifyStr(BillingSecurity security, List<HttpPair> pairList) {
		StringBuilder originTxt = new StringBuilder();
		originTxt.append(security.accessId);
		originTxt.append(security.accessPasswd);
		originTxt.append(security.accessType);
		
		// Only pair values enter the signature, never names, in list order.
		for (HttpPair httpPair : pairList) {
			originTxt.append(httpPair.getValue());
		}
		// This matches the returnType value added as a parameter; the seed is hashed but never
		// sent.
		originTxt.append("json");
		originTxt.append(security.seed);
		
		String verifyStr = BillingEncode.MD5(originTxt.toString());
		return verifyStr;
	}

	@Override
	public BillingSecurity getSecurity() {
		BillingSecurity security;
		if (DataCache.getInstance().isSandbox) {
			security = BillingSecurity.securitySandbox;
		} else {
			security = BillingSecurity.security;
		}
		return security;
	}

}
