/*
 * Builds a checkSnailAccount request on the register host carrying just the account name to check,
 * signed with the access fields.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request checkSnailAccount: POST to hostRegister/register/checkSnailAccount. */
public class CheckSnailAccountSession extends BuzHttpSession {

    public CheckSnailAccountSession(String account) {
        setAddress(DataCache.getInstance().hostParams.hostRegister + "/register/checkSnailAccount");
        addBillingPair("account", account);
        buildParamPair();
    }
}
