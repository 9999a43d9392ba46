/*
 * Builds the oneKeyLoginQuery request: the SMS host address is read from DataCache when the
 * session is constructed, a gameId pair is added, and buildParamPair runs as the last step.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request oneKeyLoginQuery: POST to hostSMS/sms/oneKeyLoginQuery. */
public class OneKeyLoginQuerySession extends BuzHttpSession {

    public OneKeyLoginQuerySession() {
        setAddress(DataCache.getInstance().hostParams.hostSMS + "/sms/oneKeyLoginQuery");
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        buildParamPair();
    }

    /**
     * Same request, but with a caller-supplied gameId instead of the one in DataCache
     * importParams.
     */
    public OneKeyLoginQuerySession(String gameId) {
        setAddress(DataCache.getInstance().hostParams.hostSMS + "/sms/oneKeyLoginQuery");
        addBillingPair("gameId", gameId);
        buildParamPair();
    }
}
