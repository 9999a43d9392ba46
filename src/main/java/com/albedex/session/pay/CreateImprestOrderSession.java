/*
 * Builds a createImprestOrder request from the account, partner and server IDs, then signs any
 * Bundle extras after those fixed three.
 */
package com.albedex.session.pay;

import android.os.Bundle;
import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;

/** Request createImprestOrder: POST to hostImprest/imprest/createImprestOrder. */
public class CreateImprestOrderSession extends BuzHttpSession {

    public CreateImprestOrderSession(String accountId, String partnerId, String serverId, Bundle extra) {
        setAddress(DataCache.getInstance().hostParams.hostImprest + "/imprest/createImprestOrder");
        addBillingPair("accountId", accountId);
        addBillingPair("partnerId", partnerId);
        addBillingPair("serverId", serverId);
        if (extra != null) {
            // Extras follow the Bundle's key order, which also sets their signature order; a null
            // value becomes the text null.
            for (String key : extra.keySet()) {
                addBillingPair(key, String.valueOf(extra.get(key)));
            }
        }
        buildParamPair();
    }
}
