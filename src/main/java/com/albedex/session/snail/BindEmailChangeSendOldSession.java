/*
 * Builds a bindEmailChangeSendOld request on the security host carrying only the account name,
 * which forms the signed text together with the access fields.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request bindEmailChangeSendOld: POST to hostSecurity/security/bindEmailChangeSendOld. */
public class BindEmailChangeSendOldSession extends BuzHttpSession {

    public BindEmailChangeSendOldSession(String account) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/bindEmailChangeSendOld");
        addBillingPair("account", account);
        buildParamPair();
    }
}
