/*
 * Builds the oneKeyLogin request on the business host from the cached account aid, the caller's
 * uuid and the cached gameId, calling buildParamPair only after all three pairs are added.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request oneKeyLogin: POST to hostBusiness/passport/oneKeyLogin. */
public class OneKeyLoginSession extends BuzHttpSession {

    public OneKeyLoginSession(String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/oneKeyLogin");
        // The aid is read from DataCache.account when the session is built and turned into a
        // string with String.valueOf.
        addBillingPair("aid", String.valueOf(DataCache.getInstance().account.aid));
        addBillingPair("uuid", uuid);
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }
}
