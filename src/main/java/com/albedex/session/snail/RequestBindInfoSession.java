/*
 * Builds the requestBindInfo request on the business host, sending only the sessionId and aid that
 * CommonUtil returns when the session is constructed.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request requestBindInfo: POST to hostBusiness/passport/requestBindInfo. */
public class RequestBindInfoSession extends BuzHttpSession {

    public RequestBindInfoSession() {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/requestBindInfo");
        // Both values are read once here, so a session built before they change keeps the old
        // ones.
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        buildParamPair();
    }
}
