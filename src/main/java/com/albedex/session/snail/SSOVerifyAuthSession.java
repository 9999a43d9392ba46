/*
 * Builds the ssoVerifyAuth request on the SSO host from an st and a service, in that order, then
 * calls buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request ssoVerifyAuth: POST to hostSSO/sso/ssoVerifyAuth. */
public class SSOVerifyAuthSession extends BuzHttpSession {

    public SSOVerifyAuthSession(String st, String service) {
        setAddress(DataCache.getInstance().hostParams.hostSSO + "/sso/ssoVerifyAuth");
        // The pair name "st" is the same key that SSOGetSTSession.getST reads from its reply.
        addBillingPair("st", st);
        addBillingPair("service", service);
        buildParamPair();
    }
}
