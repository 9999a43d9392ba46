/*
 * Builds a bindEmailChangeSendNew request on the security host for the given account and new email
 * address. It is keyed by account name, with no session ID or aid.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request bindEmailChangeSendNew: POST to hostSecurity/security/bindEmailChangeSendNew. */
public class BindEmailChangeSendNewSession extends BuzHttpSession {

    public BindEmailChangeSendNewSession(String account, String newEmail) {
        setAddress(DataCache.getInstance().hostParams.hostSecurity + "/security/bindEmailChangeSendNew");
        addBillingPair("account", account);
        addBillingPair("newEmail", newEmail);
        buildParamPair();
    }
}
