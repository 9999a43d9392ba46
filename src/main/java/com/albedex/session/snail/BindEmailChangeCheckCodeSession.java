/*
 * Builds a bindEmailChangeCheckCode request on the security host. It identifies the user by
 * account name rather than by session, and signs the account and email code in that order.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request bindEmailChangeCheckCode: POST to hostSecurity/security/bindEmailChangeCheckCode. */
public class BindEmailChangeCheckCodeSession extends BuzHttpSession {

    public BindEmailChangeCheckCodeSession(String account, String emailCode) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/bindEmailChangeCheckCode");
        addBillingPair("account", account);
        addBillingPair("emailCode", emailCode);
        buildParamPair();
    }
}
