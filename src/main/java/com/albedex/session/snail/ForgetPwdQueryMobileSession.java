/*
 * Builds a forgetPwdQueryMobile request on the security host, identified only by account name,
 * with no session ID or aid.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request forgetPwdQueryMobile: POST to hostSecurity/security/forgetPwdQueryMobile. */
public class ForgetPwdQueryMobileSession extends BuzHttpSession {

    public ForgetPwdQueryMobileSession(String account) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/forgetPwdQueryMobile");
        addBillingPair("account", account);
        buildParamPair();
    }
}
