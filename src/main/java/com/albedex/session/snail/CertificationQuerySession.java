/*
 * Builds a certificationQuery request for an aid that the caller passes in as a string rather than
 * one read from CommonUtil. The game and server IDs go with it.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request certificationQuery: POST to hostBusiness/passport/certificationQuery. */
public class CertificationQuerySession extends BuzHttpSession {

    public CertificationQuerySession(String aid, String gameId, String serverId) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/certificationQuery");
        addBillingPair("aid", aid);
        addBillingPair("gameId", gameId);
        addBillingPair("serverId", serverId);
        buildParamPair();
    }
}
