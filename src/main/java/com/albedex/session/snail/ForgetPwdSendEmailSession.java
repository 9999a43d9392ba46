/*
 * Builds a forgetPwdSendEmail request on the security host carrying only the account name, with
 * the standard signed access fields.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request forgetPwdSendEmail: POST to hostSecurity/security/forgetPwdSendEmail. */
public class ForgetPwdSendEmailSession extends BuzHttpSession {

    public ForgetPwdSendEmailSession(String account) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/forgetPwdSendEmail");
        addBillingPair("account", account);
        buildParamPair();
    }
}
