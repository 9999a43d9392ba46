/*
 * Builds an epsQuery request carrying only an account name, signed together with the access
 * fields, the return type and the seed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request epsQuery: POST to hostBusiness/passport/epsQuery. */
public class EPSQuerySession extends BuzHttpSession {

    public EPSQuerySession(String account) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/epsQuery");
        addBillingPair("account", account);
        buildParamPair();
    }
}
