/*
 * Base for every request builder here. A subclass sets its address, queues billing pairs in order,
 * then calls buildParamPair once. That step writes the access fields from the active
 * BillingSecurity, then each pair, then returnType and sVerifyStr.
 */
package com.albedex.session.base;

import com.albedex.data.DataCache;
import com.snailbilling.net.http.HttpPair;
import com.snailbilling.net.http.HttpSession;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends credentials and billing pairs as separate parameters and adds sVerifyStr as their
 * signature.
 */
public abstract class BuzHttpSession extends HttpSession {
    /**
     * Insertion order fixes both the parameter order and the order of values in the signed text.
     */
    private final List<HttpPair> billingPairList = new ArrayList<HttpPair>();

    public void addBillingPair(String name, String value) {
        billingPairList.add(new HttpPair(name, value));
    }

    public List<HttpPair> getBillingPairList() {
        return billingPairList;
    }

    /**
     * Signed text is accessId, accessPasswd and accessType, each pair value, then json and the
     * seed. For example, access values a, p, t, a single pair value x and seed s give the MD5 of
     * aptxjsons.
     */
    public void buildParamPair() {
        BillingSecurity security = getSecurity();
        addParam("accessId", security.accessId);
        addParam("accessPasswd", security.accessPasswd);
        addParam("accessType", security.accessType);
        StringBuilder originTxt = new StringBuilder();
        originTxt.append(security.accessId).append(security.accessPasswd).append(security.accessType);
        for (HttpPair httpPair : billingPairList) {
            addParam(httpPair.getName(), httpPair.getValue());
            originTxt.append(httpPair.getValue());
        }
        // Only values are signed, not names, so this literal must stay equal to the returnType
        // value.
        originTxt.append("json").append(security.seed);
        addParam("returnType", "json");
        addParam("sVerifyStr", BillingEncode.MD5(originTxt.toString()));
    }

    public BillingSecurity getSecurity() {
        // Read each time, so isSandbox must be set before sessions are built.
        if (DataCache.getInstance().isSandbox)
            return BillingSecurity.securitySandbox;
        return BillingSecurity.security;
    }
}
