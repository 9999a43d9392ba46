/*
 * Builds a forgetPwdSendMobile request on the security host carrying only the account name, with
 * the standard signed access fields.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request forgetPwdSendMobile: POST to hostSecurity/security/forgetPwdSendMobile. */
public class ForgetPwdSendMobileSession extends BuzHttpSession {

    public ForgetPwdSendMobileSession(String account) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/forgetPwdSendMobile");
        addBillingPair("account", account);
        buildParamPair();
    }
}
