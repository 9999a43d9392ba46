/*
 * Builds the bindEmailChange request on the security host. The account, new email and email code
 * are signed in that order, so reordering the calls changes sVerifyStr.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request bindEmailChange: POST to hostSecurity/security/bindEmailChange. */
public class BindEmailChangeSession extends BuzHttpSession {

    public BindEmailChangeSession(String account, String newEmail, String emailCode) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/bindEmailChange");
        addBillingPair("account", account);
        addBillingPair("newEmail", newEmail);
        addBillingPair("emailCode", emailCode);
        buildParamPair();
    }
}
