/*
 * Builds a createOrder request entirely from current state: the session ID and aid from
 * CommonUtil, and the gameId and serverId from the import parameters. All of these must be set
 * before construction.
 */
package com.albedex.session.pay;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request createOrder: POST to hostImprest/imprest/createOrder. */
public class CreateOrderSession extends BuzHttpSession {

    public CreateOrderSession() {
        setAddress(DataCache.getInstance().hostParams.hostImprest + "/imprest/createOrder");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        addBillingPair("gameId", DataCache.getInstance().importParams.gameId);
        addBillingPair("serverId", DataCache.getInstance().importParams.serverId);
        buildParamPair();
    }
}
