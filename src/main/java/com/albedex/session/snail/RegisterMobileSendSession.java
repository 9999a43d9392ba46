/*
 * Builds the registerMobileSend request on the register host with a single mobile pair, followed
 * by buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request registerMobileSend: POST to hostRegister/register/registerMobileSend. */
public class RegisterMobileSendSession extends BuzHttpSession {

    public RegisterMobileSendSession(String mobile) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/registerMobileSend");
        // The number is sent as given; no format check happens here.
        addBillingPair("mobile", mobile);
        buildParamPair();
    }
}
