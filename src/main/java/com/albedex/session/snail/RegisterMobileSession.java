/*
 * Builds the registerMobile request on the register host from an SMS code, a mobile number and a
 * password, added in that order. The four-argument constructor adds a gameKey pair after them.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request registerMobile: POST to hostRegister/register/registerMobile. */
public class RegisterMobileSession extends BuzHttpSession {

    public RegisterMobileSession(String SMS, String mobile, String password) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/registerMobile");
        // The pair name is the uppercase "SMS", the same as the parameter name.
        addBillingPair("SMS", SMS);
        addBillingPair("mobile", mobile);
        addBillingPair("password", password);
        buildParamPair();
    }

    /**
     * Same pairs as above plus gameKey; both constructors end with buildParamPair.
     */
    public RegisterMobileSession(String SMS, String mobile, String password, String gameKey) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/registerMobile");
        addBillingPair("SMS", SMS);
        addBillingPair("mobile", mobile);
        addBillingPair("password", password);
        addBillingPair("gameKey", gameKey);
        buildParamPair();
    }
}
