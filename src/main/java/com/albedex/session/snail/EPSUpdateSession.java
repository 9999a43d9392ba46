/*
 * Builds an epsUpdate request for an account name with a mobile number, real name and identity
 * number. It sends the same fields as CertificationUpdateSession but is keyed by account instead
 * of aid.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request epsUpdate: POST to hostBusiness/passport/epsUpdate. */
public class EPSUpdateSession extends BuzHttpSession {

    public EPSUpdateSession(String account, String mobile, String realName, String identityNo) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/epsUpdate");
        addBillingPair("account", account);
        addBillingPair("mobile", mobile);
        addBillingPair("realName", realName);
        addBillingPair("identityNo", identityNo);
        buildParamPair();
    }
}
