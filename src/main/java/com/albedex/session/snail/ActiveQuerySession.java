/*
 * Builds an activeQuery request for the given server. It takes the session ID and aid from
 * CommonUtil and the game ID from the import parameters, all captured when the object is
 * constructed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request activeQuery: POST to hostBusiness/passport/activeQuery. */
public class ActiveQuerySession extends BuzHttpSession {

    public ActiveQuerySession(String serverId) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/activeQuery");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        addBillingPair("serverId", serverId);
        buildParamPair();
    }
}
