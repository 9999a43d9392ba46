/*
 * Builds the oneKeyRegister request on the register host for a mobile number. The two constructors
 * differ only in whether a gameKey pair follows the mobile pair before buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request oneKeyRegister: POST to hostRegister/register/oneKeyRegister. */
public class OneKeyRegisterSession extends BuzHttpSession {

    public OneKeyRegisterSession(String mobile) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/oneKeyRegister");
        addBillingPair("mobile", mobile);
        buildParamPair();
    }

    /**
     * Use this form when a game key must be sent; the one-argument form sends no gameKey pair at
     * all, rather than an empty one.
     */
    public OneKeyRegisterSession(String mobile, String gameKey) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/oneKeyRegister");
        addBillingPair("mobile", mobile);
        addBillingPair("gameKey", gameKey);
        buildParamPair();
    }
}
