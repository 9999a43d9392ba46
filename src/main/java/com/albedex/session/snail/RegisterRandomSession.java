/*
 * Builds the registerRandom request on the register host. The no-argument form sends no business
 * pairs, and the other form sends just a gameKey.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request registerRandom: POST to hostRegister/register/registerRandom. */
public class RegisterRandomSession extends BuzHttpSession {

    public RegisterRandomSession() {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/registerRandom");
        // buildParamPair is still called, with an empty pair list.
        buildParamPair();
    }

    public RegisterRandomSession(String gameKey) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/registerRandom");
        addBillingPair("gameKey", gameKey);
        buildParamPair();
    }
}
