/*
 * Builds the requestBindInfoBySid request on the business host: the sessionId and aid from
 * CommonUtil, read at construction, come first, and the caller's uuid follows before
 * buildParamPair.
 */
package com.albedex.session.snail;

import com.albedex.data.DataCache;
import com.albedex.session.base.BuzHttpSession;
import com.albedex.utils.CommonUtil;

/** Request requestBindInfoBySid: POST to hostBusiness/passport/requestBindInfoBySid. */
public class RequestBindInfoBySidSession extends BuzHttpSession {

    public RequestBindInfoBySidSession(String uuid) {
        setAddress(DataCache.getInstance().hostParams.hostBusiness + "/passport/requestBindInfoBySid");
        addBillingPair("sessionId", CommonUtil.getSessionID());
        addBillingPair("aid", String.valueOf(CommonUtil.getAid()));
        // The uuid is passed straight through from the caller.
        addBillingPair("uuid", uuid);
        buildParamPair();
    }
}
