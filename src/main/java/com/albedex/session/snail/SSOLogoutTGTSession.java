/*
 * Builds the ssoLogoutTGT request on the SSO host, sending only the given tgt, with buildParamPair
 * as the last step.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request ssoLogoutTGT: POST to hostSSO/sso/ssoLogoutTGT. */
public class SSOLogoutTGTSession extends BuzHttpSession {

    public SSOLogoutTGTSession(String tgt) {
        setAddress(DataCache.getInstance().hostParams.hostSSO + "/sso/ssoLogoutTGT");
        addBillingPair("tgt", tgt);
        buildParamPair();
    }
}
