/*
 * Builds a certificationOpen request that carries no session or account. It sends only the given
 * game and server IDs, together with the signed access fields.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request certificationOpen: POST to hostBusiness/passport/certificationOpen. */
public class CertificationOpenSession extends BuzHttpSession {

    public CertificationOpenSession(String gameId, String serverId) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/certificationOpen");
        addBillingPair("gameId", gameId);
        addBillingPair("serverId", serverId);
        buildParamPair();
    }
}
