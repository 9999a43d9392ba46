/*
 * Builds an active request that signs the current session ID and aid with the given key, game and
 * server. Unlike ActiveQuerySession, gameId comes from the caller, not the import parameters.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request active: POST to hostBusiness/passport/active. */
public class ActiveSession extends BuzHttpSession {

    public ActiveSession(String key, String gameId, String serverId) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/active");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("key", key);
        addBillingPair("gameId", gameId);
        addBillingPair("serverId", serverId);
        buildParamPair();
    }
}
