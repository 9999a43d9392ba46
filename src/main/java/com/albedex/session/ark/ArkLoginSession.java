/*
 * Builds an arkLogin request from an account and a password, which is sent exactly as given
 * without hashing, then signs it.
 */
package com.albedex.session.ark;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request arkLogin: POST to hostARK/ark/arkLogin. */
public class ArkLoginSession extends BuzHttpSession {

    public ArkLoginSession(String account, String password) {
        setAddress(DataCache.getInstance().hostParams.hostARK + "/ark/arkLogin");
        addBillingPair("account", account);
        addBillingPair("password", password);
        buildParamPair();
    }
}
