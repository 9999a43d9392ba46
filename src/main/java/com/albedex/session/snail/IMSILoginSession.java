/*
 * Builds an imsiLogin request from a mobile number, a uuid and extendValue, plus the game ID from
 * the import parameters. That game ID is read at construction and signed last among the pairs.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request imsiLogin: POST to hostBusiness/passport/imsiLogin. */
public class IMSILoginSession extends BuzHttpSession {

    public IMSILoginSession(String mobile, String uuid, String extendValue) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/imsiLogin");
        addBillingPair("mobile", mobile);
        addBillingPair("uuid", uuid);
        addBillingPair("extendValue", extendValue);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
