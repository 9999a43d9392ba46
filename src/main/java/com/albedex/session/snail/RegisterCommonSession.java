/*
 * Builds the registerCommon request on the register host from an account name and password. The
 * three-argument constructor also appends a gameKey pair, and both call buildParamPair once every
 * pair is in place.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request registerCommon: POST to hostRegister/register/registerCommon. */
public class RegisterCommonSession extends BuzHttpSession {

    public RegisterCommonSession(String account, String password) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/registerCommon");
        addBillingPair("account", account);
        // The password goes into the pair exactly as passed, with no hashing or encoding in this
        // class.
        addBillingPair("password", password);
        buildParamPair();
    }

    public RegisterCommonSession(String account, String password, String gameKey) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/registerCommon");
        addBillingPair("account", account);
        addBillingPair("password", password);
        addBillingPair("gameKey", gameKey);
        buildParamPair();
    }
}
