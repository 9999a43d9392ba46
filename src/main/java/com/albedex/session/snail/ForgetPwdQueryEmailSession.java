/*
 * Builds a forgetPwdQueryEmail request on the security host, identified only by account name, with
 * no session ID or aid.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request forgetPwdQueryEmail: POST to hostSecurity/security/forgetPwdQueryEmail. */
public class ForgetPwdQueryEmailSession extends BuzHttpSession {

    public ForgetPwdQueryEmailSession(String account) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/forgetPwdQueryEmail");
        addBillingPair("account", account);
        buildParamPair();
    }
}
