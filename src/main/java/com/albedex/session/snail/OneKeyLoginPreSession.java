/*
 * Builds a oneKeyLoginPre request on the SMS host from a game ID and a uuid.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request oneKeyLoginPre: POST to hostSMS/sms/oneKeyLoginPre. */
public class OneKeyLoginPreSession extends BuzHttpSession {

    /**
     * Uses the game ID from the import parameters, read at construction.
     */
    public OneKeyLoginPreSession(String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostSMS + "/sms/oneKeyLoginPre");
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        addBillingPair("uuid", uuid);
        buildParamPair();
    }

    /**
     * Signs the caller's game ID instead. Both forms put gameId before uuid, so equal values give
     * equal signatures.
     */
    public OneKeyLoginPreSession(String gameId, String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostSMS + "/sms/oneKeyLoginPre");
        addBillingPair("gameId", gameId);
        addBillingPair("uuid", uuid);
        buildParamPair();
    }
}
